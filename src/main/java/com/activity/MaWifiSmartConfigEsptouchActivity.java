/*
 * m_esptouchTask is the state the screen turns on: it is non-null while a config runs, and the
 * config button starts or stops by it. startConfig builds the task from the trimmed SSID,
 * MaNetworkManager.getBaseSSID and the untrimmed password. It runs executeForResult on its own
 * thread, which posts the outcome to m_handler with the task as msg.obj. stopConfig interrupts and
 * clears the task and restores the button, and it is also called on back and in onDestroy.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calneza.R;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.tech.util.ToastUtil;
import com.util.MaNetworkManager;
import com.util.ViewUtil;

/**
 * The second way of MaLoginActivity's Wi-Fi dialog: sends the SSID and BSSID of the phone's Wi-Fi
 * and the password typed here to the panel through Esptouch. The config button starts and stops
 * the task; its result ends in the screen's own message.
 */
public class MaWifiSmartConfigEsptouchActivity extends Activity {
	/**
	 * Message codes for the worker's result; the handler only tells success from any other code.
	 */
	private static final int DLG_CONNECTION_SUCCESS = 6;
	private static final int DLG_CONNECTION_FAILURE = 7;

	private MaNetworkManager m_wifiManager;
	private EditText m_etSsid;
	private EditText m_etPsw;
	private Button m_btnConfig;
	private ProgressBar m_configProgress;
	private EsptouchTask m_esptouchTask;	// null while idle

	private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_config:
				// While a task runs, the same button stops it.
				if (null != m_esptouchTask) {
					stopConfig();
				} else if (!m_wifiManager.isWifiConnected()) {
					showResult(R.string.alert_no_network_title);
				} else if (m_etSsid.getText().toString().trim().length() == 0) {
					ToastUtil.showToastTips(R.string.all_content_null);
				} else {
					startConfig();
				}
				break;
			case R.id.btn_back:
				stopConfig();
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			default:
				break;
			}
		}
	};

	/** Results of a task that has been stopped since are dropped. */
	private final Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The result carries its task, and stopConfig sets m_esptouchTask to null. A result
			// that arrives after a stop, or from an earlier task, fails this identity check.
			if (msg.obj != m_esptouchTask) {
				return;
			}
			// The task is cleared and the button reset before the dialog shows, so the next press
			// starts a new config.
			stopConfig();
			showResult(DLG_CONNECTION_SUCCESS == msg.what ? R.string.alert_network_connect_ok : R.string.alert_network_connect_fail);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_ma_wifi_smart_config);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.smartconfig_title);
		m_etSsid = (EditText) findViewById(R.id.et_ssid);
		m_etPsw = (EditText) findViewById(R.id.et_psw);
		m_configProgress = (ProgressBar) findViewById(R.id.config_progress);
		// Esptouch reaches the device through the access point the phone is on: no SSID list.
		findViewById(R.id.ibtn_wifi_icon).setVisibility(View.GONE);
		ViewUtil.setViewListener(this, R.id.btn_back, m_onClickListener);
		m_btnConfig = (Button) ViewUtil.setViewListener(this, R.id.btn_config, m_onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MaNetworkManager reads the connection when it is made, so a new one follows a change.
		m_wifiManager = new MaNetworkManager(this);
		if (m_wifiManager.isWifiConnected()) {
			// The SSID field is filled only when connected. Any text typed there is overwritten on
			// each resume while Wi-Fi is up.
			m_etSsid.setText(m_wifiManager.getCurrentSSID());
		}
	}

	@Override
	protected void onDestroy() {
		stopConfig();
		super.onDestroy();
	}

	private void startConfig() {
		final EsptouchTask task;
		try {
			// If the task constructor throws, the failure tip is shown and no state is changed.
			// The button stays on start.
			task = new EsptouchTask(m_etSsid.getText().toString().trim(), m_wifiManager.getBaseSSID(),
					m_etPsw.getText().toString());
		} catch (Exception e) {
			ToastUtil.showToastTips(R.string.all_ctrl_fail);
			return;
		}
		// The field is set only once the task exists, so a failed construction leaves the screen
		// idle.
		m_esptouchTask = task;
		m_btnConfig.setText(R.string.smartconfig_stop);
		m_btnConfig.setBackgroundResource(R.drawable.skin_common_btn_red);
		m_configProgress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// executeForResult blocks, which is why it runs on the "Esptouch" thread and not
				// on the UI thread.
				IEsptouchResult result = task.executeForResult();
				// A cancelled result, after interrupt, posts nothing. A result that finishes
				// anyway after a stop is dropped by the handler's check.
				if (!result.isCancelled()) {
					m_handler.obtainMessage(result.isSuc() ? DLG_CONNECTION_SUCCESS : DLG_CONNECTION_FAILURE, task).sendToTarget();
				}
			}
		}, "Esptouch").start();
	}

	/**
	 * The null check makes repeated calls (back, then onDestroy) do nothing after the first.
	 */
	private void stopConfig() {
		if (null != m_esptouchTask) {
			m_esptouchTask.interrupt();
			m_esptouchTask = null;
			m_btnConfig.setText(R.string.smartconfig_start);
			m_btnConfig.setBackgroundResource(R.drawable.skin_common_btn_blue_unpressed);
			m_configProgress.setVisibility(View.INVISIBLE);
		}
	}

	private void showResult(int s32MessageId) {
		new AlertDialog.Builder(this).setTitle(R.string.all_tips).setMessage(s32MessageId)
				.setPositiveButton(R.string.all_sure, null).show();
	}
}
