/*
 * Base for portrait screens. It fixes the orientation, makes the status bar translucent, and
 * offers title and back-button helpers. It also starts or stops NetProcess using a foreground flag
 * that MaApplication keeps for all screens, so screen-to-screen switches do not repeat setup or
 * teardown.
 */
package com.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.MaApplication;
import com.seldeto.manage.NetProcess;
import com.calneza.R;

public class MaBaseActivity extends Activity {

    protected final int LOADING_VIEW_DISMISS = 0;
    protected final int LOADING_VIEW_SHOW = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void setTitle(int strTitleId) {
        ((TextView) findViewById(R.id.tv_title)).setText(strTitleId);
    }

    public void setTitle(String strTitle) {
        ((TextView) findViewById(R.id.tv_title)).setText(strTitle);
    }

    public void setBackButton() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MaBaseActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            MaBaseActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Setup runs only when the flag is still false and isAppMainThreadOnForeground() is true.
        // The flag is set first so that the next screen's resume skips setup.
        if ((MaApplication.getIsAppForeground() == false) && (MaApplication.isAppMainThreadOnForeground() == true)) {
            MaApplication.setIsAppOnForeground(true);
            NetProcess.setup(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The mirror check: destroy runs only when the flag is set and
        // isAppMainThreadOnForeground() is false. Clearing the flag makes later stops skip it.
        if ((MaApplication.getIsAppForeground() == true) && (MaApplication.isAppMainThreadOnForeground() == false)) {
            MaApplication.setIsAppOnForeground(false);
            NetProcess.destroy(this);
        }
        super.onStop();
    }
}
