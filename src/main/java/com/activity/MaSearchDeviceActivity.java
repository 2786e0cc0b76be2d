/*
 * Runs a device search through NetManageAll, lists the online devices it reports, and hands the
 * chosen device's Did back to the calling screen. onCreate starts the first search and shows a
 * wait dialog. Replies arrive on m_handler, which on an SdOnlineDev document closes the dialog and
 * the pull-to-refresh view, then passes the document to processGetDev to rebuild m_listXmlParam.
 * m_bIsRefreshing is set when a search starts and cleared when that reply arrives, so a pull
 * cannot start a second search while one is pending. A Wi-Fi multicast lock is held from onResume
 * to onStop.
 */
package com.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.PullToRefreshLayout;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 描述 搜索设备界面
 *
 */
public class MaSearchDeviceActivity extends MaBaseActivity {

	/**
	 * IPC信息列表数据
	 */
	private StructMuxList m_stMuxList;
	/**
	 * 上下文
	 */
	private Context m_context;
	/**
	 * 搜索列表listView
	 */
	private ListView m_lvList;
	/**
	 * 上下滑动刷新
	 */
	private PullToRefreshLayout m_pullLayout;
	/**
	 * 弹窗
	 */
	private Dialog m_winDialog;
	/**
	 * ipc信息列表,用于显示listview
	 */
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * ipc信息适配器
	 */
	private AdapterXmlParam m_adapterSetting;

	/**
	 * Keys looked up in a device's label map for the details dialog; entry i pairs with
	 * m_arrayOption[i], the text shown for that key, so both arrays are read by the same index.
	 */
	private String[] m_arrayLabel;

	private String[] m_arrayOption;

	/**
	 * Created in onCreate but not acquired there, so the first acquire happens in the onResume
	 * that follows; it is released again in onStop.
	 */
	private WifiManager.MulticastLock m_lock;

	private LoadingDialog m_dialogWait;

