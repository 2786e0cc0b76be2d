/*
 * Shows each zone's bypass state, fetched in pages with GetByWayEx, and lets the user toggle a
 * zone through the adapter callback. onLoad requests the next page at the count of strings
 * received so far; processXmlGetData appends the parsed values and names, and the first reply that
 * leaves items outstanding triggers one follow-up request by itself, counted in m_reqCnt, after
 * which further pages wait for pulls. A toggle sends SetByWay and blocks more toggles until its
 * reply; on success the row at the returned Pos flips. Timeouts clear both pending flags.
 */
package com.miledor;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSettingZoneBypassAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.view.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class SettingBypassActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
	/**
	 * Accumulates the raw strings of every page with the last total and offset; its size is the
	 * offset onLoad asks for next.
	 */
	private StructMuxList m_stMuxData;
	private PullableLoadMoreListView m_lvZoneBypass;
	/**
	 * Parsed zone values, with m_listName beside it, shared with the adapter; a page at offset 0
	 * clears the values.
	 */
	private List<Integer> m_listByway;
	private List<String> m_listName;
	private MaSettingZoneBypassAdapter m_zoneBypassAdapter;
	private LinearLayout m_layoutPullHeadView;
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;

	/**
	 * m_bIsFirstLoad is false until onLoad has sent its first request, m_bIsLoading marks a page
	 * request in flight, m_bIsSetting a toggle awaiting its SetByWay reply, and m_reqCnt counts
	 * automatic follow-up page requests.
	 */
	private boolean m_bIsFirstLoad;
	private boolean m_bIsLoading;
	private boolean m_bIsSetting;
	private int m_reqCnt;

	private int m_s32DevVersion;

	private String GET_LABLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_ctrl_zone_bypass);
		setBackButton();

		m_stMuxData = new StructMuxList();
		m_listByway = new ArrayList<Integer>();
		m_listName = new ArrayList<String>();
		m_layoutPullHeadView = (LinearLayout) findViewById(R.id.ll_pull_head);
		findViewById(R.id.layout_diviver).setVisibility(View.GONE);
		View headView = LayoutInflater.from(this)
				.inflate(R.layout.item_setting_bypass_head, null);
		m_layoutPullHeadView.addView(headView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

		// The device version is read from saved login data and logged.
		m_s32DevVersion = SharedPreferencesUtil.getLoginDevVersion();
		LogUtil.e("m_s32DevVersion=" + m_s32DevVersion);
		GET_LABLE = "GetByWayEx";

		m_lvZoneBypass = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_zoneBypassAdapter = new MaSettingZoneBypassAdapter(this, m_listByway, m_listName);
		m_lvZoneBypass.setAdapter(m_zoneBypassAdapter);
		m_lvZoneBypass.setOnLoadListener(this);

		m_zoneBypassAdapter.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int nNum, String strEnableBypass) {

				// Only a callback with nWhat 0 sends a toggle, and only while no earlier toggle is
				// awaiting its reply; the zone number and flag pass through unchanged.
				if (nWhat == 0 && !m_bIsSetting) {
					CtrlManage.getSingleton()
							.reqSettingByway(m_handler, nNum, strEnableBypass);
					m_bIsSetting = true;
					changeState(1);
				}

			}
		});

		// Starting with m_bIsFirstLoad false makes the first onLoad send a request at offset 0
		// whatever m_bIsLoading says.
		m_bIsLoading = true;
		m_reqCnt = 0;
		m_bIsFirstLoad = false;
	}

	/**
	 * 0 stops and hides the spinner, 1 shows and starts it; the list and rows are not touched.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case 0:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		new Handler() {
			public void handleMessage(Message msg) {

				// The next offset is the count of raw strings received so far, e.g. 10 after one
				// ten-item page.
				int s32NextNum = m_stMuxData.getStringData()
						.size();

				// A total of 0 means no page has arrived yet (a page that did sets it or ends
				// loading), so the first page is asked for again after a timeout.
				if (!m_bIsFirstLoad || (!m_bIsLoading
						&& (m_stMuxData.getTotal() == 0 || s32NextNum < m_stMuxData.getTotal()))) {

					CtrlManage.getSingleton()
							.reqListbyName(m_handler, s32NextNum, GET_LABLE);
					m_bIsLoading = true;
					m_bIsFirstLoad = true;
				} else {

					// With a request pending the list keeps showing LOADING; otherwise everything
					// known has arrived and loading stops.
					if (m_bIsLoading) {
						m_lvZoneBypass.changeState(PullableLoadMoreListView.LOADING);
					} else {
						m_lvZoneBypass.finishLoading();
						m_bIsLoading = false;
					}

				}
			};
		}.sendEmptyMessageDelayed(0, 1);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 12287: { // network error / timeout
				changeState(0);
				// The request got no answer, so a toggle or page may be asked for again.
				m_bIsSetting = false;
				m_bIsLoading = false;
				m_lvZoneBypass.finishLoading();
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			}
			case 41222: { // response received
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument == null || stDocument.getLastLabel() == null) {
					break;
				}

				if (stDocument.getLastLabel()
						.equals(GET_LABLE)) {
					processXmlGetData(stDocument);
				} else if (stDocument.getLastLabel()
						.equals("SetByWay")) {

					// A SetByWay reply with no pending toggle is dropped.
					if (!m_bIsSetting) {
						break;
					}
					m_bIsSetting = false;
					HashMap<String, String> mapResult = XmlDevice.parseThird(stDocument.getDocument());
					if (XmlDevice.getLabelResult(mapResult.get("Err")) != null && XmlDevice
							.getLabelResult(mapResult.get("Err"))
							.equals("00")) {
						if (mapResult.containsKey("Pos") && mapResult.get("Pos") != null) {
							// Pos indexes the adapter's list. Example: a value of 6 gives 6 & 4 ==
							// 4, so the zone counts as bypassed and updateCheckStatus gets false;
							// a value of 1 gives 0, so it gets true.
							int s32CheckPos = XmlDevice.getS32Value(mapResult.get("Pos"));
							// bit 2 of the zone value marks the zone as bypassed
							boolean bIsByPass = (m_zoneBypassAdapter.getList()
									.get(s32CheckPos) & 4) == 4;
							m_zoneBypassAdapter.updateCheckStatus(s32CheckPos, !bIsByPass);
							m_zoneBypassAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}
			default:
				LogUtil.e("CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	private void processXmlGetData(StructDocument stDocument) {
		StructMuxList stMuxListTemp = XmlDevice
				.parseListDataThirdLabelEx(stDocument.getDocument(), "Host", GET_LABLE);
		// An unparsable page ends loading for good.
		if (stMuxListTemp == null) {
			m_lvZoneBypass.finishAllLoading();
			return;
		}

		// A page at offset 0 starts the value list over.
		if (stMuxListTemp.getOffset() == 0) {
			m_listByway.clear();
			m_zoneBypassAdapter.notifyDataSetChanged();
		}

		if (stMuxListTemp.getStringData() != null) {

			List<String> listByWay = stMuxListTemp.getStringData();

			List<String> listName = stMuxListTemp.getStringName();

			for (int i = 0; i < listByWay.size(); i++) {

				// An entry whose value or name throws is logged and the loop moves on to the next
				// entry.
				try {

					int value = XmlDevice.getS32Value(listByWay.get(i));
					m_listByway.add(value);
					String name = XmlDevice.getStrResult(listName.get(i));
					m_listName.add(name);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		m_stMuxData.getStringData()
				.addAll(stMuxListTemp.getStringData());
		m_stMuxData.setTotal(stMuxListTemp.getTotal());
		m_stMuxData.setOffset(stMuxListTemp.getOffset());

		int nNum = stMuxListTemp.getStringData()
				.size();
		// Example: a first reply at offset 0 with 10 of 25 items gives 10 < 25 with m_reqCnt 0, so
		// offset 10 is requested at once; the reply for offset 10 gives 20 < 25 but m_reqCnt is 1,
		// so loading stops and offset 20 waits for the next pull.
		int nExacrOffset = stMuxListTemp.getOffset() + nNum;
		if (m_reqCnt < 1 && (nExacrOffset < stMuxListTemp.getTotal())) {
			CtrlManage.getSingleton()
					.reqListbyName(m_handler, nExacrOffset, GET_LABLE);
			m_reqCnt++;
			m_bIsLoading = true;
		} else {
			m_bIsLoading = false;
			m_lvZoneBypass.finishLoading();
			m_zoneBypassAdapter.notifyDataSetChanged();

			// Loading ends for good once the stored count equals the total.
			if (m_stMuxData.getTotal() == m_stMuxData.getStringData()
					.size()) {
				m_lvZoneBypass.finishAllLoading();
			}
		}
	}
}
