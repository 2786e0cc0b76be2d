/*
 * Shows one zone group's parameters from a label-to-value map passed in the intent and saves them
 * to the host. onCreate builds a row for each known label whose value is present. Tapping a text
 * row opens SettingEditParaActivity, and its result is written into both the row and the shared
 * map m_mapLabel. The save button sends that map with a temporary Pos entry through reqSimpleSet.
 * m_handler takes the reply or a timeout, and on success returns the map and position to the
 * caller.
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
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingSingleZoneGroupActivity extends MaBaseActivity
{
	/**
	 * Second and third labels of the set request; the reply is matched against the third.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelSet = "SetOverlapZone";
	
	private ListView m_lvSetSingleZoneGroup;
	private AdapterXmlParam m_adapterSetting;
	private Button m_btnSave;
	/**
	 * True from a save click until a SetOverlapZone reply or a timeout; while it is true, further
	 * save clicks do nothing.
	 */
	private boolean m_bIsSaving;
	/**
	 * Position from the caller, sent as Pos and returned unchanged in the result.
	 */
	private int m_position;
	
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	
	private List<StructXmlParam> m_list;
	private String[] m_arrayLabel;       //XML的Label
	private String[] m_arrayOption;
	private String[] m_arraySendLabel;   //需要设置的的XML的Label
	private HashMap<String,String> m_mapLabel;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		m_position = intent.getIntExtra("POSITION", 0);
		// Without the map there is nothing to show or send, so the activity closes before its
		// layout is set.
		m_mapLabel = (HashMap<String,String>)intent.getSerializableExtra("HM_DATA");
		if(m_mapLabel == null)
		{
			finish();
			return;
		}
		
		setContentView(R.layout.activity_setting_system);
		setTitle(intent.getStringExtra("TITLE"));
		setBackButton();
		
		m_loadingView = (ImageView)findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		// The label and option arrays are read by the same index, so RelatedGroupOption must have
		// at least as many entries as RelatedZoneGroupLabel.
		m_arrayLabel = getResources().getStringArray(R.array.RelatedZoneGroupLabel);
		m_arrayOption = getResources().getStringArray(R.array.RelatedGroupOption);
		m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneGroupSendLabel);
		
		m_lvSetSingleZoneGroup = (ListView)findViewById(R.id.lv_setting_system);
		m_list = new ArrayList<StructXmlParam>();
		for (int i = 0; i < m_arrayLabel.length; i++)
		{
			// Labels absent from the map or mapped to null get no row, so row indexes can differ
			// from label indexes.
			if (m_mapLabel.containsKey(m_arrayLabel[i]))
			{
				if (m_mapLabel.get(m_arrayLabel[i]) == null)
				{
					continue;
				}
				StructXmlParam structParam = new StructXmlParam();
				structParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
				structParam.setOptionName(m_arrayOption[i]);
				structParam.setLabel(m_arrayLabel[i]);
				m_list.add(structParam);
			}
		}
	
		m_adapterSetting = new AdapterXmlParam(this, m_list);
		m_adapterSetting.setIsNumberPage(true);
		m_lvSetSingleZoneGroup.setAdapter(m_adapterSetting);
		m_lvSetSingleZoneGroup.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only editable parameters (type 1) open the edit page
				if(m_list.get(position).getType() == StructXmlParam.TYPE_TEXT)
				{
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getOptionName());
					intent.putExtra("PARA", m_list.get(position).getXmlVal());
					intent.setClass(SettingSingleZoneGroupActivity.this, SettingEditParaActivity.class);
					// The row index is the request code, which onActivityResult uses to find the
					// row to update.
					startActivityForResult(intent, position);
				}
			}
		});
		m_adapterSetting.notifyDataSetChanged();
		
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_bIsSaving)
				{
					return;
				}
				
				if(m_mapLabel != null)
				{
					// Pos is added only for this request, e.g. position 3 gives "S32,0,255|3", and
					// it is removed right after, so the map returned on success carries no Pos.
					m_mapLabel.put("Pos", "S32,0,255|" + m_position);
					CtrlManage.getSingleton().reqSimpleSet(m_handler, secondLabel, thirdLabelSet, m_mapLabel, m_arraySendLabel);
					m_mapLabel.remove("Pos");
					m_bIsSaving = true;
					changeState(1);
					MaApplication.setIsSetPara(true);
				}
			}
		});
	}
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Simple set reply
				case 41222:
				{
					// The busy view is cleared for any reply, even one with a null or different
					// last label.
					changeState(0);
					StructDocument stDocument = (StructDocument)msg.obj;
					if(stDocument.getLastLabel() == null)
					{
						break;
					}
					
					// Only a reply to SetOverlapZone ends saving; on success the edited map and
					// the position go back to the caller with RESULT_OK.
					if(stDocument.getLastLabel().equals(thirdLabelSet))
					{
						m_bIsSaving = false;
						if(XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet))
						{
							ToastUtil.showToastTips(R.string.all_ctrl_success);
							Intent intent = new Intent();
							intent.putExtra("POSITION", m_position);
							intent.putExtra("HM_DATA", m_mapLabel);
							setResult(RESULT_OK, intent);
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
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
					changeState(0);
					m_bIsSaving = false;
					ToastUtil.showToastTips(R.string.all_network_timeout);
					break;
				}
				default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			String strPara = data.getExtras().getString("PARA");
			// Both the row and the map are updated, so the new value is shown and is also sent
			// with the next save.
			m_list.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_list.get(requestCode).getLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 0 stops the animation and shows the save button, 1 does the reverse, and any other
	 * value does nothing.
	 */
	private void changeState(int nState)
	{
		switch (nState)
		{
			case 0:
			{
				m_loadAnim.stop();
				m_loadingView.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
			}
			case 1:
			{
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadingView.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
			}
			default:
			{
				break;
			}
		}
	}
}
