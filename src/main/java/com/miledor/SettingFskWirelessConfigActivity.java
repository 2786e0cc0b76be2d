/*
 * Shows a fixed two-row menu followed by one row per device the host has learned, and keeps that
 * list in step with the host. The list is filled by paged requests that all answer into one
 * handler, which sorts replies by their last label. Two lists run side by side: m_listItem holds
 * what the adapter shows, menu rows included, and m_listDev holds only the devices behind those
 * rows. A reload must start at offset 0 so that both lists are emptied before the first page is
 * added again. The handler also takes the learning replies, which trigger such a reload.
 */
package com.miledor;

import android.app.AlertDialog;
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

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructFskWirelessDev;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Wireless devices of the FSK host (ST6_WF). The list holds the host's learned devices, read page
 * by page with GetWlsList; a device opens its status (SettingFskSingleStatusActivity) and a long
 * press deletes it (DelWlsDev). Start and Stop switch learning on the host (FskStudy); each device
 * it learns reloads the list. The first two rows open the sensor settings and the switch scan.
 */
public class SettingFskWirelessConfigActivity extends MaBaseActivity
{
    /**
     * Both the page request and the reply that answers it carry this label, and the handler
     * matches replies against it.
     */
    private final String GET_NAME = "GetWlsList";
    private static final int ROW_SENSOR = 0;
    private static final int ROW_SWITCH_SCAN = 1;
    /** Rows above the devices. */
    private static final int MENU_ROWS = 2;

    /**
     * Holds the MENU_ROWS menu rows first, then one row per device, so list position p shows
     * device p - MENU_ROWS of m_listDev; a row must be added or removed for each device added or
     * removed.
     */
    private List<StructEditItem> m_listItem;
    private MaSimpleEditAdapter m_adapter;
    private List<StructFskWirelessDev.FskWirelessDev> m_listDev;
    private String[] m_arrayDevType;
    /**
     * Flipped as soon as a learning request is sent, without waiting for the reply; only a failed
     * or unreadable FskStudy reply sets it back to false.
     */
    private boolean m_bIsStudying;

