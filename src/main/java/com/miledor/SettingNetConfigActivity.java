/*
 * Lists network setting entries and opens the screen for the tapped row. The row list and a
 * position-to-class map are built together, so a row's index in the list equals its key in the
 * map. The LAN entry is always at position 0, and a Wi-Fi entry is added at position 1 only for
 * device type 1. The back button closes the screen with the reverse slide animation.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.calneza.R;
import com.tech.struct.StructEditItem;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingNetConfigActivity extends MaBaseActivity {
	private ListView m_lvNetConfig;
	/**
	 * Rows handed to the adapter; they must stay in step with m_hmGoToClass, or a tap would open
	 * the wrong screen.
	 */
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private HashMap<String, Class<?>> m_hmGoToClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_network));

		m_lvNetConfig = (ListView) findViewById(R.id.lv_setting_system);
		m_hmGoToClass = new HashMap<String, Class<?>>();

		m_list = new ArrayList<StructEditItem>();

		m_list.add(new StructEditItem(getString(R.string.setting_network_lan), null, StructEditItem.TYPE_TEXT_RO));
		m_hmGoToClass.put(String.valueOf(0), SettingNetWorkActivity.class);

		// Worked example: device type 1 gives two rows with keys "0" and "1"; any other type gives
		// a single row with key "0".
		if (SharedPreferencesUtil.getLoginDevType() == 1) {
			m_list.add(new StructEditItem(getString(R.string.setting_network_wifi), null, StructEditItem.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(1), SettingWifiActivity.class);
		}

		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvNetConfig.setAdapter(m_simpleTextAdapter);

		m_lvNetConfig.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Intent intent = new Intent();
				// pos is the tapped row's index, which matches the key stored when that row was
				// added.
				intent.setClass(SettingNetConfigActivity.this, m_hmGoToClass.get(String.valueOf(pos)));
				startActivity(intent);
				SettingNetConfigActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						// slide_left_in with slide_right_out runs opposite to the forward
						// slide_right_in and slide_left_out, so closing looks like stepping back.
						SettingNetConfigActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
				});
	}
}
