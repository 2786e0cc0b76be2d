/*
 * Lists the wireless-setting screens for the logged-in device and opens the one tapped. onCreate
 * adds each row together with an entry in m_hmGoToClass keyed by the row position as a string, so
 * the tap handler looks up the screen to open by position alone. A type-1 device named ST6_WF gets
 * a single row; every other device gets the same five rows in the same order.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaAlarmSettingActivity;
import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.calneza.R;
import com.tech.struct.StructEditItem;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingWirelessActivity extends MaBaseActivity {
	private ListView m_lvSettingCenter;

	private List<StructEditItem> m_listStructEditItem;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	/**
	 * Maps a row position, as a decimal string, to the activity it opens. Each add to
	 * m_listStructEditItem is paired with a put at the same index, and the two must stay in step
	 * or a tap opens the wrong screen or none.
	 */
	private HashMap<String, Class<?>> m_hmGoToClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.setting_wireless));

		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		m_listStructEditItem = new ArrayList<StructEditItem>();
		m_hmGoToClass = new HashMap<String, Class<?>>();

		// For ST6_WF the only row, at position 0, opens the FSK configuration screen.
		if (SharedPreferencesUtil.getLoginDevType() == 1) {
			if("ST6_WF".equals(SharedPreferencesUtil.getLoginDev())) {
				m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_auto_code), null, StructEditItem.TYPE_TEXT_RO));
				m_hmGoToClass.put(String.valueOf(0), SettingFskWirelessConfigActivity.class);
			} else {
				m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_remote), null, StructEditItem.TYPE_TEXT_RO));
				m_hmGoToClass.put(String.valueOf(0), SettingWirelessDeviceActivity.class);
				m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_sensor), null, StructEditItem.TYPE_TEXT_RO));
				m_hmGoToClass.put(String.valueOf(1), SettingWirelessDeviceActivity.class);
				m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_switch), null, StructEditItem.TYPE_TEXT_RO));
				m_hmGoToClass.put(String.valueOf(2), SettingWirelessDeviceActivity.class);
				m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_alarm_code), null, StructEditItem.TYPE_TEXT_RO));
				m_hmGoToClass.put(String.valueOf(3), MaAlarmSettingActivity.class);
				m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_auto_code), null, StructEditItem.TYPE_TEXT_RO));
				m_hmGoToClass.put(String.valueOf(4), SettingAlarmDevConfigActivity.class);
			}
		} else {
			// Same five rows and targets as the non-ST6_WF branch above.
			m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_remote), null, StructEditItem.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(0), SettingWirelessDeviceActivity.class);
			
			m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_sensor), null, StructEditItem.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(1), SettingWirelessDeviceActivity.class);
			
			m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_switch), null, StructEditItem.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(2), SettingWirelessDeviceActivity.class);
			
			m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_alarm_code), null, StructEditItem.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(3), MaAlarmSettingActivity.class);
			
			m_listStructEditItem.add(new StructEditItem(getString(R.string.wireless_auto_code), null, StructEditItem.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(4), SettingAlarmDevConfigActivity.class);
		}
		m_simpleTextAdapter = new MaSimpleEditAdapter(SettingWirelessActivity.this,
				m_listStructEditItem);
		m_lvSettingCenter.setAdapter(m_simpleTextAdapter);		
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Rows 0 to 2 open the same class, so the TYPE extra, set to the tapped position,
				// is the only thing that differs between them.
				intent.putExtra("TYPE", position);
				intent.setClass(SettingWirelessActivity.this,
						m_hmGoToClass.get(String.valueOf(position)));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
		// Back closes the screen with the reverse of the slide used when opening a child screen.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
