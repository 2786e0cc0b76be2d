/*
 * Loads the host's zones through a fixed request chain and lets each zone be edited. CtrlManage
 * first requests GetZoneType, then GetVoiceType, then pages of GetZone, and each next request is
 * sent from the handler of the previous reply; m_handler routes each reply by its document's last
 * label. The matched type strings become the selector arrays passed to the single-zone editor.
 * Zone maps collect in mMutlHashMapList, and one StructXmlParam row per named zone shows its Name.
 * m_isLoading allows one outstanding request and stays set across the whole type chain.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.view.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilHashMapList;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingZoneAreaActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
	private boolean m_isLoading;
	// 防区类型
	private StructSettingListString m_stZoneTypes;

	// 报警类型
	private StructSettingListString m_stVoiceTypes;

	/**
	 * This is both the request name for zone pages and the label that routes their replies to
	 * processZone.
	 */
	private final String GET_NAME = "GetZone";
	
	private PullableLoadMoreListView m_lvSettingZone;
	private AdapterXmlParam m_simpleTextAdapter;
	// 防区类型字段
	private String[] m_zoneTypeLocal;
	// 报警类型字段 
	private String[] m_alarmTypeLocal;
	// 防区简短类型字段 
	private String[] m_zoneTypeLocalShort;
	// 报警简短类型字段
	private String[] m_alarmTypeLocalShort;

	// 防区类型匹配后的字段
	private String[] m_zoneTypeSelectors;
	/**
	 * There can be fewer rows than zones, because a zone without a Name gets no row; each row's
	 * selPosition maps it back to its zone index.
	 */
	private List<StructXmlParam> m_listStruct;
	// 报警类型匹配后
	private String[] m_alarmTypeSelectors;

	/**
	 * Holds every zone map received, in arrival order, along with the total and offset from the
	 * last page; its size is the offset of the next page request.
	 */
	private StructMutilHashMapList mMutlHashMapList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_zone);
		setBackButton();

		m_lvSettingZone = (PullableLoadMoreListView)findViewById(R.id.lv_list);
		// 初始化本地资源
		m_zoneTypeLocal = getResources().getStringArray(R.array.ZoneType);
		m_alarmTypeLocal = getResources().getStringArray(R.array.AlarmType);
		m_zoneTypeLocalShort = getResources().getStringArray(R.array.ZoneTypeShort);
		m_alarmTypeLocalShort = getResources().getStringArray(R.array.AlarmTypeShort);
		// 初始化listview信息
		mMutlHashMapList = new StructMutilHashMapList();
		m_listStruct = new ArrayList<StructXmlParam>();
		// 初始化适配器
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listStruct);
		m_lvSettingZone.setAdapter(m_simpleTextAdapter);
		m_lvSettingZone.setOnLoadListener(this);
		m_lvSettingZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("TITLE", m_listStruct.get(position).getOptionName());
				// The row keeps the index of its zone among all zones received, which is the
				// zone's Pos on the host.
				int s32Zone = m_listStruct.get(position).getSelPosition();
				intent.putExtra("POSITION", s32Zone);
				intent.putExtra("HM_DATA", (Serializable) mMutlHashMapList.getList().get(s32Zone));
				// The selector arrays stay null until the matching type list arrives non-empty,
				// and until then these extras carry null.
				intent.putExtra("ZONE_TYPES", m_zoneTypeSelectors);
				intent.putExtra("ALARM_TYPES", m_alarmTypeSelectors);
				intent.setClass(SettingZoneAreaActivity.this, SettingSingleZoneAreaActivity.class);
				// The row position is the request code, so onActivityResult finds the row; the
				// result's POSITION is the zone's index.
				startActivityForResult(intent, position);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		// 初始化获取防区类型
		this.m_stZoneTypes = new StructSettingListString();
		this.m_stVoiceTypes = new StructSettingListString();

		// 开始请求信息
		CtrlManage.getSingleton().reqListbyName(m_handler, 0, "GetZoneType");
		m_lvSettingZone.setLoading();
		m_isLoading = true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// When the editor returns no POSITION, this falls back to the request code, which is
			// the row position; the two agree only while every zone up to that row has a Name.
			int position = data.getIntExtra("POSITION", requestCode);
			HashMap<String, String> hashMap = (HashMap<String, String>)data.getSerializableExtra("HM_DATA");
			// 修改防区数据
			mMutlHashMapList.getList().set(position, hashMap);

			// 修改StructXmlParam中的信息
			m_listStruct.get(requestCode).setXmlVal(hashMap.get("Name"));
			// 更新UI
			m_simpleTextAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		// The check runs from a freshly posted message 1 ms later rather than inside the list's
		// callback; the Handler binds to the looper of the calling thread.
		new Handler() {
			public void handleMessage(android.os.Message msg){
				int nStart = mMutlHashMapList.getList().size();
				// Only one page request at a time, and none once the host's total is reached. A total
				// of 0 means no zone page has arrived (one that did sets it or ends loading), so after
				// a timeout the chain is asked for again from the step that got no reply.
				if (!m_isLoading && (mMutlHashMapList.getTotal() == 0 || nStart < mMutlHashMapList.getTotal())) {
					// Example: zone types received, alarm types still empty and total 0, so
					// GetVoiceType is sent with nStart 0. Once a zone page has set the total to 30
					// with 20 zones held, GetZone is sent from offset 20.
					CtrlManage.getSingleton().reqListbyName(m_handler, nStart, mMutlHashMapList.getTotal() > 0 ? GET_NAME
							: m_stZoneTypes.getList().isEmpty() ? "GetZoneType" : m_stVoiceTypes.getList().isEmpty() ? "GetVoiceType" : GET_NAME);
					m_lvSettingZone.setLoading();
					m_isLoading = true;
				}
			}
		}.sendEmptyMessageDelayed(0, 1);
	}

	// 处理信息
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 网络超时
			case 12287:
				// Ends the request, so a later pull asks again for the types or pages still missing.
				m_isLoading = false;
				// FINISH, unlike finishAllLoading, keeps pull-to-load available for the retry.
				m_lvSettingZone.changeState(PullableLoadMoreListView.FINISH);
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			// XML数据包
			case 41222:
				StructDocument stDocument = (StructDocument)msg.obj;
				// A reply with any other last label, or none, is ignored and leaves m_isLoading as
				// it was.
				if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("GetZoneType")) {
					processZoneType(stDocument);
				} else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("GetVoiceType")) {
					processVoiceType(stDocument);
				} else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals(GET_NAME)) {
					processZone(stDocument);
				}
				break;
			default:
				break;
			}
			// Returning false passes the message on to the Handler's own handleMessage, which is
			// not overridden here.
			return false;
		}
	});

	// 解析防区信息
	private void processZone(StructDocument stDocument) {
		StructMutilList stmList = XmlDevice.parseMultilList(stDocument.getDocument(), GET_NAME);
		// A failed parse marks the list fully loaded and keeps the rows already shown.
		if (stmList == null) {
			m_lvSettingZone.finishAllLoading();
			return ;
		}
		for (int i = 0; i < stmList.getList().size(); i++) {
			HashMap<String, String> hashMap = stmList.getList().get(i);
			// A zone without a non-null Name is still stored by the addAll below but gets no row,
			// so row and zone indices can drift apart.
			if (hashMap.containsKey("Name") && hashMap.get("Name") != null) {
				StructXmlParam stParam = new StructXmlParam();
				stParam.setXmlVal(hashMap.get("Name"));
				// 设置类型为防区
				stParam.setOptionName(getString(R.string.all_zone) + String.valueOf(mMutlHashMapList.getList().size() + 1 + i) + ":");
				// 设置标志 由于后面需要对修改信息
				stParam.setLabel("Name");
				// The size is read before the addAll, so it still counts only earlier pages.
				// Example: with 10 zones held and i = 2, the row is titled with the zone prefix
				// plus 13, and selPosition is 12, the index that zone gets after the addAll.
				stParam.setSelPosition(mMutlHashMapList.getList().size() + i);
				m_listStruct.add(stParam);
			}
		}
		mMutlHashMapList.getList().addAll(stmList.getList());
		mMutlHashMapList.setTotal(stmList.getTotal());
		mMutlHashMapList.setOffset(stmList.getOffset());
		//刷新界面
		m_simpleTextAdapter.notifyDataSetChanged();
		// While zones remain, the list returns to idle and the flag clears, so the next pull
		// fetches the following page; otherwise loading ends and the flag stays set.
		if (mMutlHashMapList.getList().size() < mMutlHashMapList.getTotal()) {
			m_lvSettingZone.changeState(PullableLoadMoreListView.FINISH);
			m_isLoading = false;
		} else {
			m_lvSettingZone.finishAllLoading();
		}
	}

	// 解析防区类型
	private void processZoneType(StructDocument stDocument) {
		StructSettingListString stList = XmlDevice.parseGetListType(stDocument.getDocument(), "GetZoneType");
		if (stList == null) {
			m_lvSettingZone.finishAllLoading();
			return ;
		}
		// Any non-null reply, even an empty one, moves the chain on to GetVoiceType; the selectors
		// are rebuilt from the whole accumulated list.
		m_stZoneTypes.getList().addAll(stList.getList());
		// 根据防区描述的简占字符串查找本地字符串数组并选择
		if (m_stZoneTypes.getList().size() > 0) {
			// matchLocalStr receives the host's type strings along with the short and full local
			// arrays, and its result becomes the editor's zone-type choices.
			List<String> localList = StringUtil.matchLocalStr(m_stZoneTypes.getList(), m_zoneTypeLocalShort, m_zoneTypeLocal);
			m_zoneTypeSelectors = localList.toArray(new String[localList.size()]);

		}
		// 获取报警类型
		CtrlManage.getSingleton().reqListbyName(m_handler, 0, "GetVoiceType");
	}

	// 解析报警类型
	private void processVoiceType(StructDocument stDocument) {
		StructSettingListString stList = XmlDevice.parseGetListType(stDocument.getDocument(), "GetVoiceType");
		if (stList == null) {
			m_lvSettingZone.finishAllLoading();
			return ;
		}
		// As with zone types, any non-null reply moves the chain on, here to the first zone page
		// at offset 0.
		m_stVoiceTypes.getList().addAll(stList.getList());
		// 根据报警描述的简占字符串查找本地字符串数组并选择
		if (m_stVoiceTypes.getList().size() > 0) {
			List<String> localList = StringUtil.matchLocalStr(m_stVoiceTypes.getList(), m_alarmTypeLocalShort, m_alarmTypeLocal);
			m_alarmTypeSelectors	= localList.toArray(new String[localList.size()]);
		}

		// 获取防区信息
		CtrlManage.getSingleton().reqListbyName(m_handler, 0, GET_NAME);
	}


}
