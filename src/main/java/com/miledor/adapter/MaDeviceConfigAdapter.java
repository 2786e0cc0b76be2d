/*
 * Binds a list of StructMainPanelParaMux entries to rows that each show a name and a code, chosen
 * by the entry's device type. The constructor and updateData keep the caller's list and turn a
 * null list into an empty one. getCount reports a cached size that changes only when
 * notifyDataSetChanged runs, so swapping data needs that call before the new rows appear. getItem
 * and getItemId both return the position, not the entry.
 */
package com.miledor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calneza.R;
import com.tech.struct.StructMainPanelParaMux;

import java.util.ArrayList;

public class MaDeviceConfigAdapter extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	/**
	 * Cached row count, set in the constructor and refreshed only in notifyDataSetChanged.
	 */
	private int m_size;
	ArrayList<StructMainPanelParaMux> m_listPanelZonePara;

	public MaDeviceConfigAdapter(Context context, ArrayList<StructMainPanelParaMux> listPanelZonePara) {
		m_Context = context;
		m_inflater = LayoutInflater.from(context);

		if (listPanelZonePara == null) {
			m_listPanelZonePara = new ArrayList<>();
		} else {
			m_listPanelZonePara = listPanelZonePara;
		}
		m_size = m_listPanelZonePara.size();
	}

	public void updateData(ArrayList<StructMainPanelParaMux> listPanelZonePara) {
		// Does not change getCount; call notifyDataSetChanged afterwards or the old size is still
		// reported. A null list is treated as empty, as in the constructor.
		m_listPanelZonePara = (listPanelZonePara == null) ? new ArrayList<StructMainPanelParaMux>() : listPanelZonePara;
	}

	@Override
	public int getCount() {
		return m_size;
	}

	@Override
	public void notifyDataSetChanged() {
		// The size is refreshed before super so the list view already reads the new count when it
		// redraws.
		m_size = m_listPanelZonePara.size();
		super.notifyDataSetChanged();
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
	public View getView(int position, View converView, ViewGroup parent) {
		// A new row is inflated on every call, and the passed-in view is not reused.
		converView = m_inflater.inflate(R.layout.item_ma_device, null);

		// Type 1 shows the zone fields, 2 the remote fields and 3 the switch fields; any other
		// type leaves the layout's own text in the row.
		int devType = m_listPanelZonePara.get(position).getDevType();

		// 1: 防区, 2: 遥控, 3: 开关
		if (devType == 1) {
			TextView tvZoneName = (TextView) converView.findViewById(R.id.tv_name);
			tvZoneName.setText(m_listPanelZonePara.get(position).getZoneName());

			TextView tvZoneID = (TextView) converView.findViewById(R.id.tv_code);
			tvZoneID.setText(m_listPanelZonePara.get(position).getZoneID());
		} else if (devType == 2) {
			TextView tvZoneName = (TextView) converView.findViewById(R.id.tv_name);
			tvZoneName.setText(m_listPanelZonePara.get(position).getRemoteName());

			TextView tvZoneID = (TextView) converView.findViewById(R.id.tv_code);
			tvZoneID.setText(m_listPanelZonePara.get(position).getRemoteID());
		} else if (devType == 3) {
			TextView tvZoneName = (TextView) converView.findViewById(R.id.tv_name);
			tvZoneName.setText(m_listPanelZonePara.get(position).getSwitchName());

			TextView tvZoneID = (TextView) converView.findViewById(R.id.tv_code);
			tvZoneID.setText(m_listPanelZonePara.get(position).getSwitchID());
		}

		return converView;
	}
}
