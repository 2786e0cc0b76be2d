/*
 * Lists smart switches fetched from the host page by page with GetSwitchInfo, each row with its
 * own on/off toggle. A toggle sends OpSwitch with the switch's Pos and En. Tapping a row opens
 * SettingSingleSwitchEditActivity with the item's raw map, and the returned map replaces it.
 * m_stMutlHashMapList keeps every received item map in arrival order. m_list keeps only items that
 * had a Status, and each row stores its item's index in that raw list. A pull calls onLoad to
 * request a page, and processGetSwitchInfo then chains up to five further page requests.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.view.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilHashMapList;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SettingSmartSwtichActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener
{	
	/**
	 * Raw item maps from all pages, with the total and offset of the last page.
	 */
	private StructMutilHashMapList m_stMutlHashMapList;
	private List<StructXmlParam> m_list;
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * Number used in the fallback name of the next row, starting at 1.
	 */
	private int m_s32CurrentPosition;
	
	/**
	 * Last Pos value sent with OpSwitch.
	 */
	private int m_s32Position;
	private LoadingDialog m_dialogWait;
	/**
	 * Set when a toggle is sent; cleared by the OpSwitch reply, a row click or the 2-second timer.
	 */
	private boolean m_bIsSetting;

	private String[] m_arrayOpSendLabel;
	private PullableLoadMoreListView m_lvSettingSmart;
	/**
	 * True while a GetSwitchInfo page request is in flight.
	 */
	private boolean m_bIsLoading;
	/**
	 * Follow-up page requests chained since the last pull started.
	 */
	private int m_s32ReqCnt;
	/**
	 * False until a pull has sent a request, and reset by a timeout, so that the next pull always
	 * requests.
	 */
	private boolean m_bIsFirstLoad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_smart);
		setBackButton();
		
		m_lvSettingSmart = (PullableLoadMoreListView)findViewById(R.id.lv_list);
		m_lvSettingSmart.setOnLoadListener(this);

		m_arrayOpSendLabel = getResources().getStringArray(R.array.SingleSwitchOperateLabel);
		m_stMutlHashMapList = new StructMutilHashMapList();
		m_list = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_list);
		m_lvSettingSmart.setAdapter(m_simpleTextAdapter);
		m_lvSettingSmart.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Opening the editor drops any pending toggle wait, so the dialog closes and
				// toggles are allowed again.
				if(m_dialogWait != null && m_dialogWait.isShowing())
				{
					m_dialogWait.dismiss();
				}
				m_bIsSetting = false;
				Intent intent = new Intent(SettingSmartSwtichActivity.this, SettingSingleSwitchEditActivity.class);
				intent.putExtra("TITLE", m_list.get(position).getOptionName());
				// The row keeps the index of its item among all items received, its Pos on the host.
				int s32Item = m_list.get(position).getSelPosition();
				intent.putExtra("POSITION", s32Item);
				intent.putExtra("HM_DATA", (Serializable) m_stMutlHashMapList.getList().get(s32Item));
				startActivityForResult(intent, position);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		m_s32CurrentPosition = 1;
		m_simpleTextAdapter.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int nWhat, int nNum, String en)
			{			
				if(!m_bIsSetting)
				{
					// Clears the guard after 2 seconds from a timer thread, so a lost OpSwitch
					// reply cannot block toggles for good.
					Timer timer = new Timer(true);
		            timer.schedule(new TimerTask() 
		            {
		                @Override
		                public void run() 
		                {
		                	m_bIsSetting = false;
		                }
		            }, 2000);
		            
		            // nNum is the row; the row keeps the index of its item among all items received.
		            int s32Item = m_list.get(nNum).getSelPosition();
		            // For login device type 1 the position is the item's own "Num" value;
		            // otherwise it is the item's index. If parsing fails the previous m_s32Position
		            // is kept.
		            if(SharedPreferencesUtil.getLoginDevType() == 1)
					{
		            	try
						{
			            	m_s32Position = Integer.parseInt(m_stMutlHashMapList.getList().get(s32Item).get("Num"));
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						m_s32Position = s32Item;
					}
					
					// The new status is written into the raw map and the row before the request is
					// sent: "T" gives 1 and anything else gives 0.
					m_stMutlHashMapList.getList().get(s32Item).put("Status", "TYP,NONE|" + ("T".equals(en) ? 1 : 0));
					m_list.get(nNum).setSwitchStatusXmlVal("TYP,NONE|" + ("T".equals(en) ? 1 : 0));
					m_simpleTextAdapter.notifyDataSetChanged();
					
					HashMap<String,String> mapLabelAndVal = new HashMap<String,String>();
					mapLabelAndVal.put("Pos", "S32,0,255|"+m_s32Position);
					mapLabelAndVal.put("En", "BOL|"+en);

					// m_arrayOpSendLabel selects which entries of the map go into the request.
					CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "OpSwitch", mapLabelAndVal, m_arrayOpSendLabel);
					m_bIsSetting = true;
					if(m_dialogWait != null)
					{
						m_dialogWait.show();
					}
				}
				else
				{
					// Refreshes the rows from m_list, whose status this blocked toggle left
					// unchanged.
					m_simpleTextAdapter.notifyDataSetChanged();
					ToastUtil.showToastTips(R.string.all_ctrl_retry_later);
				}
			}
		});
		
		m_dialogWait = new LoadingDialog(this);
		m_bIsLoading = true;
	}
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			LogUtil.d("m_handler" + " 0x" + Integer.toHexString(msg.what));	
			switch (msg.what)
			{
				// XML reply received
				case 41222:
				{
					if(m_dialogWait != null)
					{
						m_dialogWait.dismiss();
					}
					
					StructDocument stDocument = (StructDocument)msg.obj;
					if(stDocument == null || stDocument.getLastLabel() == null)
					{
						break;
					}
											
					LogUtil.d("stDocument.getLabel() = " + stDocument.getLastLabel());
					// Replies are routed by their last label: page data or a toggle result.
					if (stDocument.getLastLabel().equals("GetSwitchInfo"))
					{
						processGetSwitchInfo(stDocument);
					}
					else if(stDocument.getLastLabel().equals("OpSwitch"))
					{
						m_bIsSetting = false;
						if(XmlDevice.parseReqIsSuccess(stDocument.getDocument()))
						{
							ToastUtil.showToastTips(R.string.all_ctrl_success);
						}
						else
						{
							ToastUtil.showToastTips(R.string.all_ctrl_fail);
						}
					}
					
					break;
				}
				// Receive timeout
				case 12287:
				{
					if(m_bIsLoading)
					{
						// Ends the page request, so a later pull asks for it again (the first one too).
						m_bIsLoading = false;
						m_bIsFirstLoad = false;
						m_lvSettingSmart.finishLoading();
					}
					// m_bIsSetting is left for the 2-second timer to clear.
					ToastUtil.showToastTips(R.string.all_network_timeout);
					break;
				}
				default:
				{
					LogUtil.e("CMD = " + msg.what);
					break;
				}
			}
			return false;
		}
		
	});
	
	private void processGetSwitchInfo(StructDocument stDocument)
	{
		StructMutilList stMutilList = XmlDevice.parseMultilList(stDocument.getDocument(), "GetSwitchInfo");
		if(stMutilList == null)
		{
			// An unparsable page ends loading for good, and no further pages are requested.
			m_lvSettingSmart.finishAllLoading();
			return;
		}
		
		for(int i=0; i<stMutilList.getList().size(); i++)
		{
			HashMap<String,String> item = stMutilList.getList().get(i);
			// Items with no Status get no row but are still added to the raw list below.
			if(!item.containsKey("Status") || item.get("Status") == null)
			{
				continue;
			}
			
			StructXmlParam structParam = new StructXmlParam();
			structParam.setType(StructXmlParam.TYPE_SMART_SWITCH);
			String Name = XmlDevice.getStrResult(item.get("Name"));
			if(TextUtils.isEmpty(Name))
			{
				// The fallback number counts rows, not raw items, so the third row added gives
				// that name followed by " 3".
				structParam.setOptionName(getResources().getString(R.string.smart_wireless_switch) + " "+ m_s32CurrentPosition);
			}
			else
			{
				if (XmlDevice.getStringType(item.get("Name")).equals("STR"))
				{
					structParam.setOptionName(Name);
				}
				else
				{
					// Names not typed STR are decoded from hex as GB2312 text.
					structParam.setOptionName(StringUtil.HexStringToFormatCode(Name,"GB2312"));
				}
			}
			
			structParam.setSwitchStatusXmlVal(item.get("Status"));
			// The raw list has not grown yet, so its size plus i is the index this item gets after
			// addAll; for example, with 10 stored and i = 2, the index is 12.
			structParam.setSelPosition(m_stMutlHashMapList.getList().size() + i);
			m_list.add(structParam);
			m_s32CurrentPosition++;
		}
		
		m_stMutlHashMapList.getList().addAll(stMutilList.getList());
		m_stMutlHashMapList.setTotal(stMutilList.getTotal());
		m_stMutlHashMapList.setOffset(stMutilList.getOffset());

		m_simpleTextAdapter.notifyDataSetChanged();

		int count = stMutilList.getList().size();
		int offset = stMutilList.getOffset();
		int total = stMutilList.getTotal();
		// With offset 0, count 20 and total 50, the next request starts at 20; chaining stops
		// after five follow-ups even if items remain.
		if (m_s32ReqCnt < 5 && count + offset < total)
		{
			CtrlManage.getSingleton().reqListbyName(m_handler, count + offset , "GetSwitchInfo");
			m_s32ReqCnt++;
			m_bIsLoading = true;
		}
		else
		{
			m_lvSettingSmart.finishLoading();
			m_bIsLoading = false;
			// Loading is finished for good only when every item the host reported has been stored.
			if(m_stMutlHashMapList.getTotal() == m_stMutlHashMapList.getList().size())
			{
				m_lvSettingSmart.finishAllLoading();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK)
		{
			// The request code is the clicked row, which keeps its item's index. The returned
			// POSITION is the Pos sent, the item's Num on device type 1.
			int position = m_list.get(requestCode).getSelPosition();
			// requestCode is the clicked row, and the row's stored index gives the raw list slot
			// to replace.
			HashMap<String,String> hashMap = (HashMap<String, String>) data.getSerializableExtra("HM_DATA");
			if(hashMap == null)
			{
				return;
			}
			
			// The returned map replaces the old one, and the row's status and name are refreshed
			// from it.
			m_stMutlHashMapList.getList().set(position, hashMap);
			m_list.get(requestCode).setSwitchStatusXmlVal(hashMap.get("Status"));
			if(XmlDevice.getStringType(hashMap.get("Name")).equals("STR"))
			{
				m_list.get(requestCode).setOptionName(XmlDevice.getLabelResult(hashMap.get("Name")));
			}
			else
			{
				m_list.get(requestCode).setOptionName(StringUtil.HexStringToFormatCode(XmlDevice.getLabelResult(hashMap.get("Name")),"GB2312"));
			}
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onLoad(final PullableLoadMoreListView pullableListView)
	{
		// The work is posted as a message with a 1 ms delay, so it runs on a later pass of this
		// thread's looper, not inside the listener call.
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				int total = m_stMutlHashMapList.getList().size();
				// The first pull always requests from the number already stored; later pulls
				// request only when no page is in flight and fewer items than the total are
				// stored.
				if(!m_bIsFirstLoad || (!m_bIsLoading && total < m_stMutlHashMapList.getTotal()))
				{
					CtrlManage.getSingleton().reqListbyName(m_handler, total, "GetSwitchInfo");
					m_bIsLoading = true;
					m_s32ReqCnt = 0;
					m_bIsFirstLoad = true;
				}
				else
				{
					// A page still in flight keeps the list in its loading state; otherwise the
					// pull simply ends.
					if(m_bIsLoading)
					{
						m_lvSettingSmart.changeState(PullableLoadMoreListView.LOADING);
					}
					else
					{
						m_lvSettingSmart.finishLoading();
						m_bIsLoading = false;
					}
				}
			}
		}
		.sendEmptyMessageDelayed(0, 1);
	}
}
