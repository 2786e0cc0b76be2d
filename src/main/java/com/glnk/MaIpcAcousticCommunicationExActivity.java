/*
 * m_bIsSending is the one flag the screen turns on. setSending sets it together with the button
 * text, colour and progress bar. The click handler stops the sender when the flag is set;
 * otherwise it checks the SSID and starts m_sender. When the sender finishes, its listener posts
 * an empty message, and m_handler shows the result dialog from there.
 */
package com.glnk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.activity.MaBaseActivity;
import com.calneza.R;
import com.glnk.acoustic.AcousticSender;
import com.tech.util.ToastUtil;
import com.util.MaNetworkManager;
import com.util.ViewUtil;

/**
 * Wi-Fi set-up of a camera by sound (the Help tab's Wi-Fi row): the SSID, filled in from the
 * phone's Wi-Fi, and the password typed here go to the sound sender, held near the camera. The
 * config button starts and stops the sending, and the end of it shows the screen's message.
 */
public class MaIpcAcousticCommunicationExActivity extends MaBaseActivity {
	private EditText m_etSsid;
	private EditText m_etPsw;
	private Button m_btnConfig;
	private ProgressBar m_configProgress;
	private boolean m_bIsSending;

	private final Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After a manual stop the flag is already false, so a late finish message shows no
			// dialog.
			if (m_bIsSending) {
				setSending(false);
				new AlertDialog.Builder(MaIpcAcousticCommunicationExActivity.this).setTitle(R.string.all_tips)
						.setMessage(R.string.acoustic_sent).setPositiveButton(R.string.all_sure, null).show();
			}
		}
	};

	private final AcousticSender m_sender = new AcousticSender(new AcousticSender.Listener() {
		@Override
		public void onSendFinished() {
			m_handler.sendEmptyMessage(0);
		}
	});

	private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A press while sending stops the sender at once; no result dialog follows.
			if (m_bIsSending) {
				m_sender.stop();
				setSending(false);
				return;
			}
			String strSsid = m_etSsid.getText().toString().trim();
			if (strSsid.length() == 0) {
				ToastUtil.showToastTips(R.string.all_content_null);
				return;
			}
			try {
				// Both SSID and password are trimmed. If start rejects them with
				// IllegalArgumentException, a format-error tip is shown and the button stays idle.
				m_sender.start(strSsid, m_etPsw.getText().toString().trim());
			} catch (IllegalArgumentException e) {
				ToastUtil.showToastTips(R.string.all_set_format_err);
				return;
			}
			// The sending state is set only after start returned without throwing.
			setSending(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_wifi_smart_config);
		setTitle(R.string.acoustic_title);
		setBackButton();
		m_etSsid = (EditText) findViewById(R.id.et_ssid);
		m_etPsw = (EditText) findViewById(R.id.et_psw);
		m_configProgress = (ProgressBar) findViewById(R.id.config_progress);
		findViewById(R.id.ibtn_wifi_icon).setVisibility(View.GONE);
		m_btnConfig = (Button) ViewUtil.setViewListener(this, R.id.btn_config, m_onClickListener);

		// The connection is read once at creation, so the SSID is not refilled if the phone's
		// Wi-Fi changes while the screen is open.
		MaNetworkManager wifiManager = new MaNetworkManager(this);
		if (wifiManager.isWifiConnected()) {
			m_etSsid.setText(wifiManager.getCurrentSSID());
		}
	}

	@Override
	protected void onDestroy() {
		// The sender is stopped when the screen goes away, so sound output does not outlive it.
		m_sender.stop();
		super.onDestroy();
	}

	private void setSending(boolean bIsSending) {
		m_bIsSending = bIsSending;
		m_btnConfig.setText(bIsSending ? R.string.smartconfig_stop : R.string.smartconfig_start);
		m_btnConfig.setBackgroundResource(bIsSending ? R.drawable.skin_common_btn_red : R.drawable.skin_common_btn_blue_unpressed);
		m_configProgress.setVisibility(bIsSending ? View.VISIBLE : View.INVISIBLE);
	}
}
