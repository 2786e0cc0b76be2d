/*
 * Shows read-only status for one wireless device, chosen by the POSITION extra, with the CODE
 * extra as the title. onCreate calls reqFskSingleDevStatus with that position and starts the
 * loading animation. m_handler accepts only replies labelled "GetWlsStatus", and when Err is "00"
 * rebuilds m_list from the parsed map. The list can hold up to four rows (number, battery, tamper,
 * status), each added only if its label is present. Row names come from GetFskDevStatus at fixed
 * indexes 0 to 3, and status text comes from FskDevStatusType.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingFskSingleStatusActivity extends MaBaseActivity
{
    private ListView m_lvSetting;
    private MaSimpleEditAdapter m_simpleTextAdapter;
    private List<StructEditItem> m_list;
    /**
     * At least four entries are needed, because the handler reads indexes 0 to 3.
     */
    private String[] m_arrayOption;
    /**
     * Indexed by the parsed numeric Status value, with entry 0 as the fallback.
     */
    private String[] m_arrayDevStatusType;

    private int m_position;
    private String m_code;
    
    private AnimationDrawable m_loadAnim;
    private ImageView m_loadingView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // Defaults to 0 when the starting intent carries no POSITION extra.
        m_position = intent.getIntExtra("POSITION", 0);
        m_code = intent.getStringExtra("CODE");
        
        this.setContentView(R.layout.activity_setting_system);

        setTitle(m_code);
        setBackButton();

        m_loadingView = (ImageView)this.findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();
        
        // 获取选项内容
        m_arrayOption = getResources().getStringArray(R.array.GetFskDevStatus);
        m_arrayDevStatusType = getResources().getStringArray(R.array.FskDevStatusType);
        
        m_list = new ArrayList<StructEditItem>();
        m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        // The adapter holds m_list itself, so the handler clears and refills it in place.
        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSetting.setAdapter(m_simpleTextAdapter);
        
        CtrlManage.getSingleton().reqFskSingleDevStatus(m_handler, m_position);
        changeState(1);
    }
    
    /**
     * Only toggles the loading animation; this screen has no save button.
     */
    private void changeState(int s32State)
    {
    	switch(s32State)
    	{
    	case 0://no请求
    		m_loadAnim.stop();
    		m_loadingView.setVisibility(View.INVISIBLE);
    		break;
    	case 1://请求中
    		m_loadingView.setVisibility(View.VISIBLE);
    		m_loadAnim.start();
    		break;
    	default:
    		break;
    	}
    }
    
    // 得到控制端回复数据，并更新ui
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 12287 is handled as a network timeout and ends the loading state with a toast.
                case 12287:
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                case 41222:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    
                    LogUtil.d("stDocument.getLabel() = " + stDocument.getLastLabel());
                    // Only the GetWlsStatus reply is handled; any other 41222 reply leaves the
                    // animation running.
                    if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("GetWlsStatus"))
                    {
                    	changeState(0);
                    	HashMap<String, String> mapLabel = XmlDevice.parseThird(stDocument.getDocument());
                        
                        String strTemp = XmlDevice.getLabelResult(mapLabel.get("Err"));
                        
                        if ((strTemp != null) && strTemp.equals("00"))
                        {
                            // The list is cleared and rebuilt on every successful reply, so
                            // repeated replies do not duplicate rows.
                            m_list.clear();
                            
                            //序号
                            if(mapLabel.containsKey("Num"))
                            {
                            	String strNum = XmlDevice.getLabelResult(mapLabel.get("Num"));
                            	StructEditItem info = new StructEditItem(m_arrayOption[0], strNum, StructEditItem.TYPE_TEXT);
                            	m_list.add(info);
                            }

                            //电量
                            if (mapLabel.containsKey("Bat"))
                            {
                                String strElec = XmlDevice.getLabelResult(mapLabel.get("Bat"));
                                String strFinalElec = null;
                                
                                if (StringUtil.isNumeric(strElec))
                                {
                                    int nLength = strElec.length();

                                    if (nLength >= 2)
                                    {
                                        // A decimal point is inserted before the last digit: "123"
                                        // becomes "12.3", and a one-digit value such as "5"
                                        // becomes "0.5".
                                        strFinalElec = strElec.substring(0, nLength - 1) + "." + strElec.substring(nLength - 1);
                                    }
                                    else
                                    {
                                        strFinalElec = "0." + strElec;
                                    }
                                }
                                
                                // When isNumeric rejects the value, the row is still added with a
                                // null value.
                                StructEditItem info = new StructEditItem(m_arrayOption[1], strFinalElec, StructEditItem.TYPE_TEXT);
                                m_list.add(info);
                            }                            

                            //防拆卸状态
                            if (mapLabel.containsKey("Tamp"))
                            {
                                String strTamper = XmlDevice.getLabelResult(mapLabel.get("Tamp"));
                                StructEditItem info;
                                // Only the exact value "T" shows tamper on; any other value,
                                // including null, shows tamper off.
                                if (strTamper!=null && strTamper.equals("T"))
                                {
                                	info = new StructEditItem(m_arrayOption[2], getString(R.string.setting_tamper_on), StructEditItem.TYPE_TEXT);
                                }
                                else
                                {
                                	info = new StructEditItem(m_arrayOption[2], getString(R.string.setting_tamper_off), StructEditItem.TYPE_TEXT);
                                }
                                m_list.add(info);
                            }

                            //设备状态
                            if (mapLabel.containsKey("Status"))
                            {
                                String strStatus = XmlDevice.getLabelResult(mapLabel.get("Status"));
                                
                                int nTemp = 0;
                                
                                try
                                {
                                	// If parsing fails, nTemp stays 0 and the first status text is
                                	// shown.
                                	nTemp = Integer.parseInt(strStatus);
                                }
                                catch (Exception e)
                                {
                                	e.printStackTrace();
                                }
                                
                                StructEditItem info;
                                // A value at or beyond the array length falls back to entry 0. For
                                // example, with five entries "3" shows entry 3 and "7" shows entry
                                // 0.
                                if(nTemp<m_arrayDevStatusType.length)
                                {
                                	info = new StructEditItem(m_arrayOption[3], m_arrayDevStatusType[nTemp], StructEditItem.TYPE_TEXT);
                                }
                                else
                                {
                                	info = new StructEditItem(m_arrayOption[3], m_arrayDevStatusType[0], StructEditItem.TYPE_TEXT);
                                }
                                m_list.add(info);
                            }                            
                        }
                        // Called even when Err is not "00"; in that case the list is unchanged, so
                        // the earlier rows stay visible.
                        m_simpleTextAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
