/*
 * Shows two rows: one opens the version screen and the other reboots the device. Row 0 starts the
 * class registered under key "0" in mHmGoToClass. Row 1 opens a confirmation dialog, and on
 * confirm the code sends a reboot request through CtrlManage and shows m_dialogWait. m_handler
 * dismisses the dialog when a reply labelled "Reset" arrives and shows a toast for the result.
 */
package com.miledor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能: 其他设置
 * */
public class SettingOthersActivity extends MaBaseActivity{
	private ListView m_lvSettingOthers;
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	/**
	 * The second and third XML labels used to recognise the reboot reply and check its result.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelSet = "Reset";
	/**
	 * Maps row positions, as strings, to target screens; only row 0 is registered.
	 */
	private HashMap<String, Class<?>> mHmGoToClass;
	private LoadingDialog m_dialogWait;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		setTitle(R.string.setting_network);
		setBackButton();

		m_lvSettingOthers = (ListView) findViewById(R.id.lv_setting_system);
		mHmGoToClass = new HashMap<String, Class<?>>();
		
		// 创建数据
		m_list = new ArrayList<StructEditItem>();
		m_list.add(new StructEditItem(getString(R.string.all_know), null, StructEditItem.TYPE_TEXT_RO));
		// The key matches row 0's position, which onItemClick converts with String.valueOf.
		mHmGoToClass.put(String.valueOf(0), SettingAboutVersionActivity.class);
		m_list.add(new StructEditItem(getString(R.string.setting_reboot),null, StructEditItem.TYPE_TEXT_RO));

		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingOthers.setAdapter(m_simpleTextAdapter);
		m_lvSettingOthers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position==0) {
					Intent intent = new Intent();
					intent.setClass(SettingOthersActivity.this, mHmGoToClass.get(String.valueOf(position)));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}else if (position==1) {
					showUserDialog();
				}
			}
		});
		
		// Created once here and shown after the reboot is confirmed.
		m_dialogWait = new LoadingDialog(this);
	}

	
	public void showUserDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.setting_reboot_check));
		// The positive slot carries the cancel label and only closes the dialog, while the
		// negative slot carries the confirm label and sends the reboot.
		builder.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The reply comes back to m_handler as 41222 with last label "Reset".
				CtrlManage.getSingleton().reqReboot(m_handler);
				m_dialogWait.show();
			}
		});
		builder.create().show();
	}
	

	// 消息处理
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {

			case 41222: // 请求应答

				// 读取命令
				StructDocument stDocument = (StructDocument) msg.obj;
				// Replies with any other last label are ignored and the waiting dialog stays open.
				if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals(thirdLabelSet)) {
					if ((m_dialogWait != null) && m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();// 菊花dialog消失
					}
					if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
						ToastUtil.showToastTips(R.string.setting_reboot_success);
					} else {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}

				break;
			case 12287: // 请求超时
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

}
