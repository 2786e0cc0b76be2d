/*
 * Loads the host's "GetPairServ" parameters into editable rows, sends edits back with
 * "SetPairServ", and can store the parsed values as a login account in the local database.
 * onCreate requests the values, and m_handler parses the reply into m_mapLabel and the rows. Row
 * edits and switch changes write into m_mapLabel, and Save sends that map. When the reply carries
 * an "Id" entry, a spacer row and an account button row are appended. Tapping that button opens a
 * confirm dialog whose positive action builds a StructAccount from the Id, Ip and Pwd entries and
 * inserts it.
 */
package com.miledor;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.database.MaDataBase;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructAccount;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingCenterNetRelayActivity extends MaBaseActivity {

    private ListView m_lvSettingCenter;
    private AdapterXmlParam m_adapterSetting;
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Set after the first successful GetPairServ parse; it both stops later replies from
     * rebuilding the list and enables row clicks.
     */
    private boolean m_bIsEdit;
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private HashMap<String, String> m_mapLabel;
    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;
    private CustomDialog.Builder m_dialogBuilder;
    private Dialog m_dialog;
    /**
     * These three fields are filled from m_mapLabel when the dialog is confirmed; m_strDeviceId is
     * also set during the load, and each keeps its earlier value when its entry is missing.
     */
    private String m_strIp;
    private String m_strPwd;
    private String m_strDeviceId;
    /**
     * Created on the activity's thread, so its replies and the UI updates they make run on that
     * thread's looper.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 12287: {
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                }
                case 41222: {

                    // Ends the loading state for any reply, including ones whose label matches no
                    // branch below.
                    changeState(0);
                    StructDocument stDocument = (StructDocument) msg.obj;
                    if (stDocument != null) {
                        if (stDocument.getLastLabel() == null) {
                            break;
                        } else if (stDocument.getLastLabel().equals("GetPairServ")) {
                            m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
                            // A missing Err entry, or a result other than "00", skips the rebuild
                            // but still reaches the Save visibility line below.
                            if (m_mapLabel.get("Err") != null) {
                                if ((XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null) && (XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00"))) {
                                    if (!m_bIsEdit) {
                                        m_listXmlParam.clear();
                                        // Walks the labels in resource order, pairing
                                        // m_arrayOption[i] with m_arrayLabel[i]; labels absent
                                        // from the reply or mapped to null add no row.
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
                                        // The extra rows go after all parameter rows, so positions
                                        // of parameter rows still match their order in the list.
                                        // The spacer is TYPE_EMPTY and the button is
                                        // TYPE_LAYOUT_BUTTON, so neither opens the editor, which
                                        // needs TYPE_TEXT.
                                        if (m_mapLabel.containsKey("Id") && m_mapLabel.get("Id") != null) {
                                            m_strDeviceId = XmlDevice.getLabelResult(m_mapLabel.get("Id"));

                                            {
                                                StructXmlParam param = new StructXmlParam();
                                                param.setType(StructXmlParam.TYPE_EMPTY);
                                                m_listXmlParam.add(param);
                                            }
                                            {
                                                StructXmlParam param = new StructXmlParam();
                                                param.setType(StructXmlParam.TYPE_LAYOUT_BUTTON);
                                                param.setOptionName(getString(R.string.login_title_platform));
                                                m_listXmlParam.add(param);
                                            }

                                        }
                                        m_adapterSetting.notifyDataSetChanged();
                                        m_bIsEdit = true;
                                        if (m_listXmlParam.size() < 1) {
                                            m_btnSave.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                }
                            }
                            // Save is made visible after every GetPairServ reply that has a
                            // non-null label, whatever its Err result.
                            m_btnSave.setVisibility(View.VISIBLE);
                        } else if (stDocument.getLastLabel().equals("SetPairServ")) {
                            // Success or failure only shows a toast; the map and rows keep the
                            // edited values either way.
                            if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "SetPairServ")) {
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
        setTitle(R.string.setting_center_net_relay_platform);
        setBackButton();
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
        m_arrayOption = getResources().getStringArray(R.array.GetCenterNetRelayOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetRelayLabel);
        m_listXmlParam = new ArrayList<StructXmlParam>();

        m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_lvSettingCenter.setAdapter(m_adapterSetting);
        // 设置ListView的Item点击事件
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only TYPE_TEXT rows open the editor, and the row position doubles as the request
                // code read back in onActivityResult.
                if (m_bIsEdit && (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT)) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
                    intent.setClass(SettingCenterNetRelayActivity.this, SettingEditParaActivity.class);
                    SettingCenterNetRelayActivity.this.startActivityForResult(intent, position);
                }
            }
        });

        m_adapterSetting.setCallBackListener(new CallBackListener() {
            public void onVideoCallBack(int what, int position, String strEnable) {
                // The account row (TYPE_LAYOUT_BUTTON) opens the save-as-account dialog. A
                // switch row (CMD_SLBUTTON) stores its value under the row's label in the map that
                // Save sends. The row object is not updated and the list is not refreshed here.
                switch (what) {
                    case StructXmlParam.TYPE_LAYOUT_BUTTON:
                        showUserDialog();
                        break;
                    case AdapterXmlParam.CMD_SLBUTTON:
                        m_mapLabel.put(m_listXmlParam.get(position).getLabel(), strEnable);
                        break;
                    default:
                        break;
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Save needs m_mapLabel from a parsed reply; a tap before that sends nothing and
                // keeps the idle state.
                if (m_mapLabel != null) {
                    CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetPairServ", m_mapLabel, m_arrayLabel);
                    changeState(1);
                }
            }
        });
        // The request names the same array resource that was loaded into m_arrayLabel, so the keys
        // in the reply line up with the labels the list walks.
        CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetPairServ", R.array.GetCenterNetRelayLabel);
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
            // requestCode is the clicked row position: editing row 1 writes the text to
            // m_listXmlParam.get(1) and to the map key of that row's label.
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

    /**
     * Builds a new CustomDialog on every call and keeps the builder and dialog in fields. The
     * positive button saves an account and the negative one only dismisses.
     */
    public void showUserDialog() {
        m_dialogBuilder = new CustomDialog.Builder(this);
        m_dialogBuilder.setTitle(R.string.all_tips);
        m_dialogBuilder.setTitle(R.string.login_title_platform);
        m_dialogBuilder.setMessage(getString(R.string.setting_center_net_save_as_account));
        m_dialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog first, then builds the account and inserts it.
                dialog.cancel();

                StructAccount stAccount = new StructAccount();
                // Each of Id, Ip and Pwd is read through getLabelResult only when the map holds a
                // non-null entry for it; otherwise the field keeps its value from the load or an
                // earlier confirm, which may be null.
                if (m_mapLabel.containsKey("Id") && m_mapLabel.get("Id") != null) {
                    m_strDeviceId = XmlDevice.getLabelResult(m_mapLabel.get("Id"));
                }
                if (m_mapLabel.containsKey("Ip") && m_mapLabel.get("Ip") != null) {
                    m_strIp = XmlDevice.getLabelResult(m_mapLabel.get("Ip"));
                }
                if (m_mapLabel.containsKey("Pwd") && m_mapLabel.get("Pwd") != null) {
                    m_strPwd = XmlDevice.getLabelResult(m_mapLabel.get("Pwd"));
                }

                // The account name is the login_account string followed by the device id in
                // parentheses, e.g. "Account(12345)" when that string is "Account" and the Id
                // yields "12345".
                stAccount.setAccount(getString(R.string.login_account) + "(" + m_strDeviceId + ")");
                stAccount.setId(m_strDeviceId);
                stAccount.setPsw(m_strPwd);
                // Remember and type are set to 1 for every account saved from this screen.
                stAccount.setRemember(1);
                stAccount.setType(1);
                // An Ip that is null or empty falls back to the login IP read through
                // SharedPreferencesUtil.getLoginIp.
                if ((m_strIp != null) && !m_strIp.equals("")) {
                    stAccount.setIp(m_strIp);
                } else {
                    stAccount.setIp(SharedPreferencesUtil.getLoginIp());
                }

                // The port is the same value for every saved account, parsed from a string
                // constant.
                stAccount.setPort(Integer.valueOf("18034"));


                MaDataBase database = new MaDataBase(SettingCenterNetRelayActivity.this);
                // Creates the account table when isTableExist reports it missing, then inserts the
                // account.
                if (!database.isTableExist(MaDataBase.TABLE_ACCOUNT)) {
                    database.createTableAccount();
                }
                database.insertAccountData(stAccount);
                // The success toast appears once insertAccountData returns.
                ToastUtil.showToastTips(R.string.all_ctrl_success);

            }
        });
        m_dialogBuilder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
    }
}