    private Button m_btnStudy;
    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.wireless_auto_code);
        setBackButton();

        // Indexed by the device type the host sends; entry 0 is the fallback used by getDevKind.
        m_arrayDevType = getResources().getStringArray(R.array.WlsDevType);
        m_listDev = new ArrayList<StructFskWirelessDev.FskWirelessDev>();
        m_listItem = new ArrayList<StructEditItem>();
        m_listItem.add(new StructEditItem(getString(R.string.wireless_sensor), null, StructEditItem.TYPE_TEXT_RO));
        m_listItem.add(new StructEditItem(getString(R.string.wireless_scan_switch), null, StructEditItem.TYPE_TEXT_RO));
        m_adapter = new MaSimpleEditAdapter(this, m_listItem);

        ListView lvDev = (ListView) findViewById(R.id.lv_setting_system);
        lvDev.setAdapter(m_adapter);
        lvDev.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                if (position == ROW_SENSOR)
                {
                    intent.setClass(SettingFskWirelessConfigActivity.this, SettingSensorExActivity.class);
                }
                else if (position == ROW_SWITCH_SCAN)
                {
                    intent.setClass(SettingFskWirelessConfigActivity.this, SettingWirelessSwitchScanActivity.class);
                }
                else
                {
                    // Device rows sit below the menu rows, so the third row (position 2) opens
                    // m_listDev entry 0.
                    StructFskWirelessDev.FskWirelessDev dev = m_listDev.get(position - MENU_ROWS);
                    intent.putExtra("POSITION", dev.getPos());
                    intent.putExtra("CODE", dev.getCode());
                    intent.setClass(SettingFskWirelessConfigActivity.this, SettingFskSingleStatusActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        lvDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Menu rows cannot be deleted; returning false leaves their long press unconsumed.
                if (position < MENU_ROWS)
                {
                    return false;
                }
                askDelete(m_listDev.get(position - MENU_ROWS));
                return true;
            }
        });

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_btnStudy = (Button) findViewById(R.id.btn_right);
        m_btnStudy.setVisibility(View.VISIBLE);
        m_btnStudy.setText(R.string.all_start);
        m_btnStudy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks for the opposite of the current learning state, then updates the button at
                // once. Each tap therefore alternates between Start and Stop, even while a reply
                // is still outstanding.
                CtrlManage.getSingleton().reqFskWirelessStudy(m_handler, !m_bIsStudying);
                setStudying(!m_bIsStudying);
            }
        });

        reqDevList(0);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The screens opened from here took the host's replies; learning reports come here again.
        CtrlManage.getSingleton().registerHandler(m_handler);
    }

    /** The kind of device for the host's type (1 zone, 2 remote, 3 switch), else a plain device. */
    private String getDevKind(int s32Type)
    {
        // Types outside 1 to length - 1 fall back to entry 0. With four entries, types 1 to 3 pick
        // their own name, while 0, -1 or 4 all pick entry 0.
        return m_arrayDevType[(s32Type > 0 && s32Type < m_arrayDevType.length) ? s32Type : 0];
    }

    private void setStudying(boolean bStudying)
    {
        m_bIsStudying = bStudying;
        m_btnStudy.setText(bStudying ? R.string.all_stop : R.string.all_start);
    }

    /** Requests one page; offset 0 starts the list again. */
    private void reqDevList(int s32Offset)
    {
        if (s32Offset == 0)
        {
            m_listDev.clear();
            // Removes only the device rows and keeps the menu rows. With 2 menu rows and 5
            // devices, subList(2, 7) is cleared and 2 rows remain.
            m_listItem.subList(MENU_ROWS, m_listItem.size()).clear();
            m_adapter.notifyDataSetChanged();
        }
        // Only the first page is requested here; the handler asks for the following pages one at a
        // time as each reply arrives.
        CtrlManage.getSingleton().reqListbyName(m_handler, s32Offset, GET_NAME);
        m_loadingView.setVisibility(View.VISIBLE);
        m_loadAnim.start();
    }

    private void askDelete(final StructFskWirelessDev.FskWirelessDev dev)
    {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.wireless_delete_device, getDevKind(dev.getType()), dev.getPos()))
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The host is told which device to remove by its position, not by its
                        // code, and the list is reloaded only once the DelWlsDev reply reports
                        // success.
                        CtrlManage.getSingleton().deleteFskWirelessDev(m_handler, dev.getPos());
                        MaApplication.setIsSetPara(true);
                    }
                })
                .setNegativeButton(R.string.all_cancel, null)
                .show();
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            // Replies with any other what value pass through this handler untouched.
            if (msg.what != 41222)
            {
                return false;
            }
            StructDocument stDocument = (StructDocument) msg.obj;
            String strLabel = stDocument.getLastLabel();
            if (GET_NAME.equals(strLabel))
            {
                StructFskWirelessDev stDev = XmlDevice.parseFskWirelessDevList(stDocument.getDocument());
                if (stDev != null)
                {
                    for (StructFskWirelessDev.FskWirelessDev dev : stDev.getListDev())
                    {
                        // Each row is captioned with the device kind followed by its host
                        // position, such as the zone name plus 3, and shows the device code as its
                        // value.
                        m_listItem.add(new StructEditItem(getDevKind(dev.getType()) + dev.getPos(), dev.getCode(), StructEditItem.TYPE_TEXT_RO));
                    }
                    m_listDev.addAll(stDev.getListDev());
                    m_adapter.notifyDataSetChanged();
                }
                // Paging goes on at the offset the host returns for as long as it says more
                // remain. An unreadable page, or the last page, stops the loading animation.
                if (stDev != null && stDev.isbReqContinue())
                {
                    CtrlManage.getSingleton().reqListbyName(m_handler, stDev.getS32ReqOffset(), GET_NAME);
                }
                else
                {
                    m_loadAnim.stop();
                    m_loadingView.setVisibility(View.INVISIBLE);
                }
            }
            else if ("FskStudy".equals(strLabel))
            {
                // The host answers Start and Stop, and reports each device it learns with its
                // code; a learned device is shown by reading the list again.
                StructSettingWirelessAutoCode stCode = XmlDevice.parseFskWlsStudy(stDocument.getDocument());
                // A missing or failed reply ends learning locally, so the button offers Start
                // again.
                if (stCode == null || stCode.getErrNo() != 0)
                {
                    setStudying(false);
                    ToastUtil.showToastTips(R.string.all_ctrl_fail);
                }
                else if (stCode.getCode() != null && stCode.getCode().length() > 0)
                {
                    // Only a reply that carries a code stands for a newly learned device. Replies
                    // without one change nothing.
                    ToastUtil.showToastTips(R.string.all_ctrl_success);
                    reqDevList(0);
                }
            }
            else if ("DelWlsDev".equals(strLabel))
            {
                // The reply counts as a success only when the Host element's DelWlsDev result
                // parses as successful.
                if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "DelWlsDev"))
                {
                    ToastUtil.showToastTips(R.string.all_ctrl_success);
                    reqDevList(0);
                }
                else
                {
                    ToastUtil.showToastTips(R.string.all_ctrl_fail);
                }
            }
            // Returns false for every message, handled or not.
            return false;
        }
    });
}
