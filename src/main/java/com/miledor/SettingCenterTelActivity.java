/*
 * Shows and edits a host's center telephone settings. On start it requests GetTel, and the handler
 * turns the reply into rows: first one per format label the reply carries when its Err result is
 * "00", then one per phone number in its list. Text rows open an edit screen whose result is
 * written back into the row and into the label map, while slider rows update both directly. Saving
 * sends the whole label map as one SetTel, and each SetTel reply triggers the next request, one
 * per phone number, until every number has been sent. changeState switches the save button and the
 * loading animation between idle and busy.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxData;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述: 中心电话联网设置界面
 */
public class SettingCenterTelActivity extends MaBaseActivity {
	private ListView m_lvSettingCenter;

	private AdapterXmlParam m_adapterSetting;
	private AnimationDrawable m_loadAnim;
	private ImageView m_loadingView;
	/**
	 * Last parsed GetTel reply; its list total also sets how many per-number SetTel requests the
	 * save chain sends.
	 */
	private StructMuxData m_stSettingCenterTel;
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * Reply labels to show, index-matched with m_arrayFormatOption, which gives each row's display
	 * name.
	 */
	private String[] m_arrayFormatLabel;
	private String[] m_arrayFormatOption;
	/**
	 * Label sets passed with the map save and with each per-number save.
	 */
	private String[] m_arraySendFormatLabel;
	private String[] m_arraySendListLabel;
	/**
	 * Label-to-value map from the GetTel reply; edits are written into it and the whole map is
	 * sent on save, so save does nothing until a reply has arrived.
	 */
	private HashMap<String, String> m_mapLabel;
	private Button m_btnSave;
	
