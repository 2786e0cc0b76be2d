/*
 * Loads the host's "GetServ" parameters, shows them as editable rows and sends the edited set back
 * with "SetServ". onCreate builds the list and adapter, issues the get request through CtrlManage
 * with m_handler as the reply target, and switches to the loading state. Replies arrive in
 * m_handler: the first successful GetServ reply fills m_mapLabel and the row list, and turns on
 * editing. Text rows are edited in SettingEditParaActivity and switch rows through the adapter
 * callback; both write into m_mapLabel, which Save hands over as a whole.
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

public class SettingCenterNetActivity extends MaBaseActivity {

    private ListView m_lvSettingCenter;
    private AdapterXmlParam m_adapterSetting;
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Gates row clicks, so no editor opens before the first successful load.
     */
    private boolean m_bIsEdit = false;
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    /**
     * Label-to-value map parsed from the GetServ reply; it is null until that reply arrives. Edits
     * are written into it, and Save passes the whole map together with m_arrayLabel.
     */
    private HashMap<String, String> m_mapLabel;
    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;
    /**
     * Set after the first successful GetServ parse, so a later GetServ reply does not rebuild the
     * list and overwrite edits.
     */
    private boolean m_bIsRecvFinshed;
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 12287: {
                    // A timeout ends the loading state, which shows Save again before the toast.
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                }
                case 41222: {
                    changeState(0);
                    StructDocument stDocument = (StructDocument) msg.obj;
                    if (stDocument != null) {
                        if (stDocument.getLastLabel() == null) {
                            break;
                        } else if (stDocument.getLastLabel().equals("GetServ")) {
                            m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
                            // Rows are rebuilt only when the Err entry of the reply yields "00"
                            // through getLabelResult; any other or missing result leaves the list
                            // as it was.
                            if ((XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null) && (XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00"))) {
                                if (!m_bIsRecvFinshed) {
                                    m_listXmlParam.clear();
                                    // Walks the labels in resource order, so m_arrayOption[i] must
                                    // be the title for m_arrayLabel[i]. Labels absent from the
                                    // reply or mapped to null are skipped: if the second of three
                                    // labels is missing, the list gets two rows and row indices no
                                    // longer match array indices.
                                    for (int i = 0; i < m_arrayLabel.length; i++) {
                                        if (!m_mapLabel.containsKey(m_arrayLabel[i])) {
                                            continue;
                                        }
                                        if (m_mapLabel.get(m_arrayLabel[i]) != null) {
                                            StructXmlParam param = new StructXmlParam();
                                            param.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                                            param.setOptionName(m_arrayOption[i]);
                                            param.setLabel(m_arrayLabel[i]);
                                            m_listXmlParam.add(param);
                                        }

                                    }

                                    m_adapterSetting.notifyDataSetChanged();
                                    m_bIsEdit = true;
                                    m_bIsRecvFinshed = true;
                                }
                            }
                        } else if (stDocument.getLastLabel().equals("SetServ")) {
                            // The set result is judged from the reply document alone; the local
                            // map and rows keep the edited values either way.
                            if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "SetServ")) {
                                ToastUtil.showToastTips(R.string.all_ctrl_success);
                                break;
                            } else {
                                ToastUtil.showToastTips(R.string.all_ctrl_fail);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    break;
                }
                default: {
                    LogUtil.e("CMD = " + msg.what);
                    break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.setting_center_net_platform);
        setBackButton();
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
        m_arrayOption = getResources().getStringArray(R.array.GetCenterNetOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetLabel);
        m_listXmlParam = new ArrayList<StructXmlParam>();

        m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_lvSettingCenter.setAdapter(m_adapterSetting);
        // 设置ListView的Item点击事件
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Only TYPE_TEXT rows open the editor; the row index is passed as the request code
                // so onActivityResult knows which row to update.
                if (m_bIsEdit && (m_listXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT)) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", m_listXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("PARA", m_listXmlParam.get(s32Position).getXmlVal());
                    intent.setClass(SettingCenterNetActivity.this, SettingEditParaActivity.class);
                    SettingCenterNetActivity.this.startActivityForResult(intent, s32Position);
                }

            }
        });

        m_adapterSetting.setCallBackListener(new CallBackListener() {
            public void onVideoCallBack(int s32What, int s32Position, String strEnable) {

                // A switch change stores the new value both in the map that Save sends and in the
                // row itself before the list redraws; other callback codes only redraw.
                if (s32What == AdapterXmlParam.CMD_SLBUTTON) {
                    m_mapLabel.put(m_listXmlParam.get(s32Position).getLabel(), strEnable);
                    m_listXmlParam.get(s32Position).setXmlVal(strEnable);
                }
                m_adapterSetting.notifyDataSetChanged();

            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Save does nothing until a GetServ reply has created m_mapLabel.
                if (m_mapLabel != null) {
                    CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetServ", m_mapLabel, m_arrayLabel);
                    changeState(1);
                }
            }
        });
        // changeState(1) hides Save while the request is pending; either handled message code
        // restores it through changeState(0).
        CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetServ", R.array.GetCenterNetLabel);
        changeState(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult = " + requestCode);
        if (resultCode == RESULT_OK) {

            Bundle extras = data.getExtras();

            String strPara = extras.getString("PARA"); // get edit text
            LogUtil.d("strPara = " + strPara);
            // requestCode is the row position from the click: editing row 2 writes the new text to
            // m_listXmlParam.get(2) and to the map key of that row's label.
            m_listXmlParam.get(requestCode).setXmlVal(strPara);
            m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    /**
     * State 0 is idle (spinner stopped and hidden, Save shown) and state 1 is busy (Save hidden,
     * spinner running); any other value changes nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case 0: {
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
            }
            break;
        }


    }

}
