/*
 * Home screen that shows the panel's arm state, sends arm, stay, disarm and clear-alarm commands,
 * and lists module shortcuts to other screens. The state arrives in two ways, and both end in
 * setAlarmStatus. One is a GetAlarmStatus request sent through CtrlManage on every resume and
 * answered on m_handler. The other is an ARM_STATUS_CHANGED broadcast carrying the state as an
 * int. The four command buttons build a DevStatus value and send it as SetAlarmStatus on the same
 * handler, whose reply only flags MaApplication and shows a toast. The module list is built once
 * from resource arrays chosen by the login mode, pairing each icon, title and description with a
 * target activity.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.miledor.SettingBypassActivity;
import com.miledor.SettingLogActivity;
import com.miledor.SettingSmartSwtichActivity;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.ButtonUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/** APP首页*/
public class MaIndexActivity extends MaBaseActivity {
    /**
     * Status codes shared by display and commands: setAlarmStatus switches on them, and the
     * buttons append them after the bar in the DevStatus value.
     */
    private final int ALARM_STATUM_ARM = 0;
    private final int ALARM_STATUM_DISARM = 1;
    private final int ALARM_STATUM_STAY = 2;
    private final int ALARM_STATUM_CLEAR = 3;

    /**
     * One entry per list row, in row order; the item click listener indexes it by row position.
     */
    private ArrayList<B2cIndexInfo> m_listB2cIndexInfos;

    private ListView m_lvIndexList;
    private TextView m_tvStatus;

    /**
     * Field labels for GetAlarmStatus, reused as the field order when sending SetAlarmStatus.
     */
    protected String[] m_arrayLabel;

    /**
     * Compared with the last label of an XML reply to tell a status reply from a set reply, since
     * both arrive as the same message type.
     */
    private String thirdLabelGet = "GetAlarmStatus";
    private String thirdLabelSet = "SetAlarmStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index);

        m_tvStatus = (TextView)findViewById(R.id.tv_status);

        ButtonUtil.setButtonListener(this, R.id.btn_leaveDefense, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id. btn_stayDefense, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_cancelDefense, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_clearAlarm, m_onClickListener);

        m_lvIndexList = (ListView)findViewById(R.id.lv_module);

        m_arrayLabel = getResources().getStringArray(R.array.GetAlarmStatusLabel);

        // Receiver and handler are hooked up here; the first status request is sent from onResume,
        // which runs after onCreate.
        registerBoradcastReceiver();
        CtrlManage.getSingleton().registerHandler(m_handler);

