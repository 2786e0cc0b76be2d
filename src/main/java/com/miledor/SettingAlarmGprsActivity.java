/*
 * Displays the host's GPRS parameters as a list, lets the user edit text-type entries in
 * SettingEditParaActivity, and sends the edited set back to the device. onCreate builds the views
 * and adapter, issues a GetGprs read and shows the spinner; m_handler then fills the rows from the
 * reply and switches on edit mode. Edited values return through onActivityResult, which writes
 * them into both the row and m_mapLabel, so Save hands the fetched values together with any edits
 * to a SetGprs request. changeState swaps the spinner and the Save button while a request is
 * pending.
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
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class SettingAlarmGprsActivity extends MaBaseActivity
{
    private ListView m_lvSettingAlarmGprs;

    /**
     * Label-to-value map parsed from the GetGprs reply; it stays null until one arrives, Save does
     * nothing while it is null, and onActivityResult writes edits into it.
     */
    private HashMap<String, String> m_mapLabel;

    /**
     * Stays false until the first successful GetGprs reply fills the list; it gates row clicks and
     * keeps later GetGprs replies from rebuilding the list over the user's edits.
     */
    private boolean m_bIsEdit;
    private AdapterXmlParam m_adapterSetting;
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Parallel with m_arrayLabel: index i holds the display name of the parameter whose XML label
     * is m_arrayLabel[i].
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;

    private Button m_btnSave;

    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;

    public SettingAlarmGprsActivity()
    {
        m_bIsEdit = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        setTitle(R.string.setting_alarm_gprs);
        setBackButton();

        initView();
        initData();

        // The read is requested with the same label array resource that initData loads into
        // m_arrayLabel.
        CtrlManage.getSingleton()
                .reqSimpleGetParam(m_handler, "Host", "GetGprs", R.array.GetGprsLabel);
        changeState(1);
    }

    private void initView()
    {
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        // The animation resource must be set as the background before getBackground can be cast to
        // AnimationDrawable.
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_btnSave = (Button) findViewById(R.id.btn_right);
        // Made visible here but hidden again in initData; it reappears through changeState(0) once
        // a reply or timeout arrives.
        m_btnSave.setVisibility(View.VISIBLE);

        m_lvSettingAlarmGprs = (ListView) findViewById(R.id.lv_setting_system);
    }

    private void initData()
    {
        m_arrayOption = getResources().getStringArray(R.array.GetGprsOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetGprsLabel);

        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_bIsEdit = false;
        m_adapterSetting = new AdapterXmlParam(SettingAlarmGprsActivity.this, m_listXmlParam);
        m_lvSettingAlarmGprs.setAdapter(m_adapterSetting);

        m_lvSettingAlarmGprs.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // only editable parameters (type 1) open the editor
                if (m_bIsEdit && m_listXmlParam.get(position)
                        .getType() == StructXmlParam.TYPE_TEXT)
                {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", m_listXmlParam.get(position)
                            .getOptionName());
                    intent.putExtra("PARA", m_listXmlParam.get(position)
                            .getXmlVal());
                    intent.setClass(SettingAlarmGprsActivity.this, SettingEditParaActivity.class);
                    // The row position doubles as the request code, so onActivityResult can find
                    // the row whose value came back.
                    startActivityForResult(intent, position);
                }
            }
        });

        m_btnSave.setVisibility(View.INVISIBLE);
        m_btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Until a GetGprs reply has set the map there is nothing to send, so the tap is
                // ignored.
                if (null != m_mapLabel)
                {
                    CtrlManage.getSingleton()
                            .reqSimpleSet(m_handler, "Host", "SetGprs", m_mapLabel, m_arrayLabel);
                    // Save stays hidden and the spinner runs until the SetGprs reply or a timeout
                    // reaches m_handler.
                    changeState(1);

                    MaApplication.setIsSetPara(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent)
    {
        super.onActivityResult(nRequestCode, nResultCode, intent);
        // A cancelled editor leaves the row and map unchanged. Example: editing row 2 returns
        // request code 2, so row 2's value and the map entry under row 2's label both become the
        // returned PARA.
        if (nResultCode == RESULT_OK)
        {
            Bundle b = intent.getExtras();
            String strPara = b.getString("PARA");
            LogUtil.d("strPara = " + strPara);
            m_listXmlParam.get(nRequestCode)
                    .setXmlVal(strPara);
            m_mapLabel.put(m_listXmlParam.get(nRequestCode)
                    .getLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what)
            {
                case 12287: // network error / timeout
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                case 41222: // response received
                    changeState(0);

                    StructDocument stDocument = (StructDocument) msg.obj;
                    // Replies without a document or last label are ignored, after the spinner has
                    // already stopped.
                    if (stDocument == null || stDocument.getLastLabel() == null)
                    {
                        break;
                    }

                    if (stDocument.getLastLabel()
                            .equals("GetGprs"))
                    {
                        m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
                        // Only an Err result of "00" counts as a successful read, and the list is
                        // rebuilt only while edit mode is off.
                        if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null && XmlDevice.getLabelResult(
                                m_mapLabel.get("Err"))
                                .equals("00") && !m_bIsEdit)
                        {
                            m_listXmlParam.clear();
                            // Labels absent from the reply or mapped to null are skipped, so rows
                            // can be fewer than labels and a row's position need not equal its
                            // array index; e.g. if label 1 is missing, row 1 holds label 2. Each
                            // row stores its own label, which onActivityResult uses as the map
                            // key.
                            for (int i = 0; i < m_arrayLabel.length; i++)
                            {
                                if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel
                                        .get(m_arrayLabel[i]) != null)
                                {
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                    structXmlParam.setOptionName(m_arrayOption[i]);
                                    structXmlParam.setLabel(m_arrayLabel[i]);
                                    m_listXmlParam.add(structXmlParam);
                                }
                            }
                            m_adapterSetting.notifyDataSetChanged();
                            // From here on rows are clickable and further GetGprs replies leave
                            // the list alone.
                            m_bIsEdit = true;
                        }
                    }
                    else if (stDocument.getLastLabel()
                            .equals("SetGprs"))
                    {
                        // A SetGprs reply only produces a toast; the list and map keep the values
                        // that were sent.
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "SetGprs"))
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

            return false;
        }
    });

    /**
     * State 0 marks idle: spinner stopped and hidden, Save shown. State 1 marks busy: Save hidden,
     * spinner shown and running. Other values do nothing.
     */
    private void changeState(int s32State)
    {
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
