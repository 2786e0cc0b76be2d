package com.miledor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.PullableLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The panel's own event log (Device tab, third row), read page by page with GetLog. Each entry
 * holds Time, Event (a CID), Zone and, on a DevType 2 panel, Area; AdapterXmlParam shows it as a
 * TYPE_LOGS row.
 */
public class SettingLogActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

	private static final String GET_LABEL = "GetLog";

	private List<StructXmlParam> m_listLog;
	private PullableLoadMoreListView m_lvLog;
	private AdapterXmlParam m_adapterLog;

	private boolean m_isLoading;
	private int m_s32Total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_log);
		setBackButton();

		m_lvLog = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_lvLog.setOnLoadListener(this);
		m_listLog = new ArrayList<StructXmlParam>();
		m_adapterLog = new AdapterXmlParam(this, m_listLog);
		m_lvLog.setAdapter(m_adapterLog);
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		new Handler() {
			public void handleMessage(Message msg) {
				// The next page starts after the entries already shown, until the total is reached.
				if (!m_isLoading && (m_s32Total == 0 || m_listLog.size() < m_s32Total)) {
					CtrlManage.getSingleton().reqListbyName(m_handler, m_listLog.size(), GET_LABEL);
					m_lvLog.changeState(PullableLoadMoreListView.LOADING);
					m_isLoading = true;
				} else {
					// A page still on its way keeps the loading state.
					m_lvLog.changeState(m_isLoading ? PullableLoadMoreListView.LOADING : PullableLoadMoreListView.FINISH);
				}
			};
		}.sendEmptyMessageDelayed(0, 1);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 12287: { // network error / timeout
				m_isLoading = false;
				m_lvLog.finishLoading();
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			}
			case 41222: { // response received
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument == null || !GET_LABEL.equals(stDocument.getLastLabel())) {
					break;
				}
				m_isLoading = false;
				m_lvLog.finishLoading();
				StructMutilList stLogs = XmlDevice.parseMultilList(stDocument.getDocument(), GET_LABEL);
				// A refused request or an empty page ends paging.
				if (!XmlDevice.parseReqIsSuccess(stDocument.getDocument()) || stLogs.getList().isEmpty()) {
					m_lvLog.finishAllLoading();
					break;
				}
				for (HashMap<String, String> map : stLogs.getList()) {
					StructXmlParam item = new StructXmlParam();
					item.setType(StructXmlParam.TYPE_LOGS);
					item.setMapLabel(map);
					m_listLog.add(item);
				}
				m_s32Total = stLogs.getTotal();
				m_adapterLog.notifyDataSetChanged();
				if (m_listLog.size() >= m_s32Total) {
					m_lvLog.finishAllLoading();
				}
				break;
			}
			default:
				break;
			}
			return false;
		}
	});
}