        initListView();
    }

    private void initListView() {
        m_listB2cIndexInfos = new ArrayList<B2cIndexInfo>();

        ArrayList<Class<?>> listClasses = new ArrayList<Class<?>>() ;
        listClasses.add(0, SettingBypassActivity.class);
        listClasses.add(1, SettingSmartSwtichActivity.class);
        listClasses.add(2, SettingLogActivity.class);
        listClasses.add(3, MaAlarmLogsActivity.class);

        String Items[], ItemDescriptions[];
        TypedArray res;

        // In this mode the list gets a fifth class, MaIpcListActivity, and the first set of
        // arrays; otherwise it has four classes and the arrays ending in 2.
        if (SharedPreferencesUtil.getLoginMode()) {
            listClasses.add(4, MaIpcListActivity.class) ;

            Items = getResources().getStringArray(R.array.IndexOption);
            ItemDescriptions = getResources().getStringArray(R.array.IndexDescription);
            res = getResources().obtainTypedArray(R.array.IndexIcon);
        } else {
            Items = getResources().getStringArray(R.array.IndexOption2);
            ItemDescriptions = getResources().getStringArray(R.array.IndexDescription2);
            res = getResources().obtainTypedArray(R.array.IndexIcon2);
        }

        // The icon array length drives the loop. Items, ItemDescriptions and listClasses must each
        // have at least that many entries in the same order, or indexing throws.
        for (int i = 0; i < res.length(); i++)
        {
            B2cIndexInfo info = new B2cIndexInfo();
            info.s32IconId = res.getResourceId(i, 0);
            info.strMoudle = Items[i];
            info.strMoudleDescription = ItemDescriptions[i];
            info.clazz = listClasses.get(i);

            m_listB2cIndexInfos.add(info);
        }

        // The TypedArray is recycled once its ids have been copied into the infos.
        res.recycle();

        AdapterB2cIndex adapter = new AdapterB2cIndex(this, m_listB2cIndexInfos);
        m_lvIndexList.setAdapter(adapter);
        m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long l) {
                // The row position picks the class; rows and infos share one order, so row i opens
                // listClasses entry i.
                Intent it = new Intent(MaIndexActivity.this, m_listB2cIndexInfos.get(s32Position).clazz);
                startActivity(it);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so the state is refreshed after returning from another screen or
        // from the background.
        CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetAlarmStatus", R.array.GetAlarmStatusLabel);
    }

    /**
     * 设置系统布防状态
     *
     * @param s32Status 状态值
     */
    private void setAlarmStatus(int s32Status){
        // Code 3 (clear) and any unknown value, such as -1 from a broadcast without ARM_STATUS,
        // fall to the default and show disarmed.
        switch (s32Status)
        {
            case ALARM_STATUM_ARM:
                m_tvStatus.setText(getString(R.string.device_index_status) + getString(R.string.all_system_arm));
                break;
            case ALARM_STATUM_DISARM:
                m_tvStatus.setText(getString(R.string.device_index_status) + getString(R.string.all_system_disarm));
                break;
            case ALARM_STATUM_STAY:
                m_tvStatus.setText(getString(R.string.device_index_status) + getString(R.string.all_system_stay));
                break;
            default:
                m_tvStatus.setText(getString(R.string.device_index_status) + getString(R.string.all_system_disarm));
                break;
        }
    }

    /**
     * 网络回调
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                // XML 应答
                case 0xA106:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label names the request; e.g. a status reply's labels end with
                    // GetAlarmStatus.
                    String thirdLabel = arrayLabels[arrayLabels.length - 1];
                    if (thirdLabelGet.equals(thirdLabel)){
                        // A reply that does not parse as successful leaves the shown state
                        // unchanged.
                        if (XmlDevice.parseReqIsSuccess(doc)) {
                            HashMap<String, String> mapParams = XmlDevice.parseThird(doc);
                            String strStatus = mapParams.get("DevStatus");

                            // DevStatus text is turned into an int through XmlDevice, then mapped
                            // to display text by setAlarmStatus.
                            int s32Status = XmlDevice.getS32Value(strStatus);
                            setAlarmStatus(s32Status);
                        }
                    }
                    else if (thirdLabelSet.equals(thirdLabel)) {
                        // Marks that a parameter was set. The reply is shown only as a toast; the
                        // displayed state is not refreshed here.
                        MaApplication.setIsSetPara(true);
                        XmlDevice.showXmlResultToastTips(doc);
                    }
                    break;
                // 网络超时
                case 0x2FFF:
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                default:
                    LogUtil.e("CMD = " + msg.what);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // Stays null for any other view id, and the empty check below then sends nothing.
            String requestCmd = null;
            switch (view.getId()) {
                case R.id.btn_leaveDefense:
                    // E.g. leave defense gives "TYP,ARM|0", stay gives "TYP,STAY|2", disarm gives
                    // "TYP,DISARM|1" and clear gives "TYP,CLEAR|3".
                    requestCmd = "TYP,ARM|" + ALARM_STATUM_ARM;
                    break;
                case R.id.btn_stayDefense:
                    requestCmd = "TYP,STAY|" + ALARM_STATUM_STAY;
                    break;
                case R.id.btn_cancelDefense:
                    requestCmd = "TYP,DISARM|" + ALARM_STATUM_DISARM;
                    break;
                case R.id.btn_clearAlarm:
                    requestCmd = "TYP,CLEAR|" + ALARM_STATUM_CLEAR;
                    break;
            }

            if (!TextUtils.isEmpty(requestCmd)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("DevStatus", requestCmd);
                sendAlarmStatus(params);
            }
        }
    };

    /** Sends SetAlarmStatus with the fields in m_arrayLabel's order. */
    protected void sendAlarmStatus(HashMap<String, String> params) {
        CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", thirdLabelSet, params, m_arrayLabel);
    }


    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals("ARM_STATUS_CHANGED")){
                int s32Status = intent.getIntExtra("ARM_STATUS", -1);
                setAlarmStatus(s32Status);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ARM_STATUS_CHANGED");
        // Registered in onCreate and removed in onDestroy, so broadcasts update the status for the
        // screen's whole life, even while it is in the background.
        registerReceiver(m_broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if(m_broadcastReceiver != null){
            this.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Only the first press (repeat count 0) does this: the task goes to the back and
            // super's default back handling is skipped, so this screen is not finished.
            moveTaskToBack(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * List adapter over the index infos; each row shows one module's icon, name and description.
     */
    public class AdapterB2cIndex extends BaseAdapter {
        private LayoutInflater m_inflater;

        private ArrayList<B2cIndexInfo> m_listInfos;

        public AdapterB2cIndex(Context context, ArrayList<B2cIndexInfo> data) {
            m_inflater = LayoutInflater.from(context);
            m_listInfos = data;
        }

        @Override
        public int getCount() {
            return m_listInfos.size();
        }

        @Override
        public B2cIndexInfo getItem(int s32Position) {
            // Reads the activity's m_listB2cIndexInfos, the same list that initListView passes in
            // as data.
            return m_listB2cIndexInfos.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View view, ViewGroup parent) {
            // A new row view is inflated on every call, and the passed-in view is not reused.
            view = m_inflater.inflate(R.layout.item_index_module, null);

            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);

            // Icon is set as the background from the id copied in initListView, which is 0 where
            // the typed array had no resource.
            ivIcon.setBackgroundResource(getItem(s32Position).s32IconId);
            tvName.setText(getItem(s32Position).strMoudle);
            tvDescription.setText(getItem(s32Position).strMoudleDescription);

            return view;
        }
    }

    /**
     * One module row: icon resource id, title, description and the activity class the row opens.
     */
    public class B2cIndexInfo {
        int s32IconId;
        String strMoudle;
        String strMoudleDescription;
        Class<?> clazz;
    }
}