	private boolean m_bIsSaving;				// 是否正在保存
	private int m_s32ReqListPos;                // 请求列表第几条
	private boolean m_bIsRecvFinshed;			// 是否数据接收完毕

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222: // 收到xml文档
				// 接收xml数据格式 {Host, GetTel}、{Host, SetTel}也会走这里
				StructDocument stDocument = (StructDocument) msg.obj;
				LogUtil.d("stDocument.getLabel() = " + stDocument.getLastLabel());
				// Replies carry the command as their last label: GetTel fills the list, and SetTel
				// advances the save chain.
				if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("GetTel")) {
					changeState(0);
					m_stSettingCenterTel = XmlDevice.parseMuxData(stDocument.getDocument(), "Host",
							"GetTel");
					// A repeated GetTel after a full load replaces the rows instead of appending
					// to them.
					if (m_bIsRecvFinshed){
						m_listXmlParam.clear();
					}
					
					if (m_stSettingCenterTel.getMapLabel() != null) {
						m_mapLabel = m_stSettingCenterTel.getMapLabel();
						// Format rows are built only when the Err result is "00". A label that is
						// missing or null in the map gets no row, so rows and the label array need
						// not line up.
						if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
								&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
							StructXmlParam stXmlParam;
							if (m_listXmlParam.size() > 0){
								m_listXmlParam.clear();
							}

							for (int i = 0; i < m_arrayFormatLabel.length; i++) {
								if (m_mapLabel.containsKey(m_arrayFormatLabel[i])
										&& m_mapLabel.get(m_arrayFormatLabel[i]) != null) {
									stXmlParam = new StructXmlParam();
									stXmlParam.setXmlVal(m_mapLabel.get(m_arrayFormatLabel[i]));
									stXmlParam.setOptionName(m_arrayFormatOption[i]);
									stXmlParam.setLabel(m_arrayFormatLabel[i]);
									m_listXmlParam.add(stXmlParam);
								}
							}
						}
					}
					
					// Number rows are appended after the format rows and get no label here, so the
					// save chain finds them by counting back from the end of the list.
					if(m_stSettingCenterTel.getListData() != null){
						StructMuxList structListData = m_stSettingCenterTel.getListData();
						for (int i = 0; i < structListData.getStringData().size(); i++) {
								StructXmlParam stXmlParam = new StructXmlParam();
								stXmlParam.setXmlVal(structListData.getStringData().get(i));
                                // Names are numbered from 1; for example, the third number shows
                                // as the phone label followed by "3:".
                                stXmlParam.setOptionName(getString(R.string.setting_phone_telnum) + (i + 1) + ":");
                                stXmlParam.setSelPosition(i);
								m_listXmlParam.add(stXmlParam);
						}
						m_adapterSetting.notifyDataSetChanged();
						m_bIsRecvFinshed = true;
					}else {
						// Without a number list the save button is hidden.
						m_btnSave.setVisibility(View.INVISIBLE);
                    }

				} else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("SetTel")) {
									// Every SetTel reply, whether for the map or for a number,
									// comes through here, and the toast reports only that single
									// step.
									MaApplication.setIsSetPara(true);
									changeState(0);
									if (XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetTel")) {
										ToastUtil.showToastTips(R.string.all_ctrl_success);
									} else {
										ToastUtil.showToastTips(R.string.all_ctrl_fail);
									}

									// 逐条保存列表中的号码
									if(m_s32ReqListPos < m_stSettingCenterTel.getListData().getTotal()){
										// Number rows are the last total entries, so the index is
										// size - total + pos. With 5 rows and 3 numbers, pos 0
										// reads row 2 and pos 2 reads row 4.
										String strNum = m_listXmlParam.get(m_listXmlParam.size() - m_stSettingCenterTel.getListData().getTotal() + m_s32ReqListPos).getXmlVal();
										if (null != strNum)
										{
											HashMap<String, String> mapParamAddList = new HashMap<String, String>();
											mapParamAddList.put("Type", "TYP,L|1");
											mapParamAddList.put("Pos", "S32,0,255|" + m_s32ReqListPos);
											mapParamAddList.put("Num", strNum);
											CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetTel", mapParamAddList, m_arraySendListLabel);
										}
										// The position advances even when a null number meant no
										// request was sent.
										m_s32ReqListPos++;
									}else {
										// Reached on the reply after the last number, when pos
										// equals total, and this ends the chain; with no numbers,
										// the map reply alone ends it.
										m_bIsSaving = false;
									}

				}
				break;
			case 12287: // 请求超时
				changeState(0);
				// An unanswered save ends its chain, so save may be pressed again.
				m_bIsSaving = false;
				Toast.makeText(SettingCenterTelActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				LogUtil.e("CMD = " + msg.what);
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.setting_center_tel_platform);
		setBackButton();

		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

		m_arrayFormatLabel = getResources().getStringArray(R.array.GetCenterTelFormatLabel);
		m_arrayFormatOption = getResources().getStringArray(R.array.GetCenterTelFormatOption);
		m_arraySendFormatLabel = getResources().getStringArray(R.array.SetTelFormatLabel);
		m_arraySendListLabel = getResources().getStringArray(R.array.SetTelListLabel);
		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);

		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_adapterSetting = new AdapterXmlParam(SettingCenterTelActivity.this, m_listXmlParam);
		m_adapterSetting.setIsNumberPage(true);
		m_lvSettingCenter.setAdapter(m_adapterSetting);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored until a GetTel reply has built the rows. The row position
				// doubles as the request code so that the result can be written back to that row.
				if (m_bIsRecvFinshed){
					if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
						Intent intent = new Intent();
						intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
						intent.setClass(SettingCenterTelActivity.this, SettingEditParaActivity.class);
						startActivityForResult(intent, position);
					}
				}

			}
		});

		m_adapterSetting.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int nPosition, String  strValue) {
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON) {
					// For CMD_SLBUTTON the adapter passes the row index as nPosition. The label map and the
					// row are kept in step.
					m_mapLabel.put(m_listXmlParam.get(nPosition).getLabel(), strValue);
					m_listXmlParam.get(nPosition).setXmlVal(strValue);
				}
				m_adapterSetting.notifyDataSetChanged();
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (!m_bIsSaving && m_mapLabel != null) {
						// Type is put into the shared map itself, so it stays there for later
						// saves.
						m_mapLabel.put("Type", "TYP,F|0");
						CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetTel", m_mapLabel,
								m_arraySendFormatLabel);
						changeState(1);
						// The reply chain starts at the first list number; presses while it runs
						// are ignored until it ends.
						m_s32ReqListPos = 0;
						m_bIsSaving = true;
					}
			}
		});

		m_stSettingCenterTel = new StructMuxData();
		// First list request; its reply arrives as message 41222 and builds the rows.
		CtrlManage.getSingleton().reqListbyName(m_handler, 0, "Host", "GetTel", R.array.GetCenterTelFormatLabel);
		changeState(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("onActivityResult = " + requestCode);
		if (resultCode == RESULT_OK) {
			// requestCode is the clicked row position, so it indexes m_listXmlParam directly.
			String strPara = data.getExtras().getString("PARA");
			LogUtil.d("strPara = " + strPara);
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			// Rows without a label change only in the row list; the per-number save steps read
			// number values from that list.
			if (m_listXmlParam.get(requestCode).getLabel() != null) {
				m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			}
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * State 0 is idle: the animation stops and save is shown. State 1 is busy: save is hidden
	 * while a reply is awaited. Any other value does nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case 0:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		}
	}
}
