/*
 * Edits one wireless switch's parameters, which arrive from the calling screen as a label-to-value
 * map, shows them in a list, and can either save them to the host or toggle the switch at once.
 * onCreate builds the rows from the display label array, adds a group-break row and a status
 * switch row, and wires three entry points: row clicks open the text editor or the hour/minute
 * dialog, the adapter switch callback sends OpSwitch, and the save button sends SetSwitchInfo.
 * Replies reach m_handler, which stops the loading animation and, after a successful save, returns
 * the position and the edited map to the caller. Edits from the child screen and the dialog update
 * both the row and m_mapLabel, so the map sent on save carries them.
 */
package com.miledor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingSingleSwitchEditActivity extends MaBaseActivity
{
	
	private Button m_btnSave;
	private ListView m_lvSimpleSmartSetting;
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	private boolean m_bIsSaving;//是否为保存状态
	private String [] m_arrayLabel; //控件ID
	private String [] m_arraySendLabel; //保存
	private String [] m_arrayOpSendLabel; //发送字符串
	private String [] m_arrayOption;  //支持多语言-标题名字
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * Label-to-encoded-value map shared by the rows, both requests and the result sent back to the
	 * caller.
	 */
	private HashMap<String,String> m_mapLabel;
	/**
	 * Rows in display order; the last element is the status switch row, and the OpSwitch reply
	 * handler writes into it by that position.
	 */
	private List<StructXmlParam> m_list;
	/**
	 * Switch position, sent as the Pos value and returned to the caller; for login device type 1
	 * it is replaced by the map's Num value.
	 */
	private int m_s32Position;
	private Dialog m_winDialog;
	private WheelUtil m_wheelUtil;
	/**
	 * Request map for OpSwitch: Pos is fixed once in onCreate, and En is overwritten on every
	 * toggle.
	 */
	private HashMap<String,String> m_hmOpSend;
	/*
	 * 消息处理：网络超时、保存结果与手动开关结果
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			LogUtil.d("m_handler 0x"+Integer.toHexString(msg.what));
			switch (msg.what)
			{
			case 12287: // 网络超时
				changeState(0);
				m_bIsSaving = false;
				ToastUtil.showToastTips(R.string.all_network_timeout); //提示请求超时
				break;
			case 41222: // XML 应答
				changeState(0);
				StructDocument stDocument = (StructDocument)msg.obj;
				if (stDocument == null || stDocument.getLastLabel() == null)
				{
					return false;
				}
				if (stDocument.getLastLabel().equals("SetSwitchInfo"))
				{
					m_bIsSaving = false;
					// A successful save closes this screen with RESULT_OK; a failed one only shows
					// a toast and keeps the edits on screen.
					if (XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetSwitchInfo"))
					{
						ToastUtil.showToastTips(R.string.all_ctrl_success); 
						Intent data = new Intent();
						data.putExtra("POSITION", m_s32Position);
						// The edited map goes back so the caller can refresh its copy for this
						// position.
						data.putExtra("HM_DATA", m_mapLabel);
				        // Activity finished ok, return the data
				        setResult(Activity.RESULT_OK, data);
				        finish();    
				        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
					else
					{
						ToastUtil.showToastTips(R.string.all_ctrl_fail); 
					}
				}
				else if (stDocument.getLastLabel().equals("OpSwitch"))  //手动报警无线开关
				{
					HashMap<String,String> map = XmlDevice.parseThird(stDocument.getDocument());
					// The toggle counts as successful only when the value read from Err is "00";
					// any other result shows the failure toast.
					if (XmlDevice.getLabelResult(map.get("Err")) != null && XmlDevice.getLabelResult(map.get("Err")).equals("00")) //成功
					{
						String strPos = XmlDevice.getLabelResult(map.get("Pos"));
						// A reply for another switch is ignored, e.g. with position 3 only a Pos
						// value of "3" is accepted.
						if (strPos != null && strPos.equals(String.valueOf(m_s32Position)))
						{
							if (map.get("Status") != null)
							{
								// Status is written both to the last row and to the map, as the
								// note in onCreate requires, so the display and the saved or
								// returned data agree.
								m_list.get(m_list.size() - 1).setSwitchStatusXmlVal(map.get("Status"));
								m_mapLabel.put("Status", map.get("Status"));
							}
						}
					}
					else
					{
						ToastUtil.showToastTips(R.string.all_ctrl_fail); 
					}
					// Refreshed on failure too, so the toggle is redrawn from the stored status
					// instead of the tapped state.
					m_simpleTextAdapter.notifyDataSetChanged();
				}
				break;
			default:
				LogUtil.e("CMD = "+msg.what);
				break;
			}
			return false;
		}
    });
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//获取Activity传来的值
		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no position.
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_mapLabel = (HashMap<String, String>) intent.getSerializableExtra("HM_DATA");
		// Without a map there is nothing to show, so the screen closes at once.
		if (m_mapLabel == null)
		{
			finish();
			return;
		}
		if (SharedPreferencesUtil.getLoginDevType() == 1)
		{
			try
			{
				// If Num is missing or not a number the exception is caught and the intent
				// position is kept.
				m_s32Position = Integer.parseInt(m_mapLabel.get("Num"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.wireless_switch);
		setBackButton();
		
		m_lvSimpleSmartSetting = (ListView) findViewById(R.id.lv_setting_system);
		
		//加载等待动画
		m_loadingView = (ImageView) findViewById(R.id.iv_more);		
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();
		
		//获取数组
		m_arrayOpSendLabel = getResources().getStringArray(R.array.SingleSwitchOperateLabel);  //手动
		m_arraySendLabel = getResources().getStringArray(R.array.SingleSwitchInfoLabel);  //保存参数
		m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleSwitchInfoLabel); //获取到到int值
		m_arrayOption = getResources().getStringArray(R.array.SingleSwitchInfoOption); //标题
		m_list = new ArrayList<StructXmlParam>();
		// Only labels present in the map with a non-null value get a row; m_arrayOption is read
		// with the same index, so the two arrays must line up entry by entry.
		for (int i=0; i<m_arrayLabel.length; i++)
		{
			if (!m_mapLabel.containsKey(m_arrayLabel[i]) || m_mapLabel.get(m_arrayLabel[i]) == null)
			{
				continue;
			}
			StructXmlParam temp = new StructXmlParam();
			temp.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
			temp.setOptionName(m_arrayOption[i]); //设置标题
			temp.setLabel(m_arrayLabel[i]);
			m_list.add(temp);
		}
		//组合集合
		StructXmlParam temp = new StructXmlParam();
		temp.setType(StructXmlParam.TYPE_EMPTY); //listview中 type为4的将变成ListView组
		m_list.add(temp);
		//最后一行Status，进度条
		temp = new StructXmlParam();
		
		temp.setType(StructXmlParam.TYPE_SWITCH);
		//注意：以后修改进度条Status的值，需要同时修改temp与m_mapLabel
		temp.setSwitchStatusXmlVal(m_mapLabel.get("Status"));
		temp.setOptionName(getString(R.string.smart_switch_status));
		m_list.add(temp);
		//添加适配器
		m_lvSimpleSmartSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_simpleTextAdapter = new AdapterXmlParam(SettingSingleSwitchEditActivity.this, m_list);
		m_lvSimpleSmartSetting.setAdapter(m_simpleTextAdapter);
		m_lvSimpleSmartSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The request code is the row index, which onActivityResult uses to find the row
				// to update.
				if (position == 0 && m_list.get(position).getType() == StructXmlParam.TYPE_TEXT) //strings
				{
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getOptionName());
					intent.putExtra("PARA", m_list.get(position).getXmlVal());
					intent.setClass(SettingSingleSwitchEditActivity.this, SettingEditParaActivity.class);
					SettingSingleSwitchEditActivity.this.startActivityForResult(intent, position);
				}
				else if (m_list.get(position).getType() == StructXmlParam.TYPE_HOUR_MINITURE) //HM
				{
					// The on and off time rows (HMA, type 18) are edited as hour:minute values
					// through the wheel dialog.
					showUserDialog(m_list.get(position).getOptionName(), position);
				}
			}
		});
		//适配器回调
		m_hmOpSend = new HashMap<String, String>();
		// For example, position 5 gives "S32,0,255|5".
		m_hmOpSend.put("Pos", "S32,0,255|"+m_s32Position);
		m_simpleTextAdapter.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int s32What, int s32Num, String strEnable)
			{
				// Each toggle sends OpSwitch with the operate label array and shows the loading
				// animation; it does not set the saving flag, so Save stays usable meanwhile.
				m_hmOpSend.put("En", "BOL|"+strEnable);
				//发送请求
				CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "OpSwitch", m_hmOpSend, m_arrayOpSendLabel);
				changeState(1);
			}
		});
		//添加保存按钮
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		//保存按钮
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Blocks a second save while one is pending; the flag is cleared by the timeout
				// message or by the SetSwitchInfo reply.
				if (m_bIsSaving == false && m_mapLabel != null)
				{
					// Pos is added only around the request call and removed right after, so the
					// map kept and returned to the caller has no Pos entry.
					m_mapLabel.put("Pos", "S32,0,255|"+m_s32Position);
					CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetSwitchInfo", m_mapLabel, m_arraySendLabel);
					m_mapLabel.remove("Pos");
					changeState(1);
					m_bIsSaving = true;
				}
			}
          }
       );
	}
	/**
	 * onActivityResult：获取返回到参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; any other result leaves the row and map unchanged.
		switch (resultCode) 
		{
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			String strPara = bundle.getString("PARA");
			m_list.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_list.get(requestCode).getLabel(), strPara);
			m_simpleTextAdapter.notifyDataSetChanged();
			break;	
		}
	 }
	/**
	 *通过界面状态的更改控制加载动画的开始与结束
	 */
	private void changeState(int s32State) 
	{
		// State 0 is idle (animation stopped, Save shown); state 1 is busy (Save hidden, animation
		// running); any other value does nothing.
		switch (s32State) 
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
		}
	}
	/**
     * 监听系统返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first back key event returns to the caller; repeats from a held key are
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			backToActivity();
		}
		return false;
	}
	//返回上级页面 携带参数
	private void backToActivity()
	{
		// Back also reports RESULT_OK with the map, so edits made here reach the caller even if
		// they were never saved to the host.
		Intent data = new Intent();
		data.putExtra("POSITION", m_s32Position);
		data.putExtra("HM_DATA", m_mapLabel);
        // Activity finished ok, return the data
        setResult(Activity.RESULT_OK, data);
        finish();
	}
	/**
	 * 显示布防时间的对话框
	 */
	private void showUserDialog(String strTitle, final int position) 
	{
		View view = getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_channel);
		tv.setText(strTitle);
		m_wheelUtil = new WheelUtil(view);
		// The wheels start at 00:00 rather than at the row's current value.
		m_wheelUtil.setCurrentHour(0);
		m_wheelUtil.setCurrentMinute(0);
		m_wheelUtil.initHourMinute();
		// 确定按钮
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_winDialog.dismiss();
				int hour = m_wheelUtil.gethours();
				int minute = m_wheelUtil.getmins();
				// For example, hour 7 and minute 5 give "HMA,5|07:05", stored in both the row and
				// the map under the row's label.
				String strHM = String.format("HMA,5|%02d:%02d", hour,minute);
				m_list.get(position).setXmlVal(strHM);
				m_mapLabel.put(m_list.get(position).getLabel(), strHM);
				m_simpleTextAdapter.notifyDataSetChanged();
			}
		});
		// 取消按钮
		Button btnCancle = (Button) view.findViewById(R.id.btn_no);
		btnCancle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_winDialog.dismiss();
			}
		});
		// The buttons use the m_winDialog field, which is assigned here before the dialog is shown
		// and so before any click can arrive.
		m_winDialog = new Dialog(this, R.style.myDialogTheme);
		m_winDialog.setContentView(view);
		m_winDialog.show();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// Dismissed when the activity stops, so the dialog does not outlive the visible screen.
		if (m_winDialog != null && m_winDialog.isShowing())
		{
			m_winDialog.dismiss();
		}
	}
}
