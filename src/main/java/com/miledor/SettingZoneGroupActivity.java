/*
 * Lists the host's overlap-zone entries page by page and opens an editor for each entry. onCreate
 * sends no request; each page is fetched from onLoad with GetOverlapZone, at an offset equal to
 * the number of entries held. m_handler appends one numbered row to m_list and one map to
 * m_stSettingZoneGroup per entry. Because both lists grow together in the same order, a row's
 * position is also its map's index.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.view.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingZoneGroupActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
	private PullableLoadMoreListView m_lvSettingZone;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private List<StructEditItem> m_list;	
	//界面数据
	private StructMutilList m_stSettingZoneGroup;
	//界面是否加载中
	private boolean m_isLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_relation_zone);
		setBackButton();
		m_lvSettingZone = (PullableLoadMoreListView)findViewById(R.id.lv_list);
		// 初始化界面数据
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingZone.setAdapter(m_simpleTextAdapter);
		m_lvSettingZone.setOnLoadListener(this);
		m_lvSettingZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row this screen adds is TYPE_LIST, so each tap opens the editor.
				if (m_list.get(position).getType() == StructEditItem.TYPE_LIST) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("POSITION", position);
					intent.putExtra("HM_DATA", (Serializable) m_stSettingZoneGroup.getList().get(position));
					intent.setClass(SettingZoneGroupActivity.this, SettingSingleZoneGroupActivity.class);
					// The position is also the request code, which onActivityResult uses when the
					// result carries no POSITION.
					startActivityForResult(intent, position);
				}

			}
		});

		// This starts with a total of 0, which onLoad treats as nothing fetched yet, so the first
		// pull requests from offset 0.
		m_stSettingZoneGroup = new StructMutilList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			int position = data.getIntExtra("POSITION", requestCode);
			HashMap<String, String> hashMap = (HashMap<String, String>)data.getSerializableExtra("HM_DATA");
			// Only the stored map is replaced; the row's numbered title and empty value are left
			// as they were.
			m_stSettingZoneGroup.getList().set(position, hashMap);
			// 刷新UI
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad(PullableLoadMoreListView pullableListView) {
		// The check is posted as a message 1 ms later instead of running inside the list's
		// callback.
		new Handler() {
			public void handleMessage(android.os.Message msg){
				// Example: a total of 12 with 10 entries held requests offset 10; a total of 0
				// always requests, starting from the current size.
				if (!m_isLoading && (m_stSettingZoneGroup.getTotal() == 0
						|| m_stSettingZoneGroup.getList().size() < m_stSettingZoneGroup.getTotal())) {
					CtrlManage.getSingleton().reqListbyName(m_handler, m_stSettingZoneGroup.getList().size(), "GetOverlapZone");
					m_isLoading = true;
					m_lvSettingZone.setLoading();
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
				m_isLoading = false;
				// Unlike a parsed reply, a timeout ends loading with finishAllLoading rather than
				// finishLoading.
				m_lvSettingZone.finishAllLoading();
				Toast.makeText(SettingZoneGroupActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			// XML数据包
			case 41222:
				StructDocument stDocument = (StructDocument)msg.obj;
				if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("GetOverlapZone")) {
					// The flag clears and loading stops before parsing, so a failed parse below
					// still leaves the flag clear.
					m_isLoading = false;
					m_lvSettingZone.finishLoading();
					StructMutilList structMutilList = XmlDevice.parseMultilList(stDocument.getDocument(), "GetOverlapZone");
					if (structMutilList == null) {
						m_lvSettingZone.finishAllLoading();
						return false;
					}
					for (int i = 0; i < structMutilList.getList().size(); i++) {
						// Numbering runs across pages. Example: with 5 entries held, the first new
						// row is titled with the prefix plus 6 and a colon.
						StructEditItem structItem = new StructEditItem(getString(R.string.setting_relation_zone) + 
								String.valueOf(m_stSettingZoneGroup.getList().size() + 1 + i) + ":", "", StructEditItem.TYPE_LIST);
						m_list.add(structItem);
					}
					m_stSettingZoneGroup.getList().addAll(structMutilList.getList());
					m_stSettingZoneGroup.setOffset(structMutilList.getOffset());
					// The total comes from the latest page and overwrites the previous value.
					m_stSettingZoneGroup.setTotal(structMutilList.getTotal());
					//刷新界面
					m_simpleTextAdapter.notifyDataSetChanged();
					// An empty first page with a total of 0 also ends loading here, since 0 <= 0.
					if (m_stSettingZoneGroup.getTotal() <= m_stSettingZoneGroup.getList().size()) {
						m_lvSettingZone.finishAllLoading();
					}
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
}
