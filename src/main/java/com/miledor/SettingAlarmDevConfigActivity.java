/*
 * The button turns m_bIsStudying on and off. A WlsStudy reply that arrives while studying ends the
 * study. If it carries a code with errNo 0, askSave offers to store the device. Saving keeps the
 * device in m_stSaving and sends WlsSave. The WlsSave reply adds a row on success and clears
 * m_stSaving. Both requests answer through m_handler, which handles only what 41222 and picks the
 * case by the document's last label. m_listDev holds only the devices saved during this visit.
 */
package com.miledor;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.miledor.adapter.MaDeviceConfigAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMainPanelParaMux;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;

/**
 * Learns wireless devices on the host. Start sends WlsStudy; the host answers with the type,
 * number and code of the device that transmitted. Once the user confirms, WlsSave stores it, and
 * the saved devices of this visit are listed (zone, remote or switch with its code).
 */
public class SettingAlarmDevConfigActivity extends MaBaseActivity
{
    private ArrayList<StructMainPanelParaMux> m_listDev;
    private MaDeviceConfigAdapter m_adapterDev;
    private String[] m_arrayDevType;
    /** The learned device waiting for its WlsSave reply. */
    private StructSettingWirelessAutoCode m_stSaving;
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

        m_arrayDevType = getResources().getStringArray(R.array.WlsDevType);
        m_listDev = new ArrayList<StructMainPanelParaMux>();
        // The adapter shares m_listDev, so a row appears after an add followed by
        // notifyDataSetChanged.
        m_adapterDev = new MaDeviceConfigAdapter(this, m_listDev);
        ((ListView) findViewById(R.id.lv_setting_system)).setAdapter(m_adapterDev);

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        // The loading animation is the view's background drawable; setStudying starts and stops
        // it.
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_btnStudy = (Button) findViewById(R.id.btn_right);
        m_btnStudy.setVisibility(View.VISIBLE);
        m_btnStudy.setText(R.string.all_start);
        m_btnStudy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stop only ends the wait here; the host needs no request for it.
                if (!m_bIsStudying)
                {
                    CtrlManage.getSingleton().reqWirelessStudy(m_handler);
                }
                // The flag is toggled after the request, so a reply to a study just started finds
                // m_bIsStudying true.
                setStudying(!m_bIsStudying);
            }
        });
    }

    /** The kind of device for the host's type (1 zone, 2 remote, 3 switch), else a plain device. */
    private String getDevKind(int s32Type)
    {
        // An out-of-range type falls back to entry 0. Example: for type 7 with a four-entry array,
        // the check 7 < 4 fails, so entry 0 is used; type 0 and negative types also give entry 0.
        return m_arrayDevType[(s32Type > 0 && s32Type < m_arrayDevType.length) ? s32Type : 0];
    }

    private void setStudying(boolean bStudying)
    {
        m_bIsStudying = bStudying;
        // The same button reads Start or Stop, from the flag.
        m_btnStudy.setText(bStudying ? R.string.all_stop : R.string.all_start);
        if (bStudying)
        {
            m_loadingView.setVisibility(View.VISIBLE);
            m_loadAnim.start();
        }
        else
        {
            m_loadAnim.stop();
            m_loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void askSave(final StructSettingWirelessAutoCode stCode)
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.wireless_auto_code)
                .setMessage(getString(R.string.wireless_learn_save, getDevKind(stCode.getType()), stCode.getPosition(),
                        stCode.getCode()))
                .setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The device is kept before the request, so the WlsSave reply can build
                        // its row. A second save before that reply replaces it.
                        m_stSaving = stCode;
                        CtrlManage.getSingleton().reqWirelessSave(m_handler, stCode);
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
            // Every message is logged with its what in hex before filtering.
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            if (msg.what != 41222)
            {
                // Every path returns false, so the Handler's own handleMessage also runs; it is
                // not overridden here.
                return false;
            }
            StructDocument stDocument = (StructDocument) msg.obj;
            if ("WlsStudy".equals(stDocument.getLastLabel()))
            {
                // A reply that comes after Stop is dropped.
                if (!m_bIsStudying)
                {
                    return false;
                }
                setStudying(false);
                // A null parse result, a non-zero errNo or a missing code all count as no device
                // found.
                StructSettingWirelessAutoCode stCode = XmlDevice.parseWlsStudy(stDocument.getDocument());
                if (stCode != null && stCode.getErrNo() == 0 && stCode.getCode() != null)
                {
                    askSave(stCode);
                }
                else
                {
                    ToastUtil.showToastTips(R.string.wireless_not_found);
                }
            }
            else if ("WlsSave".equals(stDocument.getLastLabel()) && m_stSaving != null)
            {
                if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "WlsSave"))
                {
                    // The row label is the device kind followed directly by its position, with no
                    // separator; the code goes in as the third argument.
                    m_listDev.add(new StructMainPanelParaMux(m_stSaving.getType(),
                            getDevKind(m_stSaving.getType()) + m_stSaving.getPosition(), m_stSaving.getCode()));
                    m_adapterDev.notifyDataSetChanged();
                    ToastUtil.showToastTips(R.string.all_ctrl_success);
                }
                else
                {
                    ToastUtil.showToastTips(R.string.all_ctrl_fail);
                }
                // m_stSaving is cleared on success and on failure, so a later stray WlsSave reply
                // adds nothing.
                m_stSaving = null;
            }
            return false;
        }
    });
}
