/*
 * Lists zones with a number, an optional name, alarm and fault icons, and a bypass switch, all
 * driven by one status int per zone. Bit 0 decides whether the zone shows the switch or a status
 * text, and bit 2 is the bypass flag the switch displays. Toggling a switch only reports the row
 * and "T" or "F" through the registered CallBackListener. updateCheckStatus then changes bit 2 in
 * the shared list, which getList exposes to the caller. Row views are recycled through a ViewCache
 * kept as the view's tag.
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
import com.tech.custom.CallBackListener;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

import java.util.List;

/**
 * @Description 一般版本防区旁路适配器
 */
public class MaSettingZoneBypassAdapter extends BaseAdapter {
	private int m_s32DevVersion;
	private Context m_context;
	private LayoutInflater m_inflater;
	/**
	 * One status int per zone; the getters read it directly, so changes show after the list view
	 * redraws.
	 */
	private List<Integer> m_listByway;
	/**
	 * May be empty, in which case only numbers are shown; otherwise it needs an entry for every
	 * position in m_listByway.
	 */
	private List<String> m_listName;
	/**
	 * Must be set before the user flips a switch, because OnChanged calls it without a null check.
	 */
	private CallBackListener m_callBackListener;

	public MaSettingZoneBypassAdapter(Context context, List<Integer> listData, List<String> listName) {
		m_context = context;
		m_s32DevVersion = SharedPreferencesUtil.getLoginDevVersion();
		m_inflater = LayoutInflater.from(m_context);
		m_listByway = listData;
		m_listName = listName;
	}

	@Override
	public int getCount() {
		if (m_listByway != null) {
			return m_listByway.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	/**
	 * Returns the same list object, so bits changed by updateCheckStatus are visible to the
	 * caller.
	 */
	public List<Integer> getList() {
		return m_listByway;
	}

	public void updateData(List<Integer> listData) {
		this.m_listByway = listData;
	}

	// 更新设置防区状态 (bit 2: 旁路)
	public void updateCheckStatus(int position, boolean isCheck) {
		if (isCheck) {
			// Sets bit 2 without touching the others, e.g. 0x01 becomes 0x05.
			m_listByway.set(position, m_listByway.get(position) | 4);
		} else {
			// Clears bit 2 alone, e.g. 0x107 becomes 0x103.
			m_listByway.set(position, m_listByway.get(position) & ~4);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.item_ma_simple_bypass, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		// The number is padded to two characters, so position 0 gives " 1" and position 11 gives
		// "12".
		viewCache.getIdView().setText(String.format("%2d", position + 1));
		
		// 防区名称
		View view = convertView.findViewById(R.id.tv_id_name);
		view.setVisibility(View.VISIBLE);
		if (m_listName.size() > 0) {
			view.setVisibility(View.VISIBLE);
			viewCache.getNameView().setText(m_listName.get(position));
		}else {
			viewCache.getIdView().setText(String.format("%2d", position + 1));
		}

		// 报警状态
		ImageView imgAlarm = viewCache.getAlarmView();
		// Both low bits must be set: 0x03 and 0x07 show the alarm, while 0x01 does not.
		if ((m_listByway.get(position) & 3) == 3) {
			imgAlarm.setVisibility(View.VISIBLE);
		} else {
			imgAlarm.setVisibility(View.INVISIBLE);
		}

		// 故障状态
		ImageView imgFault = viewCache.getFaultView();
		// The low byte must exceed 8 with bit 0 set: 0x09 shows the fault, while 0x08 (bit 0
		// clear) and 0x07 (not above 8) do not.
		if ((m_listByway.get(position) & 0xff) > 8 && (m_listByway.get(position) & 1) == 1) {
			imgFault.setVisibility(View.VISIBLE);
		} else {
			imgFault.setVisibility(View.INVISIBLE);
		}

		TextView txtStatus = viewCache.getStatusView();
		SlipButton slipButton = viewCache.getButtonView();

		// Zones with bit 0 clear get the status text instead of a switch.
		if ((m_listByway.get(position) & 1) == 1) {
			slipButton.setVisibility(View.VISIBLE);
			txtStatus.setVisibility(View.GONE);

			boolean isChecked = (m_listByway.get(position) & 4) == 4 ? true : false;
			slipButton.setCheck(isChecked);
			// The tag carries the current position, because a recycled view is rebound to other
			// rows and the listener reads the index from the tag.
			slipButton.setTag(position);

			slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(View view, boolean CheckState) {
					int index = (Integer) view.getTag();
					if (CheckState) {
						// The list itself is not changed here; bit 2 changes only through
						// updateCheckStatus.
						m_callBackListener.onVideoCallBack(0, index, "T");
					} else {
						m_callBackListener.onVideoCallBack(0, index, "F");
					}
				}
			});
		} else {
			slipButton.setVisibility(View.GONE);
			txtStatus.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Looks up each child view on first use and keeps it, so rebinding a recycled row skips
	 * repeated findViewById calls.
	 */
	public class ViewCache {
		private View baseView;
		private TextView idView;
		private TextView NameView;
		private ImageView alarmView;
		private ImageView faultView;
		private TextView statusView;
		private SlipButton slipBtn;

		public ViewCache(View base) {
			baseView = base;
		}

		public TextView getIdView() {
			if (idView == null) {
				idView = (TextView) baseView.findViewById(R.id.tv_id);
			}
			return idView;
		}

		public TextView getNameView() {
			if (NameView == null) {
				NameView = (TextView) baseView.findViewById(R.id.tv_id_name);
			}
			return NameView;
		}

		public ImageView getAlarmView() {
			if (alarmView == null) {
				alarmView = (ImageView) baseView.findViewById(R.id.iv_alarm);
			}
			return alarmView;
		}

		public ImageView getFaultView() {
			if (faultView == null) {
				faultView = (ImageView) baseView.findViewById(R.id.iv_fault);
			}
			return faultView;
		}

		public TextView getStatusView() {
			if (statusView == null) {
				statusView = (TextView) baseView.findViewById(R.id.tv_status);
			}
			return statusView;
		}

		public SlipButton getButtonView() {
			if (slipBtn == null) {
				slipBtn = (SlipButton) baseView.findViewById(R.id.sbtn_zone_bypass);
			}
			return slipBtn;
		}
	}
}
