/*
 * Shows the host's keyboard fault display settings and sends edits back, following the read, edit
 * and save pattern. onCreate requests "GetKeyboardFault". m_handler routes each reply by the last
 * entry of its label array: a successful get fills the rows once from the parsed map, and a set
 * reply shows a result toast. There are no row clicks here; edits arrive only through the
 * adapter's CMD_SLBUTTON callback, which writes into m_mapLabel. The save button sends that map
 * with "SetKeyboardFault".
 */
package com.miledor;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.ButtonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingFaultDisplayActivity extends MaBaseActivity
{
    private ListView m_lvFaultDisplay;
    private AdapterXmlParam m_adapterSetting;

    /**
     * Filled in place, because the adapter holds this same list object.
     */
    private List<StructXmlParam> m_list;
    private String[] m_arrayOption;
    /**
     * Read in parallel with m_arrayOption: index i of m_arrayOption names the XML label at index
     * i.
     */
    private String[] m_arrayDisplayLabel;
    /**
     * The get and set labels are compared with the last label of each reply to decide how it is
     * handled.
     */
    private String m_thirdLabelGet = "GetKeyboardFault";
    private String m_thirdLabelSet = "SetKeyboardFault";

    private Button m_btnSave;

    private boolean m_bIsEdit;
    /**
     * Null until a successful get reply is parsed, and the save button checks for that. Callback
     * edits are stored here.
     */
    private HashMap<String, String> m_mapLabel;

    private AnimationDrawable m_loadAnim;
    private ImageView m_loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_system);

        setTitle(R.string.setting_fault_display);
        setBackButton();

        m_loadingView = (ImageView)this.findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();

        // 获取选项内容
        m_arrayOption = getResources().getStringArray(R.array.SingleFaultDiplayOption);
        m_arrayDisplayLabel = getResources().getStringArray(R.array.GetFaultDisplayLabel);

        m_list = new ArrayList<StructXmlParam>();
        m_lvFaultDisplay = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_list);
        m_lvFaultDisplay.setAdapter(m_adapterSetting);

        // Only m_mapLabel is updated. The row's StructXmlParam value is not changed and the list
        // is not refreshed here.
        m_adapterSetting.setCallBackListener(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int nWhat, int nPosition, String oResult)
            {
                if (nWhat == AdapterXmlParam.CMD_SLBUTTON)
                {
                    m_mapLabel.put(m_list.get(nPosition).getLabel(), oResult);
                }
            }
        });
        
        // m_btnSave must be assigned before changeState(1) runs below, because changeState
        // dereferences it.
        m_btnSave = ButtonUtil.setButtonListener(SettingFaultDisplayActivity.this, R.id.btn_right, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (m_mapLabel != null)
                {
                    // Sends the whole map, including any values not edited, with the label
                    // resource id.
                    CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", m_thirdLabelSet, m_mapLabel, R.array.GetFaultDisplayLabel);
                    changeState(1);

                    MaApplication.setIsSetPara(true);
                }
            }
        });

        CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", m_thirdLabelGet, R.array.GetFaultDisplayLabel);
        // The loading state ends only in m_handler: on a timeout, or on a reply whose last label
        // is the get or set label.
        changeState(1);
    }

    // 得到控制端回复数据，并更新ui
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 12287:
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                case 41222:
                    StructDocument stDocument = (StructDocument)msg.obj;
                    Document doc = stDocument.getDocument();

                    // The last label tells the replies apart. A reply whose label array is empty
                    // would make this index -1 and throw.
                    String[] strLabels = stDocument.getArrayLabels();
                    String strLabel = strLabels[strLabels.length - 1];
                    // changeState(0) is called only inside the two matching branches, so a 41222
                    // reply with any other last label leaves the animation running.
                    if (m_thirdLabelGet.equals(strLabel))
                    {
                        changeState(0);
                        // When parseReqIsSuccess reports failure, m_mapLabel keeps its earlier
                        // value and no rows are built.
                        boolean bResult = XmlDevice.parseReqIsSuccess(doc);

                        if (bResult)
                        {
                            // 解析xml数据
                            m_mapLabel = XmlDevice.parseThird(doc);

                            // Rows are appended without clearing the list, so this flag keeps a
                            // later get reply from adding duplicate rows.
                            if (!m_bIsEdit)
                            {
                                for (int i = 0; i < m_arrayDisplayLabel.length; i++)
                                {
                                    // Labels missing or null in the reply get no row, so list
                                    // positions may differ from the array indexes.
                                    if (m_mapLabel.containsKey(m_arrayDisplayLabel[i]) && (m_mapLabel.get(m_arrayDisplayLabel[i])) != null)
                                    {
                                        StructXmlParam info = new StructXmlParam();
                                        info.setXmlVal(m_mapLabel.get(m_arrayDisplayLabel[i]));
                                        info.setOptionName(m_arrayOption[i]);
                                        info.setLabel(m_arrayDisplayLabel[i]);
                                        m_list.add(info);
                                    }
                                }

                                m_adapterSetting.notifyDataSetChanged();
                                m_bIsEdit = true;
                            }
                        }
                    }
                    else if (m_thirdLabelSet.equals(strLabel))
                    {
                        changeState(0);
                        // The toast text is taken from the result in the set reply document.
                        XmlDevice.showXmlResultToastTips(doc);
                    }

                    break;
                default:
                    break;
            }
            return false;
        }
    });
    
    private void changeState(int s32State)
    {
    	switch(s32State)
    	{
    	case 0://no请求
    		m_loadAnim.stop();
    		m_loadingView.setVisibility(View.INVISIBLE);
    		
    		m_btnSave.setVisibility(View.VISIBLE);
    		break;
    	case 1://请求中
    		m_btnSave.setVisibility(View.INVISIBLE);
    		m_loadingView.setVisibility(View.VISIBLE);
    		
    		m_loadAnim.start();
    		break;
    	default:
    		break;
    	}
    }
}
