/*
 * Shows and edits the device's Wi-Fi access-point settings. A GetWifiAp request sent on create
 * fills a label-to-value map and one list row for each label that has a value, and the handler
 * then unlocks editing. Tapping a row opens a list picker or a text editor, and onActivityResult
 * writes the chosen value into both the row and that same map, so the map is what Save sends back
 * with SetWifiAp. A successful SetWifiAp offers a device reboot, and the Reset reply closes the
 * wait dialog. onResume refreshes the phone's own scan results, which decide whether the Ssid row
 * uses a picker or free text.
 */
package com.miledor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingWifiActivity extends MaBaseActivity {
	/**
	 * Rows shown in the list. They are built in the handler in m_arrayLabel order and edited in
	 * place by onActivityResult, and the adapter holds this same list object.
	 */
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSetting;

	/**
	 * Set to true only after the first successful GetWifiAp reply has filled the list. Until then,
	 * row clicks and editor results are ignored; once set, later GetWifiAp replies do not rebuild
	 * the rows.
	 */
	private boolean m_bIsEdit;
	/**
	 * Display names parallel to m_arrayLabel: the row for m_arrayLabel[i] takes its title from
	 * m_arrayOption[i], so the two arrays must line up index for index.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	/**
	 * Label-to-value map parsed from the GetWifiAp reply. Edits are written into it and the whole
	 * map is sent on Save, so until a reply has been parsed it stays null and Save does nothing.
	 */
	private HashMap<String, String> m_mapLabel;
	/**
	 * Set from the Pwd read with GetWifiAp and from the Pwd editor's result. Saving asks for
	 * confirmation of an empty password.
	 */
	private String m_strPassword;
	
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;

	private WifiManager m_wifiManager;
	private List<ScanResult> m_localList;

	/**
	 * Names of the encryption choices; their indexes 0, 1 and 2 map to the Secure values written
	 * in onActivityResult.
	 */
	private String[] m_wifiEncodeTypeArray;
	/**
	 * SSIDs from the phone's last scan. onResume replaces it only when the scan is non-empty, so
	 * it is null until a scan finds a network and otherwise keeps the previous list.
	 */
	private String[] m_ssidArray;
	private int[] m_wifiResultsEncodeTypes;

	/**
	 * Request codes for the row editors. They are numbered apart from the dialog codes below, so
	 * REQUEST_CODE_PWD and CODE_DIALOG_WIFI_PSW_NULL both being 3 does not clash.
	 */
	private final int REQUEST_CODE_SSID = 1;
	private final int REQUEST_CODE_SECURE = 2;
	private final int REQUEST_CODE_PWD = 3;
	
	private final int CODE_DIALOG_WIFI_PSW_NULL = 3;
	private final int CODE_DIALOG_REBOOT = 4;
	
	private LoadingDialog m_dialogWait;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_network_wifi);

		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		m_arrayOption = getResources().getStringArray(R.array.GetWifiSettingOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetWifiSettingLabel);
		m_wifiEncodeTypeArray = getResources().getStringArray(R.array.WifiEncodeType);
		m_listXmlParam = new ArrayList<StructXmlParam>();

		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterSetting.setSelectors(m_wifiEncodeTypeArray);
		lvSetting.setAdapter(m_adapterSetting);

		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_bIsEdit) {
					StructXmlParam structXmlParam = m_listXmlParam.get(position);
					String szLabel = structXmlParam.getLabel();

					Intent intent = new Intent();
					// The editor gets the row title and its position; POSITION is read back from
					// the result in onActivityResult to find the row.
					intent.putExtra("TITLE", structXmlParam.getOptionName());
					intent.putExtra("POSITION", position);
					
					if ("Secure".equals(szLabel)) {
						intent.setClass(SettingWifiActivity.this,
								SettingSimpleListActivity.class);
						intent.putExtra("STRING_LIST", m_wifiEncodeTypeArray);
						intent.putExtra("SEL_ITEM_POS",
								structXmlParam.getSelPosition());
						startActivityForResult(intent, REQUEST_CODE_SECURE);
					} else if ("Ssid".equals(szLabel)) {
						// With scan results the SSID is picked from the list, starting at the
						// first entry; without any, the current value is edited as text. Both use
						// REQUEST_CODE_SSID, and onActivityResult tells them apart by checking
						// m_ssidArray again.
						if ((null != m_ssidArray) && (m_ssidArray.length > 0)) {
							intent.setClass(SettingWifiActivity.this,
									SettingSimpleListActivity.class);
							intent.putExtra("STRING_LIST", m_ssidArray);
							intent.putExtra("SEL_ITEM_POS", 0);
							startActivityForResult(intent, REQUEST_CODE_SSID);
						} else {
							intent.setClass(SettingWifiActivity.this,
									SettingEditParaActivity.class);
							intent.putExtra("PARA", structXmlParam.getXmlVal());
							startActivityForResult(intent, REQUEST_CODE_SSID);
						}
					} else if ("Pwd".equals(szLabel)) {
						intent.setClass(SettingWifiActivity.this,
								SettingEditParaActivity.class);
						intent.putExtra("PARA", structXmlParam.getXmlVal());
						startActivityForResult(intent, REQUEST_CODE_PWD);
					}
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_mapLabel != null) {
					// An empty password needs confirmation first; that dialog's confirm button
					// sends the same SetWifiAp request as the else branch.
					if (TextUtils.isEmpty(m_strPassword)) {
						showCodeDialog(CODE_DIALOG_WIFI_PSW_NULL);
					} else {
						CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetWifiAp",
								m_mapLabel, m_arrayLabel);
						// Hides Save and runs the spinner until the reply or a timeout reaches
						// m_handler.
						changeState(1);	
						MaApplication.setIsSetPara(true);
					}
					
				}
			}
		});
		
		// Reads the current settings; the reply reaches m_handler as message 41222 with last label
		// GetWifiAp.
		CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetWifiAp", R.array.GetWifiSettingLabel);
		changeState(1);
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE);  
		m_dialogWait = new LoadingDialog(SettingWifiActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result that comes back before GetWifiAp has filled the rows (the screen was made
		// anew meanwhile) has no row to change.
		if (resultCode == RESULT_OK && m_bIsEdit) {
			// The row index comes back in the result's POSITION extra, falling back to 0 if it is
			// absent.
			int position = intent.getIntExtra("POSITION", 0);
			String szLabel = m_listXmlParam.get(position).getLabel();

			String szParam = intent.getExtras().getString("PARA");
			// Results are read as value|index, and only a two-part result yields an index. For
			// example, "x|2" gives nChooseItem 2, while a one-part result or a non-numeric index
			// leaves -1.
			String[] szParamArray = szParam.split("\\|");
			int nChooseItem = -1;
			if (szParamArray.length == 2) {
				try {
					nChooseItem = Integer.parseInt(szParamArray[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			switch (requestCode) {
			case REQUEST_CODE_SSID:
				if ((null != m_ssidArray) && (m_ssidArray.length > 0)) {
					// The index must fall inside the current scan list. The chosen SSID goes
					// through XmlDevice.setStrValue before it is stored in both the row and the
					// map.
					if ((nChooseItem != -1) && (nChooseItem < m_ssidArray.length)) {
						m_listXmlParam.get(position).setXmlVal(
								XmlDevice.setStrValue(m_ssidArray[nChooseItem]));
						
						m_mapLabel.put(szLabel,
								XmlDevice.setStrValue(m_ssidArray[nChooseItem]));
					}
				} else {
					// In the free-text case the editor's PARA string is stored exactly as
					// returned.
					m_listXmlParam.get(position).setXmlVal(szParam);	
					m_mapLabel.put(szLabel, szParam);
				}
				
				break;
			case REQUEST_CODE_SECURE:
				// Index 1 selects the WEP value. An in-range index above 2 falls to default and
				// keeps the OPEN value.
				if ((nChooseItem != -1) && (nChooseItem < m_wifiEncodeTypeArray.length)) {	
					String szXmlVal = "TYP,OPEN|0";	
					switch (nChooseItem) {
					case 0:
						szXmlVal = "TYP,OPEN|0"; 
						break;
					case 1:
						szXmlVal = "TYP,WEP|1"; 
						break;
					case 2:
						szXmlVal = "TYP,WAP|2"; 
						break;
					default:
						break;
					}
	
					m_listXmlParam.get(position).setXmlVal(szXmlVal);
					m_mapLabel.put(szLabel, szXmlVal);
				}
				break;
			case REQUEST_CODE_PWD:
				// A one-part result only clears m_strPassword and leaves the row and map
				// unchanged. A two-part result stores its second part as the password and the
				// whole string in the row and map.
				if(szParamArray.length == 1) {
					m_strPassword = "";
				} else if (szParamArray.length == 2) {
					m_strPassword = szParamArray[1];
					m_listXmlParam.get(position).setXmlVal(szParam);
					m_mapLabel.put(szLabel, szParam);
				}
				break;
			default:
				break;
			}
			// Every accepted result redraws the list, even one that changed nothing.
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	
	/**
	 * State 0 shows Save and stops the spinner; state 1 hides Save and runs the spinner, so Save
	 * cannot be pressed while a request is pending. Any other value does nothing.
	 */
	private void changeState(int state) {		
		switch (state) {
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
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 12287: // network timeout
				changeState(0);
				// Also ends the wait of a reboot, as the Reset reply does.
				if (m_dialogWait.isShowing()) {
					m_dialogWait.dismiss();
				}
				ToastUtil.showToastTips( R.string.all_network_timeout);
				break;
			case 41222: // reply from the device
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				// The last label names the request this reply answers; a reply with an empty one
				// is ignored.
				String szCallBack = stDocument.getLastLabel();
				Document doc = stDocument.getDocument();	
				if (TextUtils.isEmpty(szCallBack)) {
					break;
				}
				if (szCallBack.equals("GetWifiAp")) {
					if(XmlDevice.parseReqIsSuccess(doc)){
						if (!m_bIsEdit) {
							m_listXmlParam.clear();
							// Rows are built in m_arrayLabel order, skipping labels the reply
							// lacks or leaves empty; only the Secure row gets the encryption names
							// as selectors.
							m_mapLabel = XmlDevice.parseThird(doc);
							// The empty-password check on Save uses this value read from the
							// device until the Pwd editor changes it.
							m_strPassword = XmlDevice.getStrResult(m_mapLabel.get("Pwd"));
							
							for (int i = 0; i < m_arrayLabel.length; i++) {
								if (m_mapLabel.containsKey(m_arrayLabel[i])
										&& !TextUtils.isEmpty(m_mapLabel
												.get(m_arrayLabel[i]))) {
									StructXmlParam option = new StructXmlParam();
									option.setXmlVal(m_mapLabel
											.get(m_arrayLabel[i]));
									option.setOptionName(m_arrayOption[i]);
									option.setLabel(m_arrayLabel[i]);
									if (m_arrayLabel[i].equals("Secure")) {
										option.setSelectorNames(m_wifiEncodeTypeArray);
									} 
									m_listXmlParam.add(option);							
								}
							}
							
							
							m_adapterSetting.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					}else{
						// Hides the Save button that changeState(0) just showed, so a failed read
						// offers nothing to save.
						m_btnSave.setVisibility(View.INVISIBLE);
					}
				} else if (szCallBack.equals("SetWifiAp")) {
					if (XmlDevice.parseReqIsSuccess(doc)) {
						// A successful write asks whether to reboot the device now.
						showCodeDialog(CODE_DIALOG_REBOOT);
						ToastUtil.showToastTips(R.string.all_ctrl_success);
					} else {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				} else if (szCallBack.equals("Reset")) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					if (!XmlDevice.parseReqIsSuccess(doc)) {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					} 
				} 
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	
	protected void onResume() {
		super.onResume();
		// Reads the phone's last scan results each time the screen resumes; no new scan is started
		// here.
		m_localList = m_wifiManager.getScanResults();
		int scanResultsCount = m_localList.size();
		if (scanResultsCount > 0) {
			m_ssidArray = new String[scanResultsCount];
			m_wifiResultsEncodeTypes = new int[scanResultsCount];

			for (int i = 0; i < scanResultsCount; i++) {
				ScanResult result = m_localList.get(i);
				m_ssidArray[i] = result.SSID;
				// WEP is tested before WPA, so capabilities naming both count as 1; 0 means
				// neither was found.
				if ((result.capabilities != null)
						&& (result.capabilities.contains("wep") || result.capabilities.contains("WEP"))) {
					m_wifiResultsEncodeTypes[i] = 1;
				} else if ((result.capabilities != null)
						&& (result.capabilities.contains("wpa") || result.capabilities.contains("WPA"))) {
					m_wifiResultsEncodeTypes[i] = 2;
				} else {
					m_wifiResultsEncodeTypes[i] = 0;
				}
			}
		}
		
	}
	
	
	/**
	 * Builds a tips dialog for one of the two codes; any other code shows a dialog with only the
	 * title.
	 */
	public void showCodeDialog(int code) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		switch (code) {
		case CODE_DIALOG_WIFI_PSW_NULL:
			builder.setMessage(getString(R.string.setting_wifi_password_empty));
			builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetWifiAp",
							m_mapLabel, m_arrayLabel);
					changeState(1);	
					MaApplication.setIsSetPara(true);
				}
			});
			builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			break;

		case CODE_DIALOG_REBOOT:
			builder.setMessage(getString(R.string.setting_wifi_reboot_now));
			builder.setPositiveButton(R.string.all_sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							// The wait dialog stays up until m_handler dismisses it, on either the
							// Reset reply or a network timeout.
							CtrlManage.getSingleton().reqReboot(m_handler);
							
							m_dialogWait.show();
						}
					});
			builder.setNegativeButton(R.string.all_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			break;
		}
		builder.create().show();
	}
}
