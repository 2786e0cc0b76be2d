/*
 * Feeds the settings grid with one title and one icon per cell, and the set of cells depends on
 * the logged-in device type. Type 2 uses a title array and a ten-icon map. Every other type uses a
 * second title array and a twelve-icon map that adds the rfid and email cells. The cell count
 * comes from the titles, and getView looks up the icon by the same position, so the two must stay
 * in step.
 */
package com.miledor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneza.R;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description Setting gridview适配器
 */
public class MaSettingGridViewAdapter extends BaseAdapter {

	// Context
	private Context m_Context;
	private LayoutInflater m_inflater;

	private String[] m_strSetting;
	/**
	 * Grid position to drawable resource id; the key order must match the title array order.
	 */
	public Map<Integer, Integer> m_mapIcon;

	public MaSettingGridViewAdapter(Context context) {
		m_Context = context;
		m_inflater = LayoutInflater.from(context);

		// Device type 2 selects the title set without the rfid and email cells.
		if (SharedPreferencesUtil.getLoginDevType() == 2) {
			m_strSetting = m_Context.getResources().getStringArray(R.array.GvSettingTitlesMaxArea);
		} else {
			m_strSetting = m_Context.getResources().getStringArray(R.array.GvSettingTitles);
		}

		m_mapIcon = new HashMap<>();
		// The shorter map shifts the later icons down, so alarm sits at 6 here but at 7 in the
		// other branch.
		if (SharedPreferencesUtil.getLoginDevType() == 2) {
			m_mapIcon.put(0, R.drawable.setting_center);
			m_mapIcon.put(1, R.drawable.setting_network);
			m_mapIcon.put(2, R.drawable.setting_system);
			m_mapIcon.put(3, R.drawable.setting_phone);
			m_mapIcon.put(4, R.drawable.setting_wireless);
			m_mapIcon.put(5, R.drawable.setting_zone);
			m_mapIcon.put(6, R.drawable.setting_alarm);
			m_mapIcon.put(7, R.drawable.setting_gprs);
			m_mapIcon.put(8, R.drawable.setting_protection);
			m_mapIcon.put(9, R.drawable.setting_time);
		} else {
			m_mapIcon.put(0, R.drawable.setting_center);
			m_mapIcon.put(1, R.drawable.setting_network);
			m_mapIcon.put(2, R.drawable.setting_system);
			m_mapIcon.put(3, R.drawable.setting_phone);
			m_mapIcon.put(4, R.drawable.setting_wireless);
			m_mapIcon.put(5, R.drawable.setting_zone);
			m_mapIcon.put(6, R.drawable.setting_rfid);
			m_mapIcon.put(7, R.drawable.setting_alarm);
			m_mapIcon.put(8, R.drawable.setting_gprs);
			m_mapIcon.put(9, R.drawable.setting_protection);
			m_mapIcon.put(10, R.drawable.setting_email);
			m_mapIcon.put(11, R.drawable.setting_time);
		}
	}

	@Override
	public int getCount() {
		// Each position below this count needs a key in m_mapIcon, because getView unboxes the
		// lookup into setImageResource.
		return m_strSetting.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = m_inflater.inflate(R.layout.item_common_v, null);

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		imgIcon.setImageResource(m_mapIcon.get(position));

		TextView txtName = (TextView) convertView.findViewById(R.id.tv_name);
		txtName.setText(m_strSetting[position]);

		return convertView;
	}
}
