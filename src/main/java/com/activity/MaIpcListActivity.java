/*
 * Lists the IPC devices through AdapterIpc and routes taps: a short tap opens video for the
 * device, and a long tap opens a popup with edit, delete and cancel. The long-pressed position is
 * kept in m_s32OperateIndex and later used as the index into NetManageAll's IPC list. Add and edit
 * both open MaIpcEditActivity. Delete asks for confirmation and sends IpcDel to the host;
 * m_handler redraws the list when the reply reports success. A mask view shows with the popup and
 * dismisses it when tapped.
 */
package com.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.adapter.AdapterIpc;
import com.glnk.MaIpcVideoGlnkActivity;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.custom.CustomDialog;
import com.tech.custom.PopupView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructP2pDevInfo;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.ViewUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频管理
 *
 */
public class MaIpcListActivity extends MaBaseActivity
{
	private Context				m_context;
	private LoadingDialog		m_dialogWait;
	private AdapterIpc			m_adpaterIpc;
	
	private View				m_viewMask;					// 遮罩视图
	private PopupView			m_popupView;
	
	private int					m_s32OperateIndex;			// 长按的列表项索引
	
	private AdapterView.OnItemClickListener	m_onItenClickListener		= new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A DID with exactly three '-' parts whose last part is "KNLG" goes to the Glnk player
			// with the middle part as device id, e.g. "X-12345-KNLG" passes "12345"; all other
			// DIDs take the run-flag path below.
			StructP2pDevInfo info = (StructP2pDevInfo)parent.getItemAtPosition(position);
			String str_did = info.getDid();
			String[] arrayDidParts = str_did.split("-");
			if(arrayDidParts.length == 3 && "KNLG".equals(arrayDidParts[2])){
				Intent it = new Intent(m_context, MaIpcVideoGlnkActivity.class);
				it.putExtra("IT_DEV_ID", arrayDidParts[1]);
				startActivity(it);
			}else{
			// Run flags 1 and 2 count as offline; 0 or anything above 2 lets the tap proceed, and
			// then only if the device has at least one video channel.
			int flag = info.getRunFlag();
			if((flag == 0) || flag > 2)
			{
				if(info.getVideoCh() > 0)
				{
					Intent it = new Intent(m_context, MaVideoManageMultiDevActivity.class);
					it.putExtra("DID", str_did);
					startActivity(it);
				}
				else
					ToastUtil.showToastTips(getString(R.string.all_no) + " " + getString(R.string.select_ch));
			}
			else
				ToastUtil.showToastTips(R.string.all_offline);
			}
			
		}
	};
	
	private AdapterView.OnItemLongClickListener	m_onItemLongClickListener	= new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Saved for the popup handler, which runs after this returns; returning true consumes
			// the long press so the short-tap listener does not fire too.
			m_s32OperateIndex = position;
			
			m_popupView.show();
			return true;
		}
	};
	
	private View.OnClickListener		m_onClickListener			= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId())
			{
			case R.id.iv_more:// 添加ipc
				Intent it = new Intent(m_context, MaIpcEditActivity.class);
				it.putExtra("FROM", "ADD");
				it.putExtra("TITLE", getString(R.string.all_ipc));
				// The request code is not checked on return; any RESULT_OK refreshes the list.
				startActivityForResult(it, 100);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			
			case R.id.view_mask:
				if(m_popupView.isShow())
					m_popupView.dismiss();
				break;
			}
		}
	};
	
	private Handler				m_handler					= new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what)
			{
			// Reply to an IpcDel sent from showUserDialog; the wait dialog is dismissed first so
			// it closes even if the reply cannot be used.
			case 41222:// 请求结果
				m_dialogWait.dismiss();
				StructDocument xmlDoc = (StructDocument)msg.obj;
				
				if(xmlDoc == null || xmlDoc.getLastLabel() == null)
					return false;
				
				if(xmlDoc.getLastLabel().equals("IpcDel"))
				{
					if(XmlDevice.parseReqIsSuccess(xmlDoc.getDocument()))
					{
						ToastUtil.showToastTips(R.string.all_ctrl_success);
						// Only asks the adapter to redraw; no entry is removed here.
						m_adpaterIpc.notifyDataSetChanged();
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
		
		m_context = MaIpcListActivity.this;
		
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.all_ipc);
		setBackButton();
		
		ListView v_SettingList = (ListView)findViewById(R.id.lv_setting_system);
		
		initPopupView();
		
		m_adpaterIpc = new AdapterIpc(this);
		
		/*---------------- 为控件赋值 ----------------*/
		v_SettingList.setAdapter(m_adpaterIpc);
		v_SettingList.setOnItemClickListener(m_onItenClickListener);
		v_SettingList.setOnItemLongClickListener(m_onItemLongClickListener);
		
		ImageView iv_More = (ImageView)ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		iv_More.setImageResource(R.drawable.all_add);
		iv_More.setVisibility(View.VISIBLE);
		
		// Created once and shared by showUserDialog, which shows it, and m_handler, which
		// dismisses it.
		m_dialogWait = new LoadingDialog(MaIpcListActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 添加ipc结束后返回
		if(resultCode == RESULT_OK)
		{
			m_adpaterIpc.notifyDataSetChanged();
		}
	}
	
	/**
	 * Only the positive button sends the request: the DID is encoded with XmlDevice.setStrValue
	 * and sent as the only label, and the wait dialog stays up until m_handler gets the reply.
	 */
	public void showUserDialog(final String did)
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(MaIpcListActivity.this);
		customBuilder.setTitle(R.string.all_tips);
		customBuilder.setMessage(getString(R.string.setting_del_dialog_message));
		customBuilder.setPositiveButton(R.string.all_sure, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("Did", XmlDevice.setStrValue(did));
				CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "IpcDel", param, new String[] { "Did" });
				m_dialogWait.show();
			}
		});
		customBuilder.setNegativeButton(R.string.all_cancel, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		customBuilder.create().show();
	}
	
	/**
	 * Builds the popup inside layout_popup with three entries in the order edit, delete, cancel;
	 * the click handler switches on positions 0, 1 and 2, so reordering the entries changes what
	 * each one does.
	 */
	private void initPopupView()
	{
		m_viewMask = findViewById(R.id.view_mask);
		LinearLayout layout_Popup = (LinearLayout)findViewById(R.id.layout_popup);
		m_popupView = new PopupView(this, R.layout.popup_listview);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_popupView.setLayoutParams(params);
		layout_Popup.addView(m_popupView);
		
		ViewUtil.setViewListener(this, R.id.view_mask, m_onClickListener);
		
		ListView lv_List = (ListView)m_popupView.getView().findViewById(R.id.lv_list);
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		map = new HashMap<String, Object>();
		map.put("name", getString(R.string.all_edit));
		listData.add(map);
		map = new HashMap<String, Object>();
		map.put("name", getString(R.string.all_del));
		listData.add(map);
		map = new HashMap<String, Object>();
		map.put("name", getString(R.string.all_cancel));
		listData.add(map);
		SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.item_simple_text, new String[] { "name" }, new int[] { R.id.tv_name });
		lv_List.setAdapter(adapter);
		lv_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first also hides the mask through the status listener set below.
				m_popupView.dismiss();
				
				switch(position)
				{
				case 0:// 编辑
					Intent it = new Intent(m_context, MaIpcEditActivity.class);
					it.putExtra("FROM", "EDIT");
					it.putExtra("TITLE", getString(R.string.all_ipc));
					// Started with startActivity, so the edit screen's result does not reach
					// onActivityResult here.
					it.putExtra("DID", NetManageAll.getSingleton().getIpcInfo(m_s32OperateIndex).getDid());
					startActivity(it);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				
				case 1:// 删除
					String did = NetManageAll.getSingleton().getIpcInfo(m_s32OperateIndex).getDid();
					// An empty DID ends the action with no dialog.
					if(TextUtils.isEmpty(did))
						break;
					
					showUserDialog(did);
					break;
				
				default:
					break;
				}
			}
		});
		
		// Keeps the mask in step with the popup, so a tap outside the popup lands on view_mask and
		// closes it.
		m_popupView.setOnStatusListener(new PopupView.onStatusListener() {
			
			@Override
			public void onShow() {
				m_viewMask.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onDismiss() {
				m_viewMask.setVisibility(View.GONE);
			}
		});
	}
}
