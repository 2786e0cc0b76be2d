/*
 * Lists alarm event types, fetched from the device in pages of CIDs, and opens
 * SettingSingleAlarmInfoActivity for a tapped one. The pull-to-load list calls onLoad, which
 * requests the next page from the stored offset when no request is pending and more remain.
 * m_handler appends each GetEvents page to m_stAlarmEventTypes, rebuilds every display name and
 * row from the whole accumulated list, and ends loading once the total is reached. m_isLoading,
 * set by onLoad and cleared by a GetEvents reply, keeps one page request in flight.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.view.PullableLoadMoreListView;
import com.tech.define.AlarmDef;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingListString;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SettingAlarmInfoActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

	private List<StructEditItem> m_listEvent;
	private PullableLoadMoreListView m_lvAlarmEvents;
	private MaSimpleEditAdapter m_simpleTextAdapter;

	private boolean m_isLoading;
	/**
	 * Holds every CID received so far with the latest offset and total; row i in m_listEvent is
	 * built from its entry i.
	 */
	private StructSettingListString m_stAlarmEventTypes;
	private List<String> m_listEventNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_alarm_system);
		setBackButton();

		m_lvAlarmEvents = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_lvAlarmEvents.setOnLoadListener(this);
		m_listEvent = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(SettingAlarmInfoActivity.this, m_listEvent);
		m_lvAlarmEvents.setAdapter(m_simpleTextAdapter);
		m_lvAlarmEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (m_listEvent.get(position)
						.getType() == StructEditItem.TYPE_LIST) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_listEvent.get(position)
							.getTitle());
					// The row position indexes the CID list directly, which holds because rows are
					// rebuilt one per CID in the same order.
					intent.putExtra("CID", m_stAlarmEventTypes.getList()
							.get(position));

					intent.setClass(SettingAlarmInfoActivity.this, SettingSingleAlarmInfoActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		m_stAlarmEventTypes = new StructSettingListString();
		m_listEventNames = new ArrayList<String>();
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		// The check runs in a message posted 1 ms later rather than inside the listener callback.
		new Handler() {
			public void handleMessage(Message msg) {

				// A request goes out only when none is in flight and either the total is still
				// unknown (0) or fewer CIDs than the total have arrived. Otherwise the list shows
				// FINISH.
				if (!m_isLoading && (m_stAlarmEventTypes.getTotal() == 0 || m_stAlarmEventTypes.getList()
						.size() < m_stAlarmEventTypes.getTotal())) {
					CtrlManage.getSingleton()
							.reqListbyName(m_handler, m_stAlarmEventTypes.getOffset(), "GetEvents");
					m_lvAlarmEvents.changeState(PullableLoadMoreListView.LOADING);
					m_isLoading = true;
				} else {

					m_lvAlarmEvents.changeState(PullableLoadMoreListView.FINISH);
					m_isLoading = false;
				}

			};
		}.sendEmptyMessageDelayed(0, 1);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 12287: { // network error / timeout
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			}
			case 41222: { // response received
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument == null || stDocument.getLastLabel() == null) {
					break;
				}

				if (stDocument.getLastLabel()
						.equals("GetEvents")) {
					m_isLoading = false;
					m_lvAlarmEvents.finishLoading();
					StructSettingListString stListEventsTemp = XmlDevice
							.parseGetListType(stDocument.getDocument(), "GetEvents");

					// An unparsable page ends loading for good; the rows already shown stay.
					if (stListEventsTemp == null) {
						m_lvAlarmEvents.finishAllLoading();
					} else {
						m_stAlarmEventTypes.getList()
								.addAll(stListEventsTemp.getList());
						// This offset is what the next onLoad request sends.
						m_stAlarmEventTypes.setOffset(stListEventsTemp.getOffset());
						m_stAlarmEventTypes.setTotal(stListEventsTemp.getTotal());

						// Names are rebuilt for the whole accumulated list, not only the new page.
						m_listEventNames.clear();
						for (int i = 0; i < m_stAlarmEventTypes.getList()
								.size(); i++) {
							String strCID = m_stAlarmEventTypes.getList()
									.get(i);
							try {
								// A null CID or one without an AlarmDef.ALARM entry is shown raw,
								// and any exception from the lookup or getString falls back to the
								// raw CID too, so each CID yields exactly one name.
								if (strCID == null || AlarmDef.ALARM.get(strCID) == null) {
									m_listEventNames.add(strCID);
								} else {
									m_listEventNames.add(getString(AlarmDef.ALARM.get(strCID)));
								}
							} catch (Exception e) {
								e.printStackTrace();
								m_listEventNames.add(strCID);
							}
						}

						m_listEvent.clear();
						for (int i = 0; i < m_listEventNames.size(); i++) {
							StructEditItem item = new StructEditItem(m_listEventNames.get(i), "", StructEditItem.TYPE_LIST);
							m_listEvent.add(item);
						}
						m_simpleTextAdapter.notifyDataSetChanged();

						// Example: with a total of 20, a reply bringing the stored count to 20
						// ends loading; at 12 stored, the next pull asks again from the stored
						// offset.
						if (m_stAlarmEventTypes.getTotal() <= m_stAlarmEventTypes.getList()
								.size()) {
							m_lvAlarmEvents.finishAllLoading();
						}

					}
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
