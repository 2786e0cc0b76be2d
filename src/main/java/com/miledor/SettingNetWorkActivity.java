/*
 * Loads, shows and saves a device's network parameters. onCreate uses getIsHaveDhcp to choose one
 * of two label sets, requests "Host"/"GetNet" through CtrlManage, and shows the spinner. m_handler
 * gets the reply, builds m_mapLabel and m_listXmlParam from the first successful answer, and sets
 * m_bIsEdit, which unlocks row editing. Edits come back through onActivityResult or the adapter's
 * switch callback, and each one updates both the row and m_mapLabel. Save sends m_mapLabel as
 * "SetNet" with the same label set, and the reply shows a success or failure toast.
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

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能: 设置网络
 **/
public class SettingNetWorkActivity extends MaBaseActivity {

	private ListView m_lvSettingNetwork;
	private AdapterXmlParam m_adapterSetting;
	private List<StructXmlParam> m_listXmlParam;
	private Button m_btnSave;
	/**
	 * Arrays with the same suffix run in parallel: the label at index i in m_getNetLabel has its
	 * display name at index i in m_arrayOption, and the New pair works the same way.
	 */
	private String[] m_getNetLabel;
	private String[] m_getNetLabelNew;
	private String[] m_arrayOption;
	private String[] m_arrayOptionNew;
	/**
	 * Stays null until a GetNet reply succeeds, and Save does nothing while it is null.
	 */
	private HashMap<String, String> m_mapLabel;
	/**
	 * Set true by the first successful GetNet and never cleared, so rows open editors only after
	 * loading, and later GetNet replies do not rebuild the list.
	 */
	private boolean m_bIsEdit;
	/**
	 * Chooses the label set for both the get request and the set request.
	 */
	private boolean m_bIsHaveDhcp;
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		setTitle(R.string.setting_network);
		setBackButton();
		m_loadingView = (ImageView) this.findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetNetOption);
		m_arrayOptionNew = getResources().getStringArray(R.array.GetNetOptionNew);
		m_getNetLabel = getResources().getStringArray(R.array.GetNetLabel);
		m_getNetLabelNew = getResources().getStringArray(R.array.GetNetLabel_New);

		m_listXmlParam = new ArrayList<StructXmlParam>();

		m_lvSettingNetwork = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSettingNetwork.setAdapter(m_adapterSetting);
		m_lvSettingNetwork.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Before the list is built, clicks do nothing.
				if (m_bIsEdit) {
					// 类型 1: 可编辑参数
					if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
						Intent intent = new Intent();
						intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
						intent.setClass(SettingNetWorkActivity.this, SettingEditParaActivity.class);
						// The request code is the row position, so onActivityResult can find the
						// edited row in m_listXmlParam.
						startActivityForResult(intent, position);
					}
				}
			}
		});

		m_adapterSetting.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int nPosition, String strEnable) {

				// nPosition is a row index. The map and the row are updated together, so the save sends
				// what the list shows.
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON) {
					m_mapLabel.put(m_listXmlParam.get(nPosition).getLabel(), strEnable);
					m_listXmlParam.get(nPosition).setXmlVal(strEnable);
				}
				// The adapter is refreshed even when nWhat is not CMD_SLBUTTON.
				m_adapterSetting.notifyDataSetChanged();
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_mapLabel != null) {
					CtrlManage.getSingleton().reqSimpleSet(m_handler,
						"Host",
						"SetNet",
						m_mapLabel,
						m_bIsHaveDhcp ? m_getNetLabelNew : m_getNetLabel);
					// Hides Save and starts the spinner until the 41222 or 12287 case in m_handler
					// calls changeState(0).
					changeState(1);
				}
			}
		});

		// Must be set before the request and before any reply, because both the label array and
		// the list-building branch depend on it.
		m_bIsHaveDhcp = getIsHaveDhcp();
		// The get request takes the array resource id, while the set request takes the string
		// arrays already loaded.
		CtrlManage.getSingleton().reqSimpleGetParam(m_handler,
			"Host",
			"GetNet",
			m_bIsHaveDhcp ? R.array.GetNetLabel_New : R.array.GetNetLabel);
		changeState(1);
	}

	/**
	 * True only when the stored device version is at least 45 and the device type is 0. For
	 * example, version 45 with type 0 gives true, version 44 with type 0 gives false, and version
	 * 50 with type 1 gives false.
	 */
	private boolean getIsHaveDhcp() {
		boolean bIsHaveDhcp = false;
		int nDevVersion = SharedPreferencesUtil.getLoginDevVersion();
		int nDeviceType = SharedPreferencesUtil.getLoginDevType();

		if (nDevVersion >= 45) {
			if (nDeviceType == 0) {
				bIsHaveDhcp = true;
			}
		}
		return bIsHaveDhcp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("onActivityResult = " + requestCode);

		// A cancelled or other result leaves both the row and the map as they were.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String strPara = extras.getString("PARA");
			LogUtil.d("strPara = " + strPara);
			// requestCode is the row index passed at startActivityForResult.
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * State 0 is idle (spinner stopped and hidden, Save shown) and state 1 is busy; any other
	 * value is ignored.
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

		default:
			break;
		}
	}

	// 消息处理
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222: // 请求应答

				// Every reply stops the spinner first, including a null or unlabeled document that
				// is dropped right after.
				changeState(0);

				// 读取命令
				StructDocument stDocument = (StructDocument) msg.obj;

				if (stDocument == null || stDocument.getLastLabel() == null) {
					break;
				}

				if (stDocument.getLastLabel().equals("GetNet")) {
					// Turns the reply into a label-to-value map, which becomes m_mapLabel on
					// success.
					HashMap<String, String> mapLabel = XmlDevice.parseThird(stDocument.getDocument());
					
					if (XmlDevice.getLabelResult(mapLabel.get("Err"))!=null) {
						
						// "00" marks success. The list and the map Save sends are built only from
						// the first successful reply.
						if (XmlDevice.getLabelResult(mapLabel.get("Err")).equals("00")&& m_bIsEdit==false) {
							m_mapLabel = mapLabel;
							m_listXmlParam.clear();
							//增加提示参数值
							if (SharedPreferencesUtil.getLoginDevType()==1) {
								StructXmlParam xmlParam = new StructXmlParam();
								xmlParam.setType(StructXmlParam.TYPE_HEAD_TIPS);
								xmlParam.setOptionName(getString(R.string.setting_param_tips));
								m_listXmlParam.add(xmlParam);
							}
							if (m_bIsHaveDhcp) {
								for (int i = 0; i < m_getNetLabelNew.length; i++) {
									
									// A label that is missing from the reply or has a null value
									// gets no row, so row index and array index can differ. The
									// label is kept on the row for map updates.
									if (m_mapLabel.containsKey(m_getNetLabelNew[i]) && m_mapLabel.get(m_getNetLabelNew[i])!=null) {
										StructXmlParam xmlParam = new StructXmlParam();
										xmlParam.setXmlVal(m_mapLabel.get(m_getNetLabelNew[i]));
										xmlParam.setOptionName(m_arrayOptionNew[i]);
										xmlParam.setLabel(m_getNetLabelNew[i]);
										m_listXmlParam.add(xmlParam);
									}
								}
							} else {
								for (int i = 0; i < m_getNetLabel.length; i++) {
									
									if (m_mapLabel.containsKey(m_getNetLabel[i]) && m_mapLabel.get(m_getNetLabel[i])!=null) {
										StructXmlParam xmlParam = new StructXmlParam();
										xmlParam.setXmlVal(m_mapLabel.get(m_getNetLabel[i]));
										xmlParam.setOptionName(m_arrayOption[i]);
										xmlParam.setLabel(m_getNetLabel[i]);
										m_listXmlParam.add(xmlParam);
									}
								}
							}
							m_adapterSetting.notifyDataSetChanged();
							m_bIsEdit=true;
							// With no rows, Save is hidden again after changeState(0) showed it.
							if (m_listXmlParam.size()<1) {
								m_btnSave.setVisibility(View.INVISIBLE);
							}
						}
						
					}
					
				} else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("SetNet")) {

					// This flag is set whether or not the set succeeded.
					MaApplication.setIsSetPara(true);
					if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "SetNet")) {
						ToastUtil.showToastTips(R.string.all_ctrl_success);
					} else {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			case 12287: // 请求超时
				// A timeout restores the idle UI. If it was the GetNet that timed out, m_bIsEdit
				// stays false and the list stays empty.
				changeState(0);
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			default:
				LogUtil.e("CMD = " + msg.what);
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

}
