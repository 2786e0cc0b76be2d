/*
 * Shows the MAC address of every wireless switch the host knows, and asks the host to scan for new
 * ones. A SwList request fetches pages, and each continuation is requested right away from the
 * returned offset. Rows get their MAC contents only after the last page, which also re-enables the
 * add button. Pressing add sends a SwScan request and shows a wait dialog. A successful scan
 * clears the lists and reloads from offset 0. m_bIsRecvFinished makes the next load after a
 * completed one start from an empty list.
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

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingWireless;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingWirelessSwitchScanActivity extends MaBaseActivity
{
    /**
     * These labels are sent with requests and compared with each reply's last label to route it.
     */
    private final String GET_NAME = "SwList";
    private final String SCAN_NAME = "SwScan";
    private static String secondLabel = "Host";

    private ListView m_lvList;
    private List<StructEditItem> m_listStructEditItem;
    private MaSimpleEditAdapter m_simpleTextAdapter;
    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;
    private Button m_btnAdd;
    /** 所有开关的数据信息·*/
    private StructSettingWireless m_stSwitch;
    /** 标记数据接收是否接受完*/
    private boolean m_bIsRecvFinished;
    /** 标记开关添加按钮是否有效*/
    private boolean m_bIsAdd;
    /**
     * Shown while a scan and the reload after it run, and dismissed when the load ends, when the
     * scan fails, or in onStop.
     */
    private LoadingDialog m_dialogWait;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.wireless_scan_switch);
        setBackButton();
        m_btnAdd = (Button) findViewById(R.id.btn_right);
        m_btnAdd.setBackgroundResource(R.drawable.all_add);
        m_lvList = (ListView)findViewById(R.id.lv_setting_system);

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_listStructEditItem = new ArrayList<>();
        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_listStructEditItem);
        m_lvList.setAdapter(m_simpleTextAdapter);

        m_btnAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // m_bIsAdd is false until the first load ends, so presses before then are ignored.
                if (m_bIsAdd)
                {
                    CtrlManage.getSingleton().reqScanWirelessSwitch(m_handler);
                    m_dialogWait.show();
                }
            }
        });

        m_stSwitch = new StructSettingWireless();
        m_dialogWait = new LoadingDialog(SettingWirelessSwitchScanActivity.this);
        // The initial load starts at offset 0. changeState(1) hides the add button until it ends.
        CtrlManage.getSingleton().reqListbyName(m_handler, 0, GET_NAME);
        changeState(1);
    }

    /**
     * State 0 stops the spinner and shows the add button, and state 1 does the reverse.
     */
    private void changeState(int s32State)
    {
        switch (s32State)
        {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                m_btnAdd.setVisibility(View.VISIBLE);
                break;
            case 1:
                m_btnAdd.setVisibility(View.INVISIBLE);
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 12287:// 连接超时
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                case 41222:
                {
                    StructDocument stDocument = (StructDocument) msg.obj;
                    if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals(GET_NAME))
                    {
                        StructSettingWireless structSwitch = XmlDevice.parseWireless(stDocument.getDocument(), GET_NAME, true);
                        // The load ends here on a failed parse, on a host error, or on a
                        // continuation page whose offset is below the number of items already
                        // held. Only a host error shows the not-found toast. The add button is
                        // enabled again and the wait dialog dismissed in every case.
                        if (structSwitch == null || structSwitch.getErrNo() != 0 ||
                                (structSwitch.isReqContinue() && m_listStructEditItem.size() > structSwitch.getOffset()))
                        {
                            if (structSwitch != null && structSwitch.getErrNo() != 0){ToastUtil.showToastTips(R.string.wireless_not_found);}
                            m_bIsAdd = true;
                            changeState(0);
                            if (m_dialogWait.isShowing())
                            {
                                m_dialogWait.dismiss();
                            }
                            break;
                        }

                        // A reply that follows a completed load starts a fresh list, so the old
                        // rows and stored switches are cleared first.
                        if (m_bIsRecvFinished)
                        {
                            m_bIsRecvFinished = false;
                            m_listStructEditItem.clear();
                            m_stSwitch.getWifiSwitchList().clear();
                            m_simpleTextAdapter.notifyDataSetChanged();
                        }


                        for (int i = 0; i < structSwitch.getWifiSwitchList().size(); i++)
                        {
                            // Rows are numbered after the switches already stored. With 5 stored,
                            // the first new row is labelled 6. Its content stays empty until every
                            // page has arrived.
                            StructEditItem item = new StructEditItem(
                                    getString(R.string.wireless_switch) + String.valueOf(m_stSwitch.getWifiSwitchList().size() + 1 + i) + ":", "", StructEditItem.TYPE_WIRELESS);
                            m_listStructEditItem.add(item);
                        }

                        // The stored switches grow by one entry per row added above, so row i and
                        // switch i stay matched.
                        m_stSwitch.getWifiSwitchList().addAll(structSwitch.getWifiSwitchList());
                        m_stSwitch.setIsReqContinue(structSwitch.isReqContinue());
                        m_stSwitch.setOffset(structSwitch.getOffset());
                        m_stSwitch.setTotal(structSwitch.getTotal());
                        // 继续请求
                        if (structSwitch.isReqContinue())
                        {
                            // The next page starts at the offset the host returned. The spinner
                            // and dialog stay up until the last page.
                            CtrlManage.getSingleton().reqListbyName(m_handler, structSwitch.getOffset(), GET_NAME);
                        }
                        else
                        {
                            // MACs are filled in only after the last page, using the matched
                            // indices of rows and stored switches.
                            for (int i = 0; i < m_listStructEditItem.size(); i++)
                            {
                                m_listStructEditItem.get(i).setContent(m_stSwitch.getWifiSwitchList().get(i).getMac());
                            }
                            m_simpleTextAdapter.notifyDataSetChanged();
                            changeState(0);
                            /**可以进行下次添加了*/
                            m_bIsAdd = true;
                            m_bIsRecvFinished = true;
                            if (m_dialogWait != null)
                            {
                                if (m_dialogWait.isShowing())
                                {
                                    m_dialogWait.dismiss();
                                }
                            }
                        }
                    }
                    else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals(SCAN_NAME))
                    {

                        // After a successful scan, the old data is cleared and a full reload
                        // starts. The wait dialog stays open until that load ends.
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, SCAN_NAME))
                        {
                            CtrlManage.getSingleton().reqListbyName(m_handler, 0, GET_NAME);
                            m_stSwitch.getWifiSwitchList().clear();
                            m_listStructEditItem.clear();
                        }
                        else
                        {
                            if (m_dialogWait != null)
                            {
                                if (m_dialogWait.isShowing())
                                {
                                    m_dialogWait.dismiss();
                                }
                            }
                            // A failed scan closes the dialog and shows not-found. The existing
                            // rows are kept.
                            ToastUtil.showToastTips(R.string.wireless_not_found);

                        }
                    }
                    break;
                }
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * The wait dialog is dismissed when the activity stops, so it is not left showing.
     */
    @Override
    protected void onStop()
    {
        if (m_dialogWait != null)
        {
            m_dialogWait.dismiss();
        }
        super.onStop();
    }
}
