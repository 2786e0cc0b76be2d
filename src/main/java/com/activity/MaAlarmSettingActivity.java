/*
 * Runs wireless alarm learning. Tapping the config image starts a radiating animation and sends a
 * learning request whose reply comes back to m_handler; tapping again stops the animation and
 * resets the label. When the reply arrives, the handler stops the animation, resets the start
 * label and shows a success or failure toast. m_bIsAdding is the state that both the tap and the
 * reply update.
 */
package com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.ViewUtil;
import com.view.RadiationView;

public class MaAlarmSettingActivity extends MaBaseActivity {

    private RadiationView m_radiationView;
    /**
     * True while learning is in progress; it decides whether the next tap starts or stops.
     */
    private boolean m_bIsAdding = false;
    private TextView m_tvStart;

    View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.iv_config:
                    if (m_bIsAdding) {
                        m_radiationView.stopRadiate();
                        m_tvStart.setText(getString(R.string.all_start));
                    } else {
                        m_radiationView.startRadiate();
                        // The reply goes to m_handler, which was created on the main thread, so
                        // the callback can update the views directly.
                        CtrlManage.getSingleton().reqWirelessAlarmStudy(m_handler);
                        m_tvStart.setText(getString(R.string.all_stop));
                    }
                    // Flipped after either branch, so it always holds the state the tap has just
                    // entered.
                    m_bIsAdding = !m_bIsAdding;
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only replies whose last label is "ConfigWlWaring" end learning; other documents
                // on this message are ignored.
                case 41222:
                    Object obj = msg.obj;
                    if (obj != null) {
                        StructDocument sd = (StructDocument) msg.obj;
                        if(sd.getLastLabel() != null){
                            if(sd.getLastLabel().equals("ConfigWlWaring")) {
                                m_radiationView.stopRadiate();
                                // The next tap on Start starts learning again.
                                m_bIsAdding = false;
                                // Success is read from the ConfigWlWaring element under Host in
                                // the reply document.
                                boolean isSuccess = XmlDevice.parseSetIsSuccess(sd.getDocument(), "Host", "ConfigWlWaring");
                                if(isSuccess) {
                                    m_tvStart.setText(getString(R.string.all_start));
                                    ToastUtil.showToastTips(R.string.setting_add_alarm);
                                } else {
                                    m_tvStart.setText(getString(R.string.all_start));
                                    ToastUtil.showToastTips(R.string.all_ctrl_fail);
                                }
                            }
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_alarm_setting);

        setTitle(R.string.wireless_alarm_code);
        setBackButton();
        ViewUtil.setViewListener(this, R.id.iv_config, m_clickListener);
        loadAnim();
        m_tvStart = (TextView) findViewById(R.id.tv_start);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a first back press, the base class already finishes the activity and plays the
        // slide-out transition.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }

    private void loadAnim(){
        m_radiationView=(RadiationView)findViewById(R.id.rv_view);
        m_radiationView.setMinRadius(80);
        m_radiationView.setSpeed(15);
    }
}