	/**
	 * Only a reply whose last label is SdOnlineDev sets this back to false, so until such a reply
	 * arrives every pull is ignored.
	 */
	private boolean m_bIsRefreshing;// ipc列表是否正在刷新中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_stMuxList = new StructMuxList();
		this.m_context = this;
		setContentView(R.layout.activity_ma_search_ipc);
		setBackButton();
		setTitle(R.string.setting_search_device);
		m_lvList = (ListView) MaSearchDeviceActivity.this.findViewById(R.id.lv_list);
		m_listXmlParam = new ArrayList<>();
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterSetting.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32What, int s32Position, String strEnable) {
				if (s32What == AdapterXmlParam.CMD_CLICK_INFO) {
					// Skips positions outside the current list, for example a tap that reaches
					// here after processGetDev has rebuilt a shorter list.
					if (s32Position < m_listXmlParam.size()) {
						HashMap<String, String> mapLabel = m_listXmlParam.get(s32Position).getMapLabel();
						showInfoDialog(mapLabel);
					}
				}
			}
		});
		m_lvList.setAdapter(m_adapterSetting);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				if (s32Position < m_listXmlParam.size()) {
					Intent intent = new Intent();
					HashMap<String, String> mapLabel = m_listXmlParam.get(s32Position).getMapLabel();
					// A missing, null or empty Did falls back to a placeholder built from the P2P
					// code head, so the caller gets a DID_XMLVAL extra for every valid row.
					if (mapLabel != null && mapLabel.containsKey("Did") && mapLabel.get("Did") != null  && !mapLabel.get("Did").equals("")) {
						intent.putExtra("DID_XMLVAL", mapLabel.get("Did"));
					} else {
						intent.putExtra("DID_XMLVAL", "STR,31|" + CtrlManage.getSingleton().getP2pCodeHead() + "-000000-00000");
					}
					intent.putExtra("FROM_ACTIVITY", "ADD");
					MaSearchDeviceActivity.this.setResult(RESULT_OK, intent);
					MaSearchDeviceActivity.this.finish();
				}
			}
		});
		m_pullLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		m_pullLayout.setOnRefreshListener(m_onRefreshListerner);
		m_arrayLabel = getResources().getStringArray(R.array.SearchIpcInfoLabel);
		m_arrayOption = getResources().getStringArray(R.array.SearchIpcInfoLabelOption);
		m_dialogWait = new LoadingDialog(this);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		m_lock = wifiManager.createMulticastLock("SmartHomeLock");
		// First search. The wait dialog shown below stays up until m_handler receives an
		// SdOnlineDev reply.
		NetManageAll.getSingleton().startSearchInfo(m_handler);
		m_bIsRefreshing = true;
		m_dialogWait.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The isHeld check avoids releasing a lock that onResume never acquired.
		if (m_lock != null && m_lock.isHeld()) {
			m_lock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_lock != null && m_lock.isHeld() == false) {
			m_lock.acquire();
		}
	}

	/**
	 * 请求或处理不同回调
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only this message code is handled. A reply with a null last label, or a label other
			// than SdOnlineDev, leaves the dialog and the refresh state unchanged.
			case 4660:
				StructDocument stDocument = (StructDocument)msg.obj;
				if (stDocument.getLastLabel() == null) {
					break;
				}
				if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("SdOnlineDev")) {
					if (m_dialogWait != null && m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					m_bIsRefreshing = false;
					// This is also called for the first search, when no pull is in progress.
					m_pullLayout.refreshFinish(0);
					processGetDev(stDocument);
				} 
				break;
			}
		}
	};

	/**
	 * 上下刷新回调
	 */
	PullToRefreshLayout.OnRefreshListener m_onRefreshListerner = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A pull while a search is pending starts nothing. The refresh view is closed when the
			// pending reply arrives.
			if (!m_bIsRefreshing) {
				NetManageAll.getSingleton().startSearchInfo(m_handler);
				m_bIsRefreshing = true;
			}
		}
	};

	/**
	 * 处理获取到的搜索设备信息
	 */
	private void processGetDev(StructDocument stDocument) {
		LogUtil.d("processGetDev()");
		StructMuxList stMuxList;
		stMuxList = XmlDevice.parseListDataFourLabel(stDocument.getDocument(), "Ndk", "SdOnlineDev");
		if (stMuxList == null) {
			return;
		}
		m_listXmlParam.clear();
		for (int i = 0; i < stMuxList.getLabelData().size(); i++) {
			HashMap<String, String> mapLabel = (HashMap<String, String>) stMuxList.getLabelData().get(i);
			StructXmlParam xmlParam = new StructXmlParam();
			// Keeps only entries that have a Did, whose DevType parses to 1, and whose Did, after
			// getStrResult, starts with the P2P code head. An entry with DevType 2, or with a Did
			// under another head, is left out of the visible list.
			if (mapLabel.containsKey("Did") && mapLabel.get("Did") != null && mapLabel.containsKey("DevType") && XmlDevice.getS32Value(mapLabel.get("DevType")) == 1) {
				xmlParam.setType(StructXmlParam.TYPE_SEARCH_IPC);
				String strDid = mapLabel.get("Did");
				String strP2pCodeHead = CtrlManage.getSingleton().getP2pCodeHead();
				if (strP2pCodeHead != null && XmlDevice.getStrResult(strDid) != null && XmlDevice.getStrResult(strDid).startsWith(strP2pCodeHead)) {
					mapLabel.put("Did", strDid);
					xmlParam.setMapLabel(mapLabel);
					m_listXmlParam.add(xmlParam);
				}
			}
		}
		// m_stMuxList keeps every parsed entry, including those filtered out above, along with the
		// reply's total and offset.
		m_stMuxList.getLabelData().clear();
		m_stMuxList.getLabelData().addAll(stMuxList.getLabelData());
		m_stMuxList.setTotal(stMuxList.getTotal());
		m_stMuxList.setOffset(stMuxList.getOffset());
		m_adapterSetting.notifyDataSetChanged();
	}

	/**
	 * 显示选中设备详情
	 */
	private void showInfoDialog(HashMap<String, String> mapLabel) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_listview_bg_grey, null);
		TextView tvTitleBase = (TextView) layout.findViewById(R.id.tv_title);// 标题
		ListView lvContent = (ListView) layout.findViewById(R.id.listview);// 内容
		Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
			}
		});
		// 详情使用独立的列表，不影响搜索结果列表
		List<StructXmlParam> listInfo = new ArrayList<>();
		// Adds one row for each label in m_arrayLabel that is present and non-null in the map, in
		// array order. A device with none of the keys gets an empty list.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (mapLabel.containsKey(m_arrayLabel[i]) && mapLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam xmlParam = new StructXmlParam();
				xmlParam.setXmlVal(mapLabel.get(m_arrayLabel[i]));
				xmlParam.setOptionName(m_arrayOption[i]);
				xmlParam.setLabel(m_arrayLabel[i]);
				xmlParam.setDisplayType(101);
				listInfo.add(xmlParam);
			}
		}
		lvContent.setAdapter(new AdapterXmlParam(this, listInfo));
		// Each call creates a new Dialog and stores it in m_winDialog, which the cancel button
		// above dismisses.
		m_winDialog = new Dialog(m_context, R.style.DialogBase);
		m_winDialog.setContentView(layout);
		m_winDialog.setCanceledOnTouchOutside(false);
		m_winDialog.show();
	}
}
