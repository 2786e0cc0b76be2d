/*
 * Loads the host's send-by settings for the CID it is given, shows each displayable field as an
 * editable row, and on Save sends the edited values back with a SetSendby request. onCreate issues
 * GetSendby and shows the spinner. The handler hides the spinner on a reply or a timeout, builds
 * the rows once from the first successful GetSendby reply, and reports whether a SetSendby reply
 * succeeded. Edits made in a row go straight into m_mapLabel, which is the same map that Save
 * sends. changeState switches between spinner and Save button, so Save stays hidden while a
 * request is pending.
 */
package com.miledor;

import android.content.Intent;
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
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingSingleAlarmInfoActivity extends MaBaseActivity {
    private Button      m_btnSave;

    private String      m_tile;

    private ListView    m_lvSendby;

    /**
     * Row captions; entry i names the row for m_arrayDisplayLabel[i], so this array must be at
     * least as long as that one.
     */
    private String[]    m_arrayOption;

    /**
     * Key list passed with the map to the set request.
     */
    private String[]    m_arrayLabel;

    /**
     * Keys taken from the reply to build rows, in display order.
     */
    private String[]    m_arrayDisplayLabel;

    private String      m_cid;

    /**
     * Set once the rows are built, so a later GetSendby reply does not append a second copy.
     */
    private boolean     m_bIsEdit    = false;

    private static String secondLabel = "Host";
    private static String thirdLabelGet = "GetSendby";

    private static String thirdLabelSet = "SetSendby";

    private List<StructXmlParam> m_list;

    private AdapterXmlParam m_adapterSetting;

    /**
     * Parsed reply map; it is null until the first GetSendby reply, and Save does nothing while it
     * is null.
     */
    private HashMap<String, String> m_mapLabel;

    private AnimationDrawable       m_loadAnim;

    private ImageView               m_loadingView;

    private Handler                 m_handler = new Handler(new Handler.Callback() {
                                                  public boolean handleMessage(Message msg) {
                                                      LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
                                                      switch (msg.what) {
                                                      // network timeout
                                                      case 12287:
                                                          changeState(LOAD_COMPLETE);
                                                          ToastUtil.showToastTips(R.string.all_network_timeout);
                                                          break;
                                                      // simple document received
                                                      case 41222:
                                                          changeState(LOAD_COMPLETE);
                                                          StructDocument stDocument = (StructDocument) msg.obj;
                                                          if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals(thirdLabelGet)) {
                                                              // The map is replaced by each GetSendby reply before
                                                              // its error field is checked.
                                                              m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
                                                              // Rows are built only when the reply's Err result is
                                                              // "00" and rows were not built before.
                                                              if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00") && !m_bIsEdit) {
                                                                  for (int i = 0; i < m_arrayDisplayLabel.length; i++) {
                                                                      // Keys missing from the reply, or holding null, get
                                                                      // no row, so row indexes need not match array
                                                                      // indexes.
                                                                      if (!m_mapLabel.containsKey(m_arrayDisplayLabel[i]) || m_mapLabel.get(m_arrayDisplayLabel[i]) == null)
                                                                          continue;
                                                                      StructXmlParam xmlPara = new StructXmlParam();
                                                                      xmlPara.setXmlVal(m_mapLabel.get(m_arrayDisplayLabel[i]));
                                                                      xmlPara.setOptionName(m_arrayOption[i]);
                                                                      xmlPara.setLabel(m_arrayDisplayLabel[i]);
                                                                      m_list.add(xmlPara);
                                                                  }
                                                                  m_adapterSetting.notifyDataSetChanged();
                                                                  m_bIsEdit = true;
                                                              }
                                                              // Save stays visible even after an error reply, so
                                                              // the map as parsed can still be sent.
                                                              m_btnSave.setVisibility(View.VISIBLE);
                                                          } else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals(thirdLabelSet)) {
                                                              // The result is read from the reply under the Host
                                                              // and SetSendby labels.
                                                              if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet))
                                                                  ToastUtil.showToastTips(R.string.all_ctrl_success);
                                                              else
                                                                  ToastUtil.showToastTips(R.string.all_ctrl_fail);
                                                          }
                                                          break;
                                                      default:
                                                          break;
                                                      }
                                                      return false;
                                                  }
                                              });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        m_tile = intent.getStringExtra("TITLE");
        m_cid = intent.getStringExtra("CID");
        setContentView(R.layout.activity_setting_system);
        setTitle(m_tile);
        setBackButton();
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
        m_arrayOption = getResources().getStringArray(R.array.GetSendbyOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetSendbyLabel);
        m_arrayDisplayLabel = getResources().getStringArray(R.array.DisplayGetSendbyLabel);
        m_list = new ArrayList<StructXmlParam>();

        m_lvSendby = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_list);
        m_lvSendby.setAdapter(m_adapterSetting);
        m_adapterSetting.setCallBackListener(new CallBackListener() {

            public void onVideoCallBack(int nWhat, int nFlag, String strValue) {
                switch (nWhat) {
                // nFlag is used as the row index; its label becomes the key for the new value.
                // Rows exist only after m_mapLabel was parsed, so the map is set here.
                case AdapterXmlParam.CMD_SLBUTTON:
                    m_mapLabel.put(m_list.get(nFlag).getLabel(), strValue);
                    break;
                }
            }
        });
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (m_mapLabel != null) {
                    // Sends the whole map, edited or not, then hides Save until this request is
                    // answered or times out.
                    CtrlManage.getSingleton().reqSimpleSet(m_handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
                    changeState(LOAD_RUNNING);
                    MaApplication.setIsSetPara(true);
                }
            }
        });
        // Runs after m_btnSave and the animation are assigned, because changeState uses both.
        CtrlManage.getSingleton().reqGetSendby(m_handler, m_cid);
        changeState(LOAD_RUNNING);
    }

    private static final int LOAD_RUNNING  = 0x01;

    private static final int LOAD_COMPLETE = 0x00;

    /**
     * LOAD_COMPLETE stops and hides the spinner and shows Save, and LOAD_RUNNING does the reverse;
     * any other value changes nothing.
     */
    private void changeState(int nState) {
        switch (nState) {
        case LOAD_COMPLETE:
            m_loadAnim.stop();
            m_loadingView.setVisibility(View.INVISIBLE);
            m_btnSave.setVisibility(View.VISIBLE);
            break;
        case LOAD_RUNNING:
            m_btnSave.setVisibility(View.INVISIBLE);
            m_loadingView.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        }
    }
}
