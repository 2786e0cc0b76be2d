/*
 * Fragment-hosting counterpart of the portrait base screen. It has the same translucent status
 * bar, title and back helpers, and the same NetProcess setup and destroy driven by MaApplication's
 * shared foreground flag. It adds m_bIsActivityFinished, cleared on each resume and set in
 * onDestroy, for subclasses to check.
 */
package com.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.MaApplication;
import com.seldeto.manage.NetProcess;
import com.calneza.R;

public class MaBaseFragmentActivity extends FragmentActivity {
    /**
     * False before the first resume and again after each resume; true once onDestroy runs.
     */
    protected boolean m_bIsActivityFinished=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
                MaBaseFragmentActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            MaBaseFragmentActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onResume() {
        m_bIsActivityFinished=false;
        // Only a resume that finds the app flagged as background while
        // isAppMainThreadOnForeground() is true runs NetProcess.setup, so ordinary screen switches
        // skip it.
        if ((MaApplication.getIsAppForeground() == false) && (MaApplication.isAppMainThreadOnForeground() == true)) {
            MaApplication.setIsAppOnForeground(true);
            NetProcess.setup(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Runs NetProcess.destroy once when the app leaves the foreground, then clears the flag so
        // that the next qualifying resume sets it up again.
        if ((MaApplication.getIsAppForeground() == true) && (MaApplication.isAppMainThreadOnForeground() == false)) {
            MaApplication.setIsAppOnForeground(false);
            NetProcess.destroy(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        m_bIsActivityFinished=true;
        super.onDestroy();
    }
}
