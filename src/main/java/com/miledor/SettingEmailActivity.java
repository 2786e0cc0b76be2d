/*
 * Shows the host's email settings as a list and sends the edited values back. onCreate asks
 * CtrlManage for the "GetEmail" parameters and starts the loading animation. m_handler receives
 * the reply, parses it into m_mapLabel and builds one StructXmlParam row for each label the reply
 * contains. Edits come from two places, the SettingEditParaActivity result for TYPE_TEXT rows and
 * the adapter's CMD_SLBUTTON callback, and both write into the same m_mapLabel and row list. The
 * save button then sends that map with "SetEmail".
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
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingEmailActivity extends MaBaseActivity
{
    private ListView m_lvSettingEmail;
    private AdapterXmlParam m_adapterSetting;

    /**
     * The same list object is handed to AdapterXmlParam, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<StructXmlParam> m_listXmlParam;
    /**
     * m_arrayOption and m_arrayLabel are read in parallel: index i of the option array is the
     * display name for the XML label at index i, so the option array needs at least as many
     * entries as the label array.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;

    private Button m_btnSave;

    /**
     * Set to true after the first GetEmail reply whose Err result is "00". It gates row clicks and
     * stops later GetEmail replies from rebuilding the rows.
     */
    private boolean m_bIsEdit;
    /**
     * Label-to-value map parsed from the GetEmail reply. It is null until a reply arrives, and
     * edits are written into it before it is sent on save.
     */
    private HashMap<String, String> m_mapLabel;

    private AnimationDrawable m_loadAnim;
    private ImageView m_loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_system);

        setTitle(R.string.setting_email);
        setBackButton();

        m_lvSettingEmail = (ListView) findViewById(R.id.lv_setting_system);
        m_loadingView = (ImageView)this.findViewById(R.id.iv_more);
        // The background must be set before getBackground is read, so that the cast yields the
        // animation from loading_anim.
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();

        // 获取选项内容
        m_arrayOption = getResources().getStringArray(R.array.GetEmailOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetEmailLabel);

        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_lvSettingEmail.setAdapter(m_adapterSetting);
        m_lvSettingEmail.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 参数读取成功后才可编辑
                if (m_bIsEdit)
                {
                    // The row position is used as the request code, so onActivityResult can find
                    // the edited row. For example, tapping the third row sends 2 and the returned
                    // PARA is written to m_listXmlParam.get(2).
                    if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
                        intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
                        intent.setClass(SettingEmailActivity.this, SettingEditParaActivity.class);
                        startActivityForResult(intent, position);
                    }
                }
            }
        });

        // CMD_SLBUTTON updates both the map entry for the row's label and the row's shown value.
        // Any other nWhat only refreshes the list.
        m_adapterSetting.setCallBackListener(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int nWhat, int nPosition, String oResult)
            {
                if (nWhat == AdapterXmlParam.CMD_SLBUTTON)
                {
                    m_mapLabel.put(m_listXmlParam.get(nPosition).getLabel(), oResult);
                    m_listXmlParam.get(nPosition).setXmlVal(oResult);
                }

                m_adapterSetting.notifyDataSetChanged();
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Before a GetEmail reply has been parsed the map is null, so tapping save does
                // nothing.
                if (m_mapLabel != null)
                {
                    CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetEmail", m_mapLabel, m_arrayLabel);
                    // Hides the save button while the set request is pending. Both the timeout and
                    // reply branches of m_handler call changeState(0), which shows it again.
                    changeState(1);

                    MaApplication.setIsSetPara(true);
                }
            }
        });

        // 请求邮件参数
        CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetEmail", R.array.GetEmailLabel);
        // The reply or the timeout message handled in m_handler is what ends this loading state.
        changeState(1);
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent)
    {
        super.onActivityResult(nRequestCode, nResultCode, intent);
        LogUtil.d("onActivityResult = " + nRequestCode);
        // 根据上面发送过去的请求吗来区别
        if (nResultCode == RESULT_OK)
        {
            // Only RESULT_OK results are applied, so a cancelled edit leaves the row and the map
            // unchanged.
            Bundle bundle = intent.getExtras();
            String strPara = bundle.getString("PARA");
            LogUtil.d("strPara = " + strPara);
            m_listXmlParam.get(nRequestCode).setXmlVal(strPara);
            // Writing into m_mapLabel under the row's label makes the edited value part of the
            // next SetEmail request.
            m_mapLabel.put(m_listXmlParam.get(nRequestCode).getLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    // 得到控制端回复数据，并更新ui
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            // 12287 is handled as a network timeout, and 41222 as a reply carrying a
            // StructDocument, which is routed by its last label.
            switch (msg.what)
            {
                case 12287:
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                case 41222:
                    changeState(0);
                    StructDocument stDocument = (StructDocument)msg.obj;
                    if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("GetEmail"))
                    {
                        // 解析xml数据
                        m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());

                        // Rows are built only when the Err result is "00" and no earlier reply has
                        // filled them.
                        String strTemp = XmlDevice.getLabelResult(m_mapLabel.get("Err"));

                        if ((strTemp != null) && strTemp.equals("00") && (!m_bIsEdit))
                        {
                            m_listXmlParam.clear();
                            // Labels that are missing or null in the reply are skipped, so a row's
                            // list position can differ from its array index. If the second label
                            // is absent, the third label's row sits at position 1. The click and
                            // callback handlers use the list position.
                            for (int i = 0; i < m_arrayLabel.length; i++)
                            {
                                if (m_mapLabel.containsKey(m_arrayLabel[i]) && (m_mapLabel.get(m_arrayLabel[i])) != null)
                                {
                                    StructXmlParam info = new StructXmlParam();
                                    info.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                    info.setOptionName(m_arrayOption[i]);
                                    info.setLabel(m_arrayLabel[i]);
                                    m_listXmlParam.add(info);
                                }
                            }

                            m_adapterSetting.notifyDataSetChanged();
                            m_bIsEdit = true;
                        }

                        // The save button is shown after any GetEmail reply, including one whose
                        // Err result is not "00".
                        m_btnSave.setVisibility(View.VISIBLE);
                    }

                    else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("SetEmail"))
                    {
                        // The toast reports whether the reply says the SetEmail request succeeded.
                        boolean bResult = XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "SetEmail");
                        if (bResult)
                        {
                            ToastUtil.showToastTips(R.string.all_ctrl_success);
                        }
                        else
                        {
                            ToastUtil.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; it is not
            // overridden here.
            return false;
        }
    });

    /**
     * State 0 stops the animation and shows the save button. State 1 hides the save button and
     * starts the animation. Other values change nothing.
     */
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
