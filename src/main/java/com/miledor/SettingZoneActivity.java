/*
 * Shows a two-row zone settings menu and opens a sub-screen for the tapped row. The first row
 * always leads to the zone list. The second row's label and its target are both chosen by
 * comparing the stored login device type with 2, once when the list is built and again on each
 * tap.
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
import java.util.List;

public class SettingZoneActivity extends MaBaseActivity{
	private ListView m_lvSettingCenter;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	/**
	 * The rows are in a fixed order, and the click listener dispatches only on indices 0 and 1, so
	 * reordering or inserting rows here must be mirrored there.
	 */
	private List<StructEditItem> m_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.setting_zone));
		m_lvSettingCenter = (ListView)findViewById(R.id.lv_setting_system);
		// 初始化界面信息
		m_list = new ArrayList<StructEditItem>();
		m_list.add(new StructEditItem(getString(R.string.setting_zone), null, StructEditItem.TYPE_TEXT_RO));
		// This is the same test as in the click listener; if the stored type differed between the
		// two reads, the label would not match the screen that opens.
		if(SharedPreferencesUtil.getLoginDevType() == 2)
		{
			m_list.add(new StructEditItem(getString(R.string.setting_keyboard_area), null, StructEditItem.TYPE_TEXT_RO));
		}
		else
		{
			m_list.add(new StructEditItem(getString(R.string.setting_relation_zone), null, StructEditItem.TYPE_TEXT_RO));
		}
		
		// 设置listview适配器
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
		// listview监听
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions other than 0 and 1 fall through and do nothing.
				if (position == 0) {
					Intent intent = new Intent(SettingZoneActivity.this, SettingZoneAreaActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				} else	if (position == 1) {
					if(SharedPreferencesUtil.getLoginDevType() == 2)
					{
						Intent intent = new Intent(SettingZoneActivity.this, SettingZoneKeyboardActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
					else
					{
						Intent intent = new Intent(SettingZoneActivity.this, SettingZoneGroupActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				
				}
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Closes with the reverse of the slide used when opening the sub-screens.
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
