/*
 * Edits one alarm zone's parameters: the caller passes a title, a position, two selector name
 * arrays and a label-to-value map, present labels become list rows, and Save sends the map to the
 * host as SetZone. The label, send and title arrays are chosen by login device type, with type 2
 * using the Ex variants. Selector rows open a list picker and other rows open a text editor; both
 * return through onActivityResult, while the Bell toggle writes into the map through the adapter
 * callback. The handler covers timeout and the SetZone reply, and a successful save returns the
 * position and map to the caller.
 */
package com.miledor;

import android.app.Activity;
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
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 防区参数界面
 */
public class SettingSingleZoneAreaActivity extends MaBaseActivity
{
	private String m_strTitle; //子标题
	private int m_s32Position; //防区位置
	private String []  m_arrayZoneTypeSelectors; //布防模式数组
	private String []  m_arrayAlarmTypeSelectors; //报警类型数组
	private Button m_btnSave;
	/**
	 * Label-to-encoded-value map shared by the rows, the SetZone request and the result returned
	 * to the caller.
	 */
	private HashMap<String, String> m_mapLabel;
	private ListView m_lvSetSingleZoneArea;
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * Rows in display order; a row's index doubles as the request code for child screens and as
	 * the callback's s32Num.
	 */
	private List<StructXmlParam> m_listXmlParam;
	private String [] m_arrayLabel; //控件ID
	private String [] m_arraySendLabel; //保存
	private String [] m_arrayOption;  //支持多语言-标题名字
	private boolean m_bIsSaving; //正在保存参数

	/*
	 * 消息处理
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
                Toast.makeText(SettingSingleZoneAreaActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			case 41222: // XML 应答
				changeState(0); //请求完成
				StructDocument stDocument = (StructDocument)msg.obj;
				if (stDocument.getLastLabel() == null)
				{
					break;
				}
				// Replies with other labels are ignored after the animation is stopped.
				if (stDocument.getLastLabel().equals("SetZone"))
				{
					m_bIsSaving = false;
					if (XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetZone"))
					{
						ToastUtil.showToastTips(R.string.all_ctrl_success); 
						Intent data = new Intent();
						data.putExtra("POSITION", m_s32Position);
						// Returns the saved map so the caller can update its entry for this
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
		m_strTitle = intent.getStringExtra("TITLE");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		// Option names supplied by the caller, attached to the Type and Voice rows below.
		m_arrayZoneTypeSelectors = intent.getStringArrayExtra("ZONE_TYPES");
		m_arrayAlarmTypeSelectors = intent.getStringArrayExtra("ALARM_TYPES");
		m_mapLabel = (HashMap<String, String>) intent.getSerializableExtra("HM_DATA");
		// Without a map there is nothing to edit, so the screen closes at once.
		if (m_mapLabel == null)
		{
			finish();
			return;
		}
		
		setContentView(R.layout.activity_setting_system);
		setTitle(m_strTitle); //设置标题
		setBackButton();
		m_lvSetSingleZoneArea = (ListView) findViewById(R.id.lv_setting_system);
		//添加等待动画
		m_loadingView = (ImageView) findViewById(R.id.iv_more);		
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();
		
		//获取labels
		if (SharedPreferencesUtil.getLoginDevType() == 2)
		{
			m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneAreaExLabel);  //保存参数
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleZoneAreaExLabel); //获取到到int值
			m_arrayOption = getResources().getStringArray(R.array.SingleZoneAreaExOption); //标题
		}
		else
		{
			m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneAreaLabel);  //保存参数
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleZoneAreaLabel); //获取到到int值
			m_arrayOption = getResources().getStringArray(R.array.SingleZoneAreaOption); //标题
		}
		m_listXmlParam = new ArrayList<StructXmlParam>();
		for (int i=0; i<m_arrayLabel.length; i++)
		{
			// Labels missing from the map or mapped to null get no row.
			if (!m_mapLabel.containsKey(m_arrayLabel[i]) || m_mapLabel.get(m_arrayLabel[i]) == null)
			{
				continue;
			}
			
			StructXmlParam temp = new StructXmlParam();
			temp.setXmlVal( m_mapLabel.get(m_arrayLabel[i]));
			temp.setOptionName(m_arrayOption[i]);
			temp.setLabel(m_arrayLabel[i]);
			// Type and Voice get the caller's option names and Bell is shown as a slip button;
			// other rows keep the default type and open the text editor.
			if (m_arrayLabel[i].equals("Type"))
			{
				temp.setSelectorNames(m_arrayZoneTypeSelectors);
			}
			else if (m_arrayLabel[i].equals("Voice"))
			{
				temp.setSelectorNames(m_arrayAlarmTypeSelectors);
			}
			else if (m_arrayLabel[i].equals("Bell"))
			{
				temp.setType(StructXmlParam.TYPE_SLIP_BUTTON);
			}
			m_listXmlParam.add(temp);
		}
		
		m_simpleTextAdapter = new AdapterXmlParam(SettingSingleZoneAreaActivity.this, m_listXmlParam);
		m_lvSetSingleZoneArea.setAdapter(m_simpleTextAdapter);
		m_lvSetSingleZoneArea.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id)
			{
				// The request code is the row index, which onActivityResult uses to find the row
				// to update.
				if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR)
				{
					Intent intent = new Intent();
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingSingleZoneAreaActivity.this, SimpleListActivity.class);
					SettingSingleZoneAreaActivity.this.startActivityForResult(intent, position);
				}
				else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SLIP_BUTTON) //开关不做处理
				{
					
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingSingleZoneAreaActivity.this, SettingEditParaActivity.class);
					SettingSingleZoneAreaActivity.this.startActivityForResult(intent, position);
				}
			}
		});
		//适配器回调
		m_simpleTextAdapter.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int s32What, int s32Num, String strEnable)
			{
				// The new value is stored under the toggled row's label, with s32Num as the row
				// index; nothing is sent until Save is pressed.
				if (s32What == AdapterXmlParam.CMD_SLBUTTON && strEnable != null)
				{
					m_mapLabel.put(m_listXmlParam.get(s32Num).getLabel(), strEnable); //存储值
				}
			}
		});
		
		//添加保存按钮
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Blocks a second save while one is pending; the timeout message or the SetZone
				// reply clears the flag.
				if (m_bIsSaving == false && m_mapLabel != null)
				{
					// Pos is added only around the request call and removed right after, e.g.
					// position 2 gives "S32,0,255|2", so the map returned to the caller has no Pos
					// entry.
					m_mapLabel.put("Pos", "S32,0,255|"+m_s32Position);
					CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetZone", m_mapLabel, m_arraySendLabel);
					m_mapLabel.remove("Pos");
					changeState(1);
					m_bIsSaving = true;
					// Sets an application-wide flag that a parameter save was issued.
					MaApplication.setIsSetPara(true);
				}
			}
          }
       );
	}
	
	/**
	 * onActivityResult：获取返回的参数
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
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_simpleTextAdapter.notifyDataSetChanged();
			break;	
		}
	 }
	/**
	 *通过界面状态的更改控制加载动画的开始与结束 
	 *
	 */
	private void changeState(int s32State) 
	{
		// State 0 stops the animation and shows Save; state 1 hides Save and runs the animation;
		// any other value does nothing.
		switch (s32State) 
		{
		case 0: //停止动画
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1: //显示加载动画
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		}
	}
}
