/*
 * Builds a parameter list for adding or editing one IPC entry, then sends it to the host as an
 * IpcAdd or IpcEdit request. onCreate fills m_mapLabel (label to encoded value), in edit mode from
 * the database record for the DID and in add mode from defaults. It then turns each label of
 * R.array.IpcEditLabel found in the map into a list row. Row edits come back through
 * onActivityResult or the adapter callback and update both the row and m_mapLabel by label.
 * saveParam checks the DID, sends the map and waits; m_handler gets the reply, restores the button
 * and closes the screen on success.
 */
package com.activity;

import android.content.Context;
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

import com.miledor.SettingEditParaActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.database.MaDataBase;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructP2pDevInfo;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaIpcEditActivity extends MaBaseActivity
{
	private Context											m_context;
	private Button											m_btnSave;
	private AnimationDrawable								m_loadAnim;
	private ImageView										m_loadingView;
	/**
	 * Rows shown by the adapter; a row's index doubles as the request code for its child screen,
	 * so onActivityResult maps a result straight back to its row.
	 */
	private List<StructXmlParam>							m_listData;
	private AdapterXmlParam									m_adapterXmlParam;
	
	/**
	 * "EDIT" selects edit mode; any other value, including null, means add mode.
	 */
	private String											m_strFromAction;
	private String											m_strDid;
	
	private String[]										m_arrayIpcEditLabel;
	private String[]										m_arrayOptionName;
	/**
	 * Label to encoded value, each value written as a prefix, a '|' and the field text (e.g.
	 * "S32,0,256|1"); this map, not m_listData, is what saveParam sends.
	 */
	private HashMap<String, String>							m_mapLabel;
	
	private CallBackListener								m_adapterCallBack	= new CallBackListener() {
		@Override
		public void onVideoCallBack(int what, int arg, String value) {
			switch(what)
			{
			case AdapterXmlParam.CMD_SLBUTTON:// 参数编辑
				// arg is the row index; the value is stored under that row's label so the map that
				// is sent matches what the row displays.
				m_mapLabel.put(m_listData.get(arg).getLabel(), value);
				m_listData.get(arg).setXmlVal(value);
				break;
			
			// For action rows arg is also the row index, used as the request code; any result
			// carrying FROM_ACTIVITY "ADD" is treated by onActivityResult as a new DID for row 0.
			case StructXmlParam.TYPE_LAYOUT_BUTTON:// 操作选项
				// The value is compared with the same localized strings used as option names in
				// onCreate, so both must come from the same string resources.
				if(value.equals(m_context.getResources().getString(R.string.setting_search_device)))
				{
					Intent it = new Intent(m_context, MaSearchDeviceActivity.class);
					it.putExtra("FROM_ACTIVITY", "ADD");
					startActivityForResult(it, arg);
				}
				else if(value.equals(m_context.getResources().getString(R.string.capture_scan_code_adding_device)))
				{
					Intent it = new Intent(m_context, MaCaptureActivity.class);
					it.putExtra("ACTIVITY_CLASS", MaCaptureActivity.ACTIVITY_ADD_IPC);
					startActivityForResult(it, arg);
				}
				break;
			}
		};
	};
	
	private View.OnClickListener							m_onClickListener	= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btn_right:
				saveParam();
				break;
			}
		}
	};
	
	private Handler											m_handler			= new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what)
			{
			// Timeout: changeState(0) brings the save button back so the user can retry.
			case 12287:// 请求超时
				changeState(0);
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			
			// Reply to the request sent by saveParam; the last label tells which command it
			// answers.
			case 41222:// 请求结果
				changeState(0);
				
				StructDocument xmlDoc = (StructDocument)msg.obj;
				
				// A missing document or label is ignored; the spinner was already stopped above.
				if(xmlDoc == null || xmlDoc.getLastLabel() == null)
					return false;
				
				if(xmlDoc.getLastLabel().equals("IpcAdd"))
				{
					if(XmlDevice.parseReqIsSuccess(xmlDoc.getDocument()))
					{
						ToastUtil.showToastTips(R.string.all_ctrl_success);
						// RESULT_OK lets the calling screen refresh its list.
						setResult(RESULT_OK, new Intent());
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
					else
					{
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				else if(xmlDoc.getLastLabel().equals("IpcEdit"))
				{
					if(XmlDevice.parseReqIsSuccess(xmlDoc.getDocument()))
					{
						ToastUtil.showToastTips(R.string.all_ctrl_success);
						setResult(RESULT_OK, new Intent());
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
					else
					{
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			
			default:
				LogUtil.e("CMD = " + msg.what);
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_listData = new ArrayList<StructXmlParam>();
		
		m_context = MaIpcEditActivity.this;
		
		Intent it = getIntent();
		String str_title = it.getStringExtra("TITLE");
		m_strFromAction = it.getStringExtra("FROM");
		m_strDid = it.getStringExtra("DID");
		
		// Edit mode loads the stored record for the DID before the layout is built; each value
		// gets its own prefix, e.g. Zone becomes "S32,0,256|" plus the stored zone.
		if(m_strFromAction != null && m_strFromAction.equals("EDIT"))// 编辑模式
		{
			m_mapLabel = new HashMap<String, String>();
			StructP2pDevInfo p2pDevInfo = new MaDataBase(this).fetchIpcDataWithDid(m_strDid);
			m_mapLabel.put("Did", "STR,32|" + p2pDevInfo.getDid());
			m_mapLabel.put("UserId", "STR,32|" + p2pDevInfo.getUserId());
			m_mapLabel.put("UserPsw", "PWD,16|" + p2pDevInfo.getPsw());
			m_mapLabel.put("Zone", "S32,0,256|" + p2pDevInfo.getZone());
			m_mapLabel.put("Enable", "BOL|" + p2pDevInfo.getEnable());
		}
		
		setContentView(R.layout.activity_setting_system);
		
		setBackButton();// 显示返回按钮
		setTitle(str_title);// 设置栏目标
		
		m_loadingView = (ImageView)findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		// The loading spinner sits in the header's iv_more view; changeState swaps it with the
		// save button.
		m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();
		
		// Both arrays are read with the same index, so IpcEditLabel[i] is the field label and
		// EditIpcOption[i] its caption; they must be in the same order, and the caption array
		// needs at least as many entries.
		m_arrayIpcEditLabel = getResources().getStringArray(R.array.IpcEditLabel);
		m_arrayOptionName = getResources().getStringArray(R.array.EditIpcOption);
		
		/*---------------- 为控件赋值 ----------------*/
		if(m_strFromAction != null && m_strFromAction.equals("EDIT"))// 编辑模式
		{
			String str_Did = m_mapLabel.get("Did");
			m_mapLabel.put("Did", str_Did);
		}
		else// 添加模式
		{
			m_mapLabel = new HashMap<String, String>();
			// Add-mode DID starts with the current P2P code head so it can pass the prefix check
			// in saveParam, followed by a placeholder body.
			m_mapLabel.put("Did", "STR,32|" + CtrlManage.getSingleton().getP2pCodeHead() + "-000000-00000");
			m_mapLabel.put("UserId", "STR,32|" + "admin");
			m_mapLabel.put("UserPsw", "PWD,16|" + "");
			m_mapLabel.put("Zone", "S32,0,256|" + "1");
			m_mapLabel.put("Enable", "BOL|" + "T");
		}
		// Only labels present in the map with a non-null value get a row, so rows follow
		// IpcEditLabel order and row 0 is the first such label.
		for(int i = 0; i < m_arrayIpcEditLabel.length; i++)
		{
			if(!m_mapLabel.containsKey(m_arrayIpcEditLabel[i]) || m_mapLabel.get(m_arrayIpcEditLabel[i]) == null)
				continue;
			
			StructXmlParam para = new StructXmlParam();
			para.setXmlVal(m_mapLabel.get(m_arrayIpcEditLabel[i]));
			para.setOptionName(m_arrayOptionName[i]);
			para.setLabel(m_arrayIpcEditLabel[i]);
			
			m_listData.add(para);
		}
		
		// 添加操作选项
		if(m_strFromAction == null || !m_strFromAction.equals("EDIT"))
		{
			// Add mode appends a blank row and two action rows; they have no label, so they never
			// enter m_mapLabel.
			StructXmlParam struct_xmlparam_AddDid = new StructXmlParam();
			struct_xmlparam_AddDid.setType(StructXmlParam.TYPE_EMPTY);
			m_listData.add(struct_xmlparam_AddDid);
			
			StructXmlParam struct_xmlparam_SearchDevice = new StructXmlParam();
			struct_xmlparam_SearchDevice.setType(StructXmlParam.TYPE_LAYOUT_BUTTON);
			struct_xmlparam_SearchDevice.setOptionName(getString(R.string.setting_search_device));
			m_listData.add(struct_xmlparam_SearchDevice);
			
			StructXmlParam struct_xmlparam_ScanCode = new StructXmlParam();
			struct_xmlparam_ScanCode.setType(StructXmlParam.TYPE_LAYOUT_BUTTON);
			struct_xmlparam_ScanCode.setOptionName(getString(R.string.capture_scan_code_adding_device));
			m_listData.add(struct_xmlparam_ScanCode);
		}
		
		ListView lv_Setting = (ListView)findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(MaIpcEditActivity.this, m_listData);
		lv_Setting.setAdapter(m_adapterXmlParam);
		lv_Setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only rows of type 1 open the single-parameter editor, with the position as the
				// request code.
				switch(m_listData.get(position).getType())
				{
				case 1:// 可编辑参数
					// In edit mode the first row is sent with EDITABLE=DISABLE.
					if(position == 0 && m_strFromAction != null && m_strFromAction.equals("EDIT"))// 编辑模式下首项不可编辑
					{
						intent.putExtra("EDITABLE", "DISABLE");
					}
					intent.putExtra("TITLE", m_listData.get(position).getOptionName());
					intent.putExtra("PARA", m_listData.get(position).getXmlVal());
					intent.setClass(m_context, SettingEditParaActivity.class);
					startActivityForResult(intent, position);
					break;
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(m_adapterCallBack);
		
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(m_onClickListener);
	}
	
	/**
	 * Picks the command from the mode and refuses to send when the P2P code head is unknown or the
	 * DID text does not start with it. Otherwise it sends the whole map in IpcEditLabel order.
	 * changeState(1) hides the save button, so no second request can be sent until m_handler calls
	 * changeState(0).
	 */
	private void saveParam()
	{
		String str_Cmd;
		if(m_strFromAction != null && m_strFromAction.equals("EDIT"))// 编辑模式
		{
			str_Cmd = "IpcEdit";
		}
		else// 添加模式
		{
			str_Cmd = "IpcAdd";
		}
		
		String str_Did = m_mapLabel.get("Did");
		String p2pCodeHead = CtrlManage.getSingleton().getP2pCodeHead();
		// Example: with head "ABC" and a Did value whose getStrResult text is "ABC-000000-00000"
		// the check passes; "XYZ-1" shows the format error and nothing is sent.
		if(p2pCodeHead == null || XmlDevice.getStrResult(str_Did) == null || !XmlDevice.getStrResult(str_Did).startsWith(p2pCodeHead))
		{
			ToastUtil.showToastTips(R.string.all_set_format_err);
			return;
		}
		m_mapLabel.put("Did", str_Did);
		CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", str_Cmd, m_mapLabel, m_arrayIpcEditLabel);
		changeState(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result with FROM_ACTIVITY "ADD" (from search or scan) always goes into row 0, whatever
		// the request code; any other result is from the parameter editor, and its request code is
		// the row index.
		if(resultCode == RESULT_OK)
		{
			String info = null;
			if((info = data.getExtras().getString("FROM_ACTIVITY")) != null && info.equals("ADD"))
			{
				String str_did_xmlVal = data.getExtras().getString("DID_XMLVAL");
				if(str_did_xmlVal == null)
					return;
				
				String str_did = XmlDevice.getStrResult(str_did_xmlVal);
				// The DID is re-encoded with the "STR,32|" prefix so the row and the map keep the
				// same format as the defaults.
				m_listData.get(0).setXmlVal("STR,32|" + str_did);
				m_mapLabel.put(m_listData.get(0).getLabel(), "STR,32|" + str_did);
				m_adapterXmlParam.notifyDataSetChanged();
			}
			else
			{
				String str_EditParaXmlVal = data.getExtras().getString("PARA");
				String str_EditParaSave = data.getExtras().getString("PARA_SAVE");
				m_listData.get(requestCode).setXmlVal(str_EditParaXmlVal);
				// A non-empty PARA_SAVE is what gets sent, while PARA is what the row shows;
				// otherwise PARA serves both, and a null PARA leaves the map entry as it was.
				if(str_EditParaSave != null && !str_EditParaSave.equals(""))
					m_mapLabel.put(m_listData.get(requestCode).getLabel(), str_EditParaSave);
				else if(str_EditParaXmlVal != null)
					m_mapLabel.put(m_listData.get(requestCode).getLabel(), str_EditParaXmlVal);
				m_adapterXmlParam.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 0 means idle (spinner stopped, save button visible), 1 means waiting for a reply; other
	 * values do nothing.
	 */
	private void changeState(int state)
	{
		switch(state)
		{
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
}
