/*
 * Draws a gesture pad inside the body layout and runs a flow chosen by the ACTIVITY_TYPE extra.
 * ENABLE turns the lock on by setting a new pattern, or off by verifying the stored one.
 * CHANGE_PWD verifies the stored pattern and then sets a new one, and any other type only verifies
 * and closes. The ContentView reports back through Drawl.GestureCallBack: onGestureEvent after a
 * pattern is checked, onInputPwd after a draw while setting, and onSavePwd when a new pattern is
 * accepted. The stored pattern and on/off switch live in SharedPreferencesUtil; they are read here
 * in onCreate and written only from the callbacks. RESULT_OK tells the caller the stored state
 * changed.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calneza.R;
import com.tech.custom.ContentView;
import com.tech.custom.Drawl;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

public class MaGestureLockActivity extends Activity {
    private FrameLayout m_layoutBody;
    private ContentView m_contentView;
    private TextView m_tvTips;
    /**
     * Codes compared against the s32Result that the pad passes to onInputPwd.
     */
    private final int SET_SUCCESS = 1;
    private final int SET_FAIL = 2;

    private String m_strActivityType;
    private String m_strPsw;
    /**
     * Snapshot of the switch taken in onCreate; it decides whether ENABLE means set a new pattern
     * or verify and turn off.
     */
    private boolean m_bIsEnableFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        m_strActivityType = getIntent().getStringExtra("ACTIVITY_TYPE");
        setContentView(R.layout.activity_gesture_lock_pic);
        m_layoutBody = (FrameLayout) findViewById(R.id.body_layout);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        m_bIsEnableFlag = SharedPreferencesUtil.getGestureSwitch();
        m_strPsw = SharedPreferencesUtil.getGestureLockPwd();

        m_contentView = new ContentView(this, m_strPsw, new Drawl.GestureCallBack() {

            @Override
            public void onGestureEvent(boolean matched) {
                if (matched){
                    if(m_strActivityType.equals("ENABLE")){
                        // In ENABLE with the switch on, a match turns the lock off: the pattern is
                        // blanked and the switch cleared before RESULT_OK goes back.
                        if (m_bIsEnableFlag){
                            SharedPreferencesUtil.saveGestureLockPwd("");
                            SharedPreferencesUtil.saveGestureSwitch(false);
                            ToastUtil.showToastTips(R.string.all_ctrl_success);
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }
                    else if(m_strActivityType.equals("CHANGE_PWD")){
                        // After the old pattern matches, the same pad is reused to set a new one,
                        // and saving then goes through onSavePwd.
                        m_tvTips.setText(R.string.setting_title_gesture_first);
                        m_contentView.setFirstAnswer(0);
                    }
                    else{
                        // Plain verification changes nothing stored, so the caller gets
                        // RESULT_CANCELED even on a match.
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                    }
                }
                else{
                    // A mismatch only changes the tip; the screen stays open for another try.
                    m_tvTips.setText(R.string.setting_title_gesture_err);
                }
            }

            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onInputPwd(int s32Result) {
                if (s32Result == SET_SUCCESS){
                    m_tvTips.setText(R.string.setting_title_gesture_second);
                }
                else if (s32Result == SET_FAIL){
                    m_tvTips.setText(R.string.setting_title_gesture_setpwd_err);
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {

            }

            @Override
            public void onSavePwd(String strPwd) {
                // Reached from both the ENABLE set flow and the CHANGE_PWD flow, so saving a
                // pattern also turns the switch on.
                SharedPreferencesUtil.saveGestureLockPwd(strPwd);
                SharedPreferencesUtil.saveGestureSwitch(true);
                ToastUtil.showToastTips(R.string.setting_title_gesture_setpwd_success);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        if (m_strActivityType.equals("ENABLE")){
            if (!m_bIsEnableFlag){
                m_tvTips.setText(R.string.setting_title_gesture_first);
                m_contentView.setFirstAnswer(0);
            }
            else{
                m_tvTips.setText(R.string.setting_title_gesture_draw);
                m_contentView.setAnswer(m_strPsw);
            }
        }
        else if (m_strActivityType.equals("CHANGE_PWD")){
            m_tvTips.setText(R.string.setting_title_gesture_draw);
            m_contentView.setAnswer(m_strPsw);
        }
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED,new Intent());
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        // The pad is attached to the body layout after the mode branches above have prepared it.
        m_contentView.setParentView(m_layoutBody);
    }
}
