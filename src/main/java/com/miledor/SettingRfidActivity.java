/*
 * Lists the host's RFID cards by name and lets each card be edited, with pages fetched as the list
 * is pulled. m_listStruct holds the shown rows and m_stCards holds the full card maps; both grow
 * together, so a row's position indexes both of them. The m_isLoading flag allows only one page
 * request at a time. The flag is set when a request goes out and cleared when a GetRfid reply
 * arrives. The size of m_stCards is the offset sent for the next page.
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
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host's RFID cards, loaded page by page with GetRfid. A row opens SettingSingleRfidActivity
 * for that card, which saves it with SetRfid and returns the edited card.
 */
public class SettingRfidActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
	/**
	 * Used both as the request label and as the filter for replies.
	 */
	private final String GET_NAME = "GetRfid";

	private PullableLoadMoreListView m_lvSettingRfid;
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * One row per card, kept in the same order as m_stCards.
	 */
	private List<StructXmlParam> m_listStruct;
	/** The raw map of each card received, in host order; its size is the next page's offset. */
	private StructMutilHashMapList m_stCards;
	/**
	 * These names are passed to the card editor, so it can show the function types in the same
	 * order as this resource.
	 */
	private String[] m_arrayFncTypes;
	private boolean m_isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_rfid);
		setBackButton();

		m_arrayFncTypes = getResources().getStringArray(R.array.RfidFncType);
		m_stCards = new StructMutilHashMapList();
		m_listStruct = new ArrayList<StructXmlParam>();
		m_lvSettingRfid = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listStruct);
		m_lvSettingRfid.setAdapter(m_simpleTextAdapter);
		m_lvSettingRfid.setOnLoadListener(this);
		m_lvSettingRfid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("TITLE", m_listStruct.get(position).getOptionName());
				intent.putExtra("POSITION", position);
				intent.putExtra("HM_DATA", (Serializable) m_stCards.getList().get(position));
				intent.putExtra("FNC_TYPES", m_arrayFncTypes);
				intent.setClass(SettingRfidActivity.this, SettingSingleRfidActivity.class);
				// The row position doubles as the request code, so a result still finds its card
				// even when it carries no POSITION extra.
				startActivityForResult(intent, position);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		// The first page starts at offset 0, and the flag keeps a pull during this request from
		// sending a second one.
		CtrlManage.getSingleton().reqListbyName(m_handler, 0, GET_NAME);
		m_lvSettingRfid.setLoading();
		m_isLoading = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Falls back to the request code, which is the row position, when the result has no
			// POSITION.
			int position = data.getIntExtra("POSITION", requestCode);
			HashMap<String, String> hashMap = (HashMap<String, String>) data.getSerializableExtra("HM_DATA");
			// The whole card map is replaced with the edited one. Only the Name value is copied to
			// the shown row.
			m_stCards.getList().set(position, hashMap);
			m_listStruct.get(position).setXmlVal(hashMap.get("Name"));
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		// Only one page request at a time, and none once the host's total is held.
		int nStart = m_stCards.getList().size();
		// The offset is the number of cards already held. With 20 cards held and a total of 25,
		// the next request starts at 20.
		if (!m_isLoading && nStart < m_stCards.getTotal()) {
			CtrlManage.getSingleton().reqListbyName(m_handler, nStart, GET_NAME);
			m_lvSettingRfid.setLoading();
			m_isLoading = true;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A timeout marks the list as fully loaded, so pulling stops asking for pages.
			case 12287:
				m_lvSettingRfid.changeState(PullableLoadMoreListView.FINISH_ALL);
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			case 41222:
				StructDocument stDocument = (StructDocument) msg.obj;
				// Only GetRfid replies are handled; replies with other labels are ignored.
				if (GET_NAME.equals(stDocument.getLastLabel())) {
					processRfid(stDocument);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void processRfid(StructDocument stDocument) {
		// Cleared first so that the next pull can send a request.
		m_isLoading = false;
		StructMutilList stmList = XmlDevice.parseMultilList(stDocument.getDocument(), GET_NAME);
		// Every card gets a row, so a row's position is also the card's index and its Pos.
		for (int i = 0; i < stmList.getList().size(); i++) {
			StructXmlParam stParam = new StructXmlParam();
			stParam.setXmlVal(stmList.getList().get(i).get("Name"));
			// Card numbers continue across pages. With 10 cards already held, a page of 3 is
			// captioned card 11, 12 and 13.
			stParam.setOptionName(getString(R.string.rfid_card) + (m_stCards.getList().size() + 1 + i) + ":");
			stParam.setLabel("Name");
			m_listStruct.add(stParam);
		}
		m_stCards.getList().addAll(stmList.getList());
		// The total and offset are taken from the newest page and replace the earlier values.
		m_stCards.setTotal(stmList.getTotal());
		m_stCards.setOffset(stmList.getOffset());
		m_simpleTextAdapter.notifyDataSetChanged();
		// While cards are still missing, the list is left able to load more; once all are held,
		// paging ends.
		if (m_stCards.getList().size() < m_stCards.getTotal()) {
			m_lvSettingRfid.changeState(PullableLoadMoreListView.FINISH);
		} else {
			m_lvSettingRfid.finishAllLoading();
		}
	}
}
