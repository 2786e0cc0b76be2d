/*
 * Shows an hour-minute wheel in a dialog as soon as the activity opens, and hands the picked time
 * back to the caller as an "HH:mm" string. The caller supplies the TITLE, POSITION and TXTCONTENT
 * extras. POSITION is sent back unchanged with the CONTENT result so the caller knows which entry
 * was edited. The dialog's OK button formats the wheel time, returns it with RESULT_OK and
 * finishes, while its cancel button finishes without setting a result. The back button returns
 * whatever m_content holds at that moment, and onStop closes a dialog that is still showing.
 */
package com.miledor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.calneza.R;
import com.util.WheelUtil;

/**
 * @Descripiton 通用选项设置
 */
public class SimpleTimeWheelActivity extends MaBaseActivity {

	// UI
	private Dialog m_winDialog;
	/**
	 * m_content starts as the TXTCONTENT extra and is what the back button returns; OK and the done
	 * button replace it with the wheel's time.
	 */
	private WheelUtil m_wheelUtil;
	private String m_tile, m_content;
	/**
	 * Sent back unchanged under POSITION in every result; it is 0 when the extra is absent.
	 */
	private int m_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_position = intent.getIntExtra("POSITION", 0);
		m_content = intent.getStringExtra("TXTCONTENT");

		// 标题
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(m_tile);

		// 完成
		Button btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only stores the time (hour 7, minute 5 gives "07:05"); nothing is returned until
				// the back button sends m_content.
				m_content = String.format("%02d:%02d", m_wheelUtil.gethours(), m_wheelUtil.getmins());
			}
		});

		// 选择时间
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_hour_minute, null);

		TextView tvChannel = (TextView) view.findViewById(R.id.tv_channel);
		tvChannel.setText(m_tile);

		m_wheelUtil = new WheelUtil(view);
		m_wheelUtil.setCurrentHour(0);
		m_wheelUtil.setCurrentMinute(0);
		m_wheelUtil.initHourMinute();

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish() so its window is not left attached to an
				// activity that is going away.
				m_winDialog.dismiss();

				int hours = m_wheelUtil.gethours();
				int mins = m_wheelUtil.getmins();
				m_content = String.format("%02d:%02d", hours, mins);

				Intent intent = new Intent();
				intent.putExtra("POSITION", m_position);
				intent.putExtra("CONTENT", m_content);
				setResult(RESULT_OK, intent);
				finish();
				// Called right after finish() so the slide animation applies to this exit.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		Button btnNo = (Button) view.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		// Assigned before show(), so m_winDialog is set by the time any listener above can run.
		m_winDialog = new Dialog(SimpleTimeWheelActivity.this, R.style.myDialogTheme);
		m_winDialog.setContentView(view);
		m_winDialog.show();

		// 返回
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("POSITION", m_position);
				intent.putExtra("CONTENT", m_content);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	@Override
	protected void onStop() {
		// OK and cancel may already have dismissed the dialog, so it is dismissed here only while
		// still showing.
		if ((m_winDialog != null) && (m_winDialog.isShowing())) {
			m_winDialog.dismiss();
		}
		super.onStop();
	}
}
