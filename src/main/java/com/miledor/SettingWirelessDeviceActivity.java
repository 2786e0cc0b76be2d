/*
 * Lists the wireless remotes, sensors or switches stored on the host, loads them page by page, and
 * lets the user edit one code at a time. The "TYPE" extra picks the get and set labels and the
 * title. Remotes on a login device type of 2 also use the "Ex" labels, parse replies as "Ln"
 * entries and can carry an area. List and set requests go through CtrlManage and reply to
 * m_handler, which adds rows to m_list and keeps the raw entries and the host's total in
 * m_stMuxData. Tapping a row opens an editor with the row position as the request code, and
 * onActivityResult checks the edited value and sends it back with that position. m_bIsLoading lets
 * only one page request be outstanding at a time.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.view.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingWirelessDeviceActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener
{
    private PullableLoadMoreListView m_lvSettingRemote;
    /**
     * Rows shown by the adapter. A row's index is used both as the editor's request code and as
     * the "Pos" value sent to the host, so rows must stay in the host's order.
     */
    private List<StructXmlParam> m_list;

    private AdapterXmlParam m_simpleTextAdapter;
    private ImageView m_loadingView;
    private boolean m_bIsLoading;
    private AnimationDrawable m_loadAnim;

    private String[] m_arraySendLabel;
    /**
     * Collects the raw entries of every page received (Ln maps or strings) and the host's total.
     * Its sizes number the next rows and its total tells when paging ends.
     */
    private StructMuxList m_stMuxData;
    private String m_strPreTitle;

    /**
     * These match the "TYPE" intent extra. Any other value makes onCreate call finish().
     */
    private final int DEV_TPYE_REMOTE = 0;
    private final int DEV_TPYE_SENSOR = 1;
    private final int DEV_TPYE_SWITCH = 2;
    private int m_s32DevType;
    /**
     * Defaults for remotes, replaced in onCreate. The get label is compared with the last label of
     * each reply to tell list replies from set replies.
     */
    private String m_thirdLabelGet = "GetRemote";
    private String m_thirdLabelSet = "SetRemote";
    /**
     * Set only for remotes when the login device type is 2. It selects Ln parsing, area handling
     * and the ordered Ex set request.
     */
    private boolean m_bIsMaxHost;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pullable_list);
        setBackButton();
        m_lvSettingRemote = (PullableLoadMoreListView) findViewById(R.id.lv_list);
        m_s32DevType = getIntent().getIntExtra("TYPE", 0);
        if (m_s32DevType == DEV_TPYE_REMOTE)
        {
            if (SharedPreferencesUtil.getLoginDevType() == 2)
            {
                m_bIsMaxHost = true;
                m_thirdLabelGet = "GetRemoteEx";
                m_thirdLabelSet = "SetRemoteEx";
            }
            else
            {
                m_thirdLabelGet = "GetRemote";
                m_thirdLabelSet = "SetRemote";
            }
            m_strPreTitle = getString(R.string.wireless_remote);
        }
        else if (m_s32DevType == DEV_TPYE_SENSOR)
        {
            m_thirdLabelGet = "GetSensor";
            m_thirdLabelSet = "SetSensor";
            m_strPreTitle = getString(R.string.wireless_sensor);
        }
        else if (m_s32DevType == DEV_TPYE_SWITCH)
        {
            m_thirdLabelGet = "GetSwitch";
            m_thirdLabelSet = "SetSwitch";
            m_strPreTitle = getString(R.string.wireless_switch);
        }
        else
        {
            finish();
        }
        setTitle(m_strPreTitle);
        // Labels for the plain set request in onActivityResult. The area path uses
        // SetWirelessExLabel instead.
        m_arraySendLabel = getResources().getStringArray(R.array.SetWirelessLabel);
        m_lvSettingRemote.setOnLoadListener(this);
        m_list = new ArrayList<>();
        m_stMuxData = new StructMuxList();
        m_simpleTextAdapter = new AdapterXmlParam(this, m_list);
        m_lvSettingRemote.setAdapter(m_simpleTextAdapter);
        /**列表的item点击事件*/
        m_lvSettingRemote.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The title, current value and type are handed to the editor, and the row position
                // becomes the request code so the result can be matched to its row.
                intent.putExtra("TITLE", m_list.get(position).getOptionName());
                intent.putExtra("PARA", m_list.get(position).getXmlVal());
                intent.putExtra("TYPE", m_s32DevType);
                String strArea = m_list.get(position).getDevArea();
                // Only rows from Ln parsing with a 4-character area have an area, so only those
                // rows open the area editor.
                if (!TextUtils.isEmpty(strArea))
                {
                    intent.putExtra("AREA", strArea);
                    intent.setClass(SettingWirelessDeviceActivity.this, SettingEditParaMaxAreaActivity.class);
                }
                else
                {
                    intent.setClass(SettingWirelessDeviceActivity.this, SettingEditParaActivity.class);
                }
                startActivityForResult(intent, position);
            }
        });
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        /**请求列表*/
        CtrlManage.getSingleton().reqListbyName(m_handler, 0, m_thirdLabelGet);
        changeState(1);
        m_bIsLoading = true;

    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 12287:// 连接超时
                    // Ends the loading state as a reply does, so onLoad can request the page again.
                    m_bIsLoading = false;
                    changeState(0);
                    Toast.makeText(SettingWirelessDeviceActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
                    break;
                case 41222:
                {
                    // Both list replies and set replies arrive here. The last label of the reply's
                    // path tells which request it answers.
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document document = stDocument.getDocument();
                    String[] arrayLabels = stDocument.getArrayLabels();
                    String strLastLabel = arrayLabels[arrayLabels.length - 1];
                    if (m_thirdLabelGet.equals(strLastLabel))/**获取设备列表*/
                    {
                        m_bIsLoading = false;
                        changeState(0);

                        if (m_bIsMaxHost)
                        {
                            HashMap<String, Object> mapTemp = XmlDevice.parseLnListLabel(document, arrayLabels);
                            // A reply without an Ln list ends paging for good, although loading
                            // was already switched off above.
                            if (!mapTemp.containsKey("Ln") || (mapTemp.get("Ln") == null))
                            {
                                m_lvSettingRemote.finishAllLoading();
                                break;
                            }
                            List<HashMap<String, Object>> listRemote = (List<HashMap<String, Object>>) mapTemp.get("Ln");
                            // Each page's reply sets the total again.
                            m_stMuxData.setTotal(XmlDevice.getS32Value((String) mapTemp.get("Total")));
                            for (int i = 0; i < listRemote.size(); i++)
                            {
                                HashMap<String, Object> map = listRemote.get(i);
                                StructXmlParam struct = new StructXmlParam();
                                struct.setXmlVal((String)map.get("Code"));
                                // Rows are numbered after the entries already held, which are
                                // counted before the addAll below. With 10 held, the third new
                                // entry (i = 2) is titled with the prefix and 13.
                                struct.setOptionName(m_strPreTitle  + (m_stMuxData.getLabelData().size() + i + 1));
                                // The selection position is the index within this page, not within
                                // the whole list.
                                struct.setSelPosition(i);
                                struct.setLabel("Code");
                                String strDevArea = XmlDevice.getStrResult((String) map.get("Area"));
                                // An area is kept only when it has exactly 4 characters. Otherwise
                                // the row opens the plain editor.
                                if (strDevArea.length() == 4)
                                {
                                    struct.setDevArea(strDevArea);
                                }
                                m_list.add(struct);
                            }
                            m_stMuxData.getLabelData().addAll(listRemote);
                        }
                        else
                        {
                            StructMuxList stTemp = XmlDevice.parseListDataThirdLabel(
                                    document, "Host", m_thirdLabelGet);
                            if (stTemp == null)
                            {
                                // A null parse result ends paging, as an empty Ln list does on the
                                // max host path.
                                m_lvSettingRemote.finishAllLoading();
                                break;
                            }
                            if (stTemp.getStringData() != null)
                            {
                                List<String> listRemote = stTemp.getStringData();
                                for (int i = 0; i < listRemote.size(); i++)
                                {
                                    LogUtil.d(i + "=" + listRemote.get(i));
                                    String strResCut = XmlDevice.getStrResult(listRemote.get(i));
                                    StructXmlParam struct = new StructXmlParam();
                                    // Switch codes have their middle three digits shifted by
                                    // disposeParaGet before they are shown. onActivityResult
                                    // reverses this before sending.
                                    if (m_s32DevType == DEV_TPYE_SWITCH)
                                    {
                                        strResCut = disposeParaGet(strResCut);
                                    }
                                    struct.setXmlVal(XmlDevice.setStrValue(strResCut));
                                    // The number continues from the strings already stored, with
                                    // two tabs between prefix and number.
                                    struct.setOptionName(m_strPreTitle + "\t\t" + (m_stMuxData.getStringData().size() + 1 +i));
                                    struct.setLabel("Code");
                                    m_list.add(struct);
                                }
                            }
                            m_stMuxData.getStringData().addAll(stTemp.getStringData());

                            // The total and offset reported by the latest page replace the stored
                            // ones.
                            m_stMuxData.setTotal(stTemp.getTotal());
                            m_stMuxData.setOffset(stTemp.getOffset());
                        }
                        m_simpleTextAdapter.notifyDataSetChanged();
                        // Once the rows reach the host's total, the list stops offering load-more.
                        if (m_list.size() >= m_stMuxData.getTotal())
                        {
                            m_lvSettingRemote.finishAllLoading();
                        }

                    }
                    else if (m_thirdLabelSet.equals(strLastLabel))
                    {
                        // A set reply ends the spinner started in onActivityResult and shows the
                        // host's result as a toast.
                        m_bIsLoading = false;
                        changeState(0);
                        XmlDevice.showXmlResultToastTips(document);
                    }
                }
                break;
                default:
                    LogUtil.e("CMD = " + msg.what);
                    break;
            }

            return false;
        }
    });
    /**
     * 开关设置时，需要发送的设置信息处理数据改变
     * */
    private static String disposeParaSet(String strPara)
    {
        // Input that is null or not exactly 9 characters gives an empty string.
        if (strPara == null)
        {
            return "";
        }
        else if (strPara.length() != 9)
        {
            return "";
        }

        String strHead = strPara.substring(0, 3);
        String strMiddle = strPara.substring(3, 6);
        String strTail = strPara.substring(6, 9);
        // The middle three digits are moved down by 0x70 (112) and wrapped into 0..255. For "157"
        // this gives 157 - 112 = 45, which becomes "045". For "056" it gives -56, which masks to
        // 200. A middle part that is not all digits makes parseInt throw NumberFormatException.
        int s32Value = Integer.parseInt(strMiddle);
        s32Value -= 0x70;
        s32Value = getUnsignedChar(s32Value);
        // The masked value is left-padded to three digits, so the output always has 9 characters.
        if (s32Value > 99)
        {
            return strHead + s32Value + strTail;
        }
        else
        {
            if (s32Value > 9)
            {
                return strHead + "0" + s32Value + strTail;
            }
            else
            {
                return strHead + "00" + s32Value + strTail;
            }
        }
    }
    /**
     * 开关信息中，获取数据显示时，数据的处理
     * */
    private static String disposeParaGet(String strPara)
    {
        if (strPara == null)
        {
            return "";
        }
        else if (strPara.length() != 9)
        {
            return "";
        }
        String strHead = strPara.substring(0, 3);
        String strMiddle = strPara.substring(3, 6);
        String strTail = strPara.substring(6, 9);
        // This is the reverse of disposeParaSet. "045" becomes 45 + 112 = 157, and "200" becomes
        // 312 & 0xFF = 56, which is shown as "056". For middle values 0..255 the two methods
        // round-trip.
        int s32Value = Integer.parseInt(strMiddle);
        s32Value += 0x70;
        s32Value = getUnsignedChar(s32Value);
        if (s32Value > 99)
        {
            return strHead + s32Value + strTail;
        }
        else
        {
            if (s32Value > 9)
            {
                return strHead + "0" + s32Value + strTail;
            }
            else
            {
                return strHead + "00" + s32Value + strTail;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only confirmed edits are handled. The data extras are read without a null check.
        if (resultCode == RESULT_OK)
        {
            String paraValue = data.getExtras().getString("PARA");
            String labelValue = XmlDevice.getLabelResult(paraValue);
            // An invalid code shows a format error and returns before the row is changed or
            // anything is sent.
            if (!StringUtil.isWirelessCodeCorrect(labelValue))
            {
                ToastUtil.showToastTips(R.string.all_set_format_err);
                return;
            }
            // The row keeps the value as entered, so the list shows the unshifted code. For
            // switches, only the outgoing copy is shifted below.
            m_list.get(requestCode).setXmlVal(paraValue);
            m_simpleTextAdapter.notifyDataSetChanged();
            if (m_s32DevType == DEV_TPYE_SWITCH)
            {
                /**开关设置时，数据改了显示的数据不同*/
                paraValue = disposeParaSet(XmlDevice.getStrResult(paraValue));
                paraValue = XmlDevice.setStrValue(paraValue);
            }

            // The area editor returns the area under the key it was given, as a "BIT,4|..." value.
            String strArea = data.getExtras().getString("AREA");
            HashMap<String, String> mapData = new HashMap<>();
            // The row index is sent as the position, prefixed with "S32,0,255|".
            mapData.put("Pos", "S32,0,255|" + requestCode);
            mapData.put("Code", paraValue);
            // The area path runs only on the max host when the editor returned an area. For
            // sensors the row shows the new area, but no set request is sent from this branch.
            if (!TextUtils.isEmpty(strArea) && m_bIsMaxHost)
            {
                m_list.get(requestCode).setDevArea(XmlDevice.getStrResult(strArea));
                if (m_s32DevType != DEV_TPYE_SENSOR)  //传感器的区域无法设置
                {
                    mapData.put("Area", strArea);
                    // The Ex request is built as ordered bytes from the SetWirelessExLabel array,
                    // with Area included.
                    byte[] bytes = XmlDevice.setSimpleParaOrderly("Host", m_thirdLabelSet, mapData, R.array.SetWirelessExLabel);
                    CtrlManage.getSingleton().reqSimpleSet(m_handler, bytes);
                }
            }
            else
            {
                // The plain request sends only Pos and Code, labelled by m_arraySendLabel.
                CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", m_thirdLabelSet, mapData, m_arraySendLabel);
            }

            changeState(1);
        }
    }

    /**
     * State 0 stops the spinner and releases the list's loading state, and state 1 starts both.
     * Any other value does nothing.
     */
    private void changeState(int s32State)
    {
        switch (s32State)
        {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                // The list has to be released here, or it will not call onLoad again.
                m_lvSettingRemote.finishLoading();
                break;
            case 1:
                m_lvSettingRemote.changeState(PullableLoadMoreListView.LOADING);
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
        }
    }

    @Override
    public void onLoad(PullableLoadMoreListView pullableListView)
    {
        final int count = m_list.size();
        // m_bIsLoading blocks a second page request while one is still outstanding. The next page
        // starts at the number of entries already held. A total of 0 means no page has arrived
        // yet (a page that did sets it or ends loading), so the first page is asked for again
        // after a timeout.
        if (!m_bIsLoading && (m_stMuxData.getTotal() == 0 || count < m_stMuxData.getTotal()))
        {
            // The number of rows already held is the offset of the next page. With 20 rows held,
            // the request starts at 20.
            CtrlManage.getSingleton().reqListbyName(m_handler, count, m_thirdLabelGet);
            changeState(1);
            m_bIsLoading = true;
        }
    }


    private static int getUnsignedChar(int data) // 将data字节型数据转换为0~255(0xFF即BYTE)。
    {
        // Keeps the low 8 bits, so -56 becomes 200 and 312 becomes 56.
        return data & 0xFF;
    }
}
