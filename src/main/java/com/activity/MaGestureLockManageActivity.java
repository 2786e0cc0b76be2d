/*
 * Settings screen for the gesture lock: a slip button mirrors the stored on/off switch, and the
 * change-pattern row is shown only while the lock is on. Flipping the button opens
 * MaGestureLockActivity for result with ACTIVITY_TYPE ENABLE, and tapping the row opens it with
 * CHANGE_PWD. That screen does all the storing. This one only reads SharedPreferencesUtil back in
 * onActivityResult to redraw.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.R;
import com.util.ButtonUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

/**
 * 手势解锁管理
 */
public class MaGestureLockManageActivity extends MaBaseActivity {
    private Context m_context;
    private LinearLayout m_llChangePwd;
    private SlipButton m_sbtnGestureLock;
    /**
     * Read once for the initial view; later states are re-read from preferences instead of this
     * field.
     */
    private boolean m_bIsEnableFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        setContentView(R.layout.activity_ma_setting_gesturelock);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.setting_title_gesture_pwd);
        m_llChangePwd = (LinearLayout) findViewById(R.id.layout_change_pwd);
        m_llChangePwd.setOnClickListener(m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);
        m_sbtnGestureLock = (SlipButton) findViewById(R.id.sbtn_gestruelock);
        m_bIsEnableFlag = SharedPreferencesUtil.getGestureSwitch();
        m_sbtnGestureLock.setOnChangedListener(m_changedListener);
        m_sbtnGestureLock.setCheck(m_bIsEnableFlag);
        if (!m_bIsEnableFlag){
            // INVISIBLE rather than GONE, so the row keeps its space in the layout.
            m_llChangePwd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK can change the stored switch, so only then is the row shown or hidden
        // again. The slip button always shows the stored switch, which a flip left unfinished
        // (e.g. back pressed in the gesture screen) did not change.
        if (resultCode == RESULT_OK){
            if (SharedPreferencesUtil.getGestureSwitch())
            {
                m_llChangePwd.setVisibility(View.VISIBLE);
            }
            else
            {
                m_llChangePwd.setVisibility(View.INVISIBLE);
            }
        }
        m_sbtnGestureLock.setCheck(SharedPreferencesUtil.getGestureSwitch());
    }

    /**
     * 手势解锁状态变化监听器
     */
    SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean bCheckState) {
            Intent intent = new Intent(m_context, MaGestureLockActivity.class);
            intent.putExtra("ACTIVITY_TYPE", "ENABLE");
            // Request code 1 is shared with the change-pattern row, and onActivityResult does not
            // tell the two apart.
            startActivityForResult(intent, 1);
        }
    };


    /**
     * 更改手势密码监听器
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.btn_back:
                    // Back closes the screen without setting a result.
                    finish();
                    break;
                case R.id.layout_change_pwd:
                    Intent intent = new Intent(m_context, MaGestureLockActivity.class);
                    intent.putExtra("ACTIVITY_TYPE", "CHANGE_PWD");
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };
}
