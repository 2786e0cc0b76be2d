/*
 * Loads a parameter block from the host, shows it as a list and writes it back. onCreate sends the
 * Get request and starts the spinner. m_handler takes the reply, keeps its label-to-value map and
 * builds one row for each label that the reply contains. Taps on text rows go to
 * SettingEditParaActivity and come back through onActivityResult, while switch rows report through
 * the adapter callback; both paths write into the row and into the map. Save sends the whole map
 * with the Set label, and each reply or timeout stops the spinner through changeState.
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

/**
 * Screen for the host's system parameters (delays, siren time, arm beep). It reads them with
 * GetSys, edits text rows in SettingEditParaActivity and switch rows in place, and sends the whole
 * label map back with SetSys. SettingPhoneActivity is the same screen on the phone parameters.
 */
public class SettingSystemActivity extends MaBaseActivity
{
    /** The parameter block of this screen: its Get and Set labels, title, labels and captions. */
    protected String m_strGetLabel = "GetSys";
    protected String m_strSetLabel = "SetSys";
    protected int m_s32TitleId = R.string.setting_system;
    /**
     * These are read only in onCreate and in the handlers, so a subclass can replace them in its
     * own field initializers. The label array and the option array are parallel by index, so the
     * option array must be at least as long as the label array.
     */
    protected int m_s32LabelId = R.array.GetSysLabel;
    protected int m_s32OptionId = R.array.GetSysOption;

    private ListView m_lvSetting;
    private AdapterXmlParam m_adapterSetting;
    /**
     * The adapter holds this same list instance. Clearing it or adding to it shows on screen only
     * after notifyDataSetChanged.
     */
    private List<StructXmlParam> m_listXmlParam;
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private Button m_btnSave;

    /**
     * This stays false until the first Get reply whose Err is "00". It gates row taps and stops
     * later Get replies from rebuilding the rows.
     */
    private boolean m_bIsEdit;
    /**
     * This is null until a Get reply arrives. It maps each label to its value, and edits from
     * either row kind are written into it before Save sends it whole.
     */
    private HashMap<String, String> m_mapLabel;

    private AnimationDrawable m_loadAnim;
    private ImageView m_loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        setTitle(m_s32TitleId);
        setBackButton();

        m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        // The loading_anim drawable must be an animation list, or this cast throws.
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        // Both arrays are loaded once, and they fix the order of the rows.
        m_arrayOption = getResources().getStringArray(m_s32OptionId);
        m_arrayLabel = getResources().getStringArray(m_s32LabelId);

        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_lvSetting.setAdapter(m_adapterSetting);
        m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only text rows (type 1) open the editor, and only after the parameters are read.
                // The row position is the request code.
                if (m_bIsEdit && m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT)
                {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
                    intent.setClass(SettingSystemActivity.this, SettingEditParaActivity.class);
                    // The editor is expected to return RESULT_OK with the new value under "PARA".
                    startActivityForResult(intent, position);
                }
            }
        });

        m_adapterSetting.setCallBackListener(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int nWhat, int nPosition, String oResult)
            {
                // A switch row reports "BOL|T" or "BOL|F"; the map is what Save sends.
                if (nWhat == AdapterXmlParam.CMD_SLBUTTON && m_mapLabel != null)
                {
                    // Writing to the map is what Save sends. setXmlVal keeps the row showing the
                    // new value.
                    m_mapLabel.put(m_listXmlParam.get(nPosition).getLabel(), oResult);
                    m_listXmlParam.get(nPosition).setXmlVal(oResult);
                }
                // The list is refreshed for every callback, not only for switch events.
                m_adapterSetting.notifyDataSetChanged();
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is sent before the first Get reply has filled the map.
                if (m_mapLabel != null)
                {
                    // The map is neither cleared nor reloaded after sending. The outcome arrives
                    // on m_handler as a document whose last label is the Set label.
                    CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", m_strSetLabel, m_mapLabel, m_arrayLabel);
                    // The spinner runs until the Set reply or the timeout message arrives.
                    changeState(1);
                    MaApplication.setIsSetPara(true);
                }
            }
        });

        // changeState needs m_btnSave, which is found above, so this request must stay after that
        // lookup. The reply comes back on m_handler.
        CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", m_strGetLabel, m_s32LabelId);
        changeState(1);
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent)
    {
        super.onActivityResult(nRequestCode, nResultCode, intent);
        if (nResultCode == RESULT_OK)
        {
            // This is reached only after a tap, which requires m_bIsEdit, so m_mapLabel is already
            // set when it is used below.
            String strPara = intent.getExtras().getString("PARA");
            LogUtil.d("strPara = " + strPara);
            // The request code is the row position given to startActivityForResult.
            m_listXmlParam.get(nRequestCode).setXmlVal(strPara);
            m_mapLabel.put(m_listXmlParam.get(nRequestCode).getLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    /**
     * The field is set up before onCreate runs, so the requests sent in onCreate can already name
     * it. The no-argument Looper form binds it to the thread that creates the activity.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what)
            {
                // On this message the spinner stops and the network timeout tip shows.
                case 12287:
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                // For this message, msg.obj is a StructDocument. Its last label tells a Get reply
                // apart from a Set reply.
                case 41222:
                    changeState(0);
                    StructDocument stDocument = (StructDocument) msg.obj;
                    // The spinner has already stopped, so an empty reply just ends the request.
                    if (stDocument == null || stDocument.getLastLabel() == null)
                    {
                        break;
                    }
                    if (stDocument.getLastLabel().equals(m_strGetLabel))
                    {
                        // Every Get reply replaces the map, even after the rows have been built.
                        m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
                        String strErr = XmlDevice.getLabelResult(m_mapLabel.get("Err"));
                        // The rows are built once, from the first successful reply. Labels the
                        // reply lacks are skipped, so a row's position can differ from its index
                        // in the label array.
                        if (strErr != null && strErr.equals("00") && !m_bIsEdit)
                        {
                            m_listXmlParam.clear();
                            for (int i = 0; i < m_arrayLabel.length; i++)
                            {
                                // For example, with labels A, B and C, a reply holding only A and
                                // C gives row 0 for A and row 1 for C. Row 1 then takes its
                                // caption from option index 2.
                                if (m_mapLabel.get(m_arrayLabel[i]) != null)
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
                    }
                    else if (stDocument.getLastLabel().equals(m_strSetLabel))
                    {
                        // The success and failure tips are the only feedback; the rows and the map
                        // stay as they were.
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", m_strSetLabel))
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
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * 0: no request pending, spinner hidden and Save shown. 1: request pending, Save hidden and
     * spinner running.
     */
    private void changeState(int s32State)
    {
        // Any value other than 0 or 1 leaves the views as they are.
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
            default:
                break;
        }
    }
}
