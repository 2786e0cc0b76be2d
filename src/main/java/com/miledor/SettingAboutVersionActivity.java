/*
 * Shows version details fetched from the device as a read-only list. onCreate builds an empty list
 * behind an AdapterXmlParam, sends a GetVersion request under the Host label through CtrlManage
 * with m_handler as the reply target, and starts a loading animation. The handler stops the
 * animation on either a reply or a timeout. On a successful reply it parses the XML into a label
 * map and fills the list once, pairing each display label with its option name by index.
 */
package com.miledor;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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

/**
 * Setting_ABOUTVersion
 *
 */

public class SettingAboutVersionActivity extends MaBaseActivity {

    private ListView m_lvAboutVersion;
    private AnimationDrawable m_loadAnim;
    private ImageView m_loadingView;
    /**
     * Option names shown to the user. Index i names the value of DisplayGetVersionLabel[i], so
     * this array must be at least as long as that one.
     */
    private String[] m_arrayOption;
    private String[] DisplayGetVersionLabel;
    private List<StructXmlParam> m_list;
    private AdapterXmlParam m_adapterSetting;
    /**
     * Set after the first successful reply so that later replies do not rebuild the list.
     */
    private boolean m_isRecvFinshed;
    private HashMap<String, String> m_mapLabel;

    /**
     * Second- and third-level labels of the request; the handler also compares the reply's last
     * label with thirdLabelGet to pick out the GetVersion reply.
     */
    private static String secondLabel = "Host";
    private static String thirdLabelGet = "GetVersion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.all_know);
        setBackButton();
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_arrayOption = getResources().getStringArray(R.array.GetVersionOption);
        DisplayGetVersionLabel = getResources().getStringArray(R.array.DisplayGetVersionLabel);

        m_list = new ArrayList<>();
        m_lvAboutVersion = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(SettingAboutVersionActivity.this, m_list);
        m_adapterSetting.setTextDisplayFull(true);
        m_lvAboutVersion.setAdapter(m_adapterSetting);

        // R.array.GetVersionLabel goes out with the request, while the labels later read from the
        // reply come from DisplayGetVersionLabel.
        CtrlManage.getSingleton().reqSimpleGetParam(m_handler, secondLabel, thirdLabelGet, R.array.GetVersionLabel);

        changeState(1);
        m_isRecvFinshed = false;
    }

    /*
     * 加载中变换
     */
    private void changeState(int nIndex) {
        // 0 stops and hides the loading animation and 1 shows and starts it; any other value does
        // nothing.
        switch (nIndex) {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            default:
                break;
        }
    }

    // 监听网络返回消息
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 41222: // 数据接收
                    changeState(0);

                    // A null document, or one without a last label, ends handling here, after the
                    // animation has already been stopped.
                    StructDocument stDocument = (StructDocument) msg.obj;
                    if (stDocument == null || stDocument.getLastLabel() == null) {
                        break;
                    }
                    if (stDocument.getLastLabel().equals(thirdLabelGet)) {
                        m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
                        // Only an Err result of "00" counts as success; any other result, or a
                        // missing one, leaves the list empty and shows no message.
                        if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null &&
                                XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
                            if (!m_isRecvFinshed) {
                                m_list.clear();
                                // Labels that are absent from the map or mapped to null are
                                // skipped, so rows keep their order but can be fewer than the
                                // labels. With display labels A, B, C and a reply holding only A
                                // and C, two rows appear, named by options 0 and 2.
                                for (int i = 0; i < DisplayGetVersionLabel.length; i++) {
                                    if (m_mapLabel.containsKey(DisplayGetVersionLabel[i])
                                            && m_mapLabel.get(DisplayGetVersionLabel[i]) != null) {
                                        StructXmlParam xmlParam = new StructXmlParam();
                                        xmlParam.setXmlVal(m_mapLabel.get(DisplayGetVersionLabel[i]));
                                        xmlParam.setOptionName(m_arrayOption[i]);
                                        m_list.add(xmlParam);
                                    }
                                }
                                m_adapterSetting.notifyDataSetChanged();
                                m_isRecvFinshed = true;

                            }
                        }
                    }
                    break;
                case 12287: // 超时
                    changeState(0);
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // extra for a plain Handler.
            return false;
        }
    });

}
