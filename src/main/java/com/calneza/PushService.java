/*
 * Background service that keeps a push-server connection open through a native PushCore handle and
 * turns received alarm XML into database records plus notifications or broadcasts. onStart opens
 * the handle through startServerConnect, which takes the server address and id from the start
 * Intent or from saved preferences; a later Intent carrying an IP closes the handle and opens a
 * new one. PushCore hands raw XML bytes to XPCallBack, which parses them and posts message 4660 to
 * the handler. Alarm handling therefore runs on the handler's thread. onDestroy stops and closes
 * the handle.
 */
package com.calneza;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.PushCore;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.tech.xml.XmlServer;
import com.util.IntentUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class PushService extends Service {
    /**
     * Native handle from PushCore.XPOpenHandle; 0 means no connection is open, and onStart uses
     * that to decide whether to connect.
     */
    private long alivePushHandle;
    /**
     * Server id, port and address resolved by startServerConnect; id goes into the registration
     * payload.
     */
    private String id;
    private int serverPort;
    private String serverIp;

    /**
     * Rebuilt for each connection; serialised into the bytes passed to XPSetNetInfo.
     */
    private StructNetInfo netInfo;

    /**
     * Built without an explicit Looper while the service is being constructed, so it runs messages
     * on that thread's looper. This holds even when XPCallBack is called from another thread.
     */
    private  Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            LogUtil.d("m_handler 0x" + Integer.toHexString(message.what));
            switch (message.what) {
                // 推送数据的第三层标签
                case 4660: {
                    StructDocument doc = (StructDocument) message.obj;
                    String strThirdLabel = doc.getLastLabel();
                    if (TextUtils.isEmpty(strThirdLabel)) {
                        return false;
                    }
                    if (strThirdLabel.equals("Alarm")) {
                        HashMap<String, String> alarmMap = XmlDevice.parseThird(doc
                                .getDocument());
                        String strCid = null;
                        String strZone = null;
                        String strName = null;
                        String strAid = null;
                        String strTime = null;

                        MaDataBase dataBase = new MaDataBase(PushService.this);
                        // With double push on, an alarm that has no Aid, or whose Aid
                        // isInsertAlarmId rejects, is dropped before it is logged or shown.
                        if (SharedPreferencesUtil.isDoublePush()) {
                            // 保存ID
                            if (alarmMap.containsKey("Aid")) {
                                strAid = XmlDevice.getLabelResult(alarmMap.get("Aid"));
                            }
                            if (TextUtils.isEmpty(strAid) || !dataBase.isInsertAlarmId(strAid)) {
                                return false;
                            }
                        }
                        // strAid stays null when double push is off.
                        LogUtil.d("strAid = " + strAid);
                        if (alarmMap.containsKey("Cid")) {
                            strCid = XmlDevice.getLabelResult(alarmMap.get("Cid"));
                        }
                        if (alarmMap.containsKey("Zone")) {
                            strZone = XmlDevice.getLabelResult(alarmMap.get("Zone"));
                        }
                        if (alarmMap.containsKey("ZoneName")) {
                            strName = alarmMap.get("ZoneName");
                            if (!TextUtils.isEmpty(strName)) {
                                // ZoneName must split on | into exactly two parts: for
                                // "STR,1|Door", strs is ["STR,1","Door"], head0 is STR and the
                                // name stays "Door". GBA or UTF heads hex-decode the second part
                                // as GB2312 or UTF-8, an unknown head keeps it raw, and any other
                                // part count empties the name.
                                String strs[] = strName.split("\\|");
                                if (strs.length == 2) {
                                    String head0 = strs[0].split(",")[0];
                                    strName = strs[1];
                                    if (head0 != null && head0.equals("STR")) {
                                        //不转换
                                    } else if (head0 != null && head0.equals("GBA")) {
                                        strName = StringUtil.HexStringToFormatCode(strName, "GB2312");
                                    } else if (head0 != null && head0.equals("UTF")) {
                                        strName = StringUtil.HexStringToFormatCode(strName, "UTF-8");
                                    }
                                } else {
                                    strName = "";
                                }
                            }
                        }

                        if (alarmMap.containsKey("Time")) {
                            strTime = XmlDevice.getLabelResult(alarmMap.get("Time"));
                        }
                        // 保存通知
                        boolean bExist = dataBase.isTableExist(MaDataBase.TABLE_ALARM_LOG);
                        if (!bExist) {
                            dataBase.createTableAlarmLog();
                        }
                        // Only alarms with both a code and a time are stored; zone and name may be
                        // null.
                        if (!TextUtils.isEmpty(strCid) && !TextUtils.isEmpty(strTime)) {
                            dataBase.insertAlarmLogsData(strCid, strTime, strZone, strName);
                        }

                        // When the main activity is gone this service raises notifications itself;
                        // otherwise it broadcasts the fields to the running UI.
                        if (PushUtil.isDestroyMainActivity()) {//处在后台线程
                            // Only four-character codes are shown; other codes end here, after
                            // being logged.
                            if (strCid != null && strCid.length() == 4) {
                                int iZone = -1;
                                String showTitle = "";
                                String showBody = "";
                                // The time is reformatted only on this path; the broadcast below
                                // carries the raw value.
                                strTime = StringUtil.formatDateTime(strTime);
                                try {
                                    // A missing or non-numeric zone leaves iZone at -1, since
                                    // parseInt throws NumberFormatException on null too.
                                    iZone = Integer.parseInt(strZone);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // These three codes become a plain notification built from a title
                                // and a time, name and state text; every other code goes to the
                                // alarm notification and popup.
                                if (strCid.equals("3441") || strCid.equals("1401") || strCid.equals("3401")) {
                                    if (strName == null || strName.equals("")) {
                                        // Zone 3 with no name gives the zone label plus "3"; name
                                        // "Door" gives the zone label plus "Door(3)".
                                        strName = MaApplication.getContext().getString(R.string.alarm_zone)
                                                + String.valueOf(iZone);
                                    } else {
                                        strName = MaApplication.getContext().getString(R.string.alarm_zone)
                                                + strName + "(" + String.valueOf(iZone) + ")";
                                    }
                                    if (strCid.equals("3441")) {
                                        showTitle = MaApplication.getContext().getString(R.string.alarm_3441);
                                        showBody = strTime + " " + strName + " "
                                                + MaApplication.getContext().getString(R.string.all_system_stay);
                                    } else if (strCid.equals("1401")) {
                                        showTitle = MaApplication.getContext().getString(R.string.alarm_1401);
                                        showBody = strTime + " " + strName + " "
                                                + MaApplication.getContext().getString(R.string.all_system_disarm);
                                    } else if (strCid.equals("3401")) {
                                        showTitle = MaApplication.getContext().getString(R.string.alarm_3401);
                                        showBody = strTime + " " + strName + " "
                                                + MaApplication.getContext().getString(R.string.all_system_arm);
                                    }

                                    PushUtil.notifyMessage(showTitle, showTitle, showBody);
                                } else {
                                    // Both the notification and the popup get the zone number,
                                    // decoded name, code and formatted time.
                                    PushUtil.notifyAlarmMessage(iZone, strName, strCid, strTime);
                                    MaApplication.popupAlarmNormal(iZone, strName, strCid, strTime);

                                }

                            }
                        } else {

                            // Extras may hold null for any field that was missing from the XML.
                            Intent showIntent = new Intent(IntentUtil.ACTION_PUSH_NAME);
                            showIntent.putExtra("ALARM_CID", strCid);
                            showIntent.putExtra("ALARM_ZONE", strZone);
                            showIntent.putExtra("ALARM_ZONE_NAME", strName);
                            showIntent.putExtra("ALARM_TIME", strTime);
                            PushService.this.sendBroadcast(showIntent);
                        }
                    }
                }
                break;
                default:
                    // Codes other than 4660 are only logged.
                    LogUtil.e("CMD = " + message.what);
                    break;
            }
            return false;
        }
    });


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.e("onStart");
        MaApplication.setIsRunning(MaApplication.checkMainAppIsRunning());
        // With no open handle, connect from the Intent or saved settings. With one open, reconnect
        // only when the Intent brings an IP; otherwise the current connection is kept.
        if (alivePushHandle == 0) {
            startServerConnect(intent);
        } else {
            String pushIp = intent.getStringExtra("IP");
            if (!TextUtils.isEmpty(pushIp)) {
                // Stop, close and zero the old handle so startServerConnect opens a fresh one.
                PushCore.XPStopRun(alivePushHandle);
                PushCore.XPCloseHandle(alivePushHandle);
                alivePushHandle = 0;
                startServerConnect(intent);
            }
        }
    }

    private void startServerConnect(Intent intent){
        // 优先使用Intent中的服务器信息，否则使用已保存的信息
        if (intent != null) {
            serverIp = intent.getStringExtra("IP");
            serverPort = intent.getIntExtra("PORT",AppDef.SERVER_PORT);
            id = intent.getStringExtra("ID");
            if (!TextUtils.isEmpty(serverIp) ) {
                SharedPreferencesUtil.savePushIp( serverIp);
                SharedPreferencesUtil.savePushPort(serverPort);
                SharedPreferencesUtil.savePushId(id);
            } else {
                serverIp = SharedPreferencesUtil.getPushIp();
                serverPort = SharedPreferencesUtil.getPushPort();

                id = SharedPreferencesUtil.getPushId();
            }
        } else {
            serverIp = SharedPreferencesUtil.getPushIp();
            serverPort = SharedPreferencesUtil.getPushPort();

            id = SharedPreferencesUtil.getPushId();
        }
        // With no IP anywhere no handle is opened and alivePushHandle stays 0, so the next onStart
        // tries again.
        if (!TextUtils.isEmpty(serverIp) ) {
            netInfo = new StructNetInfo();
            netInfo.setDomain(serverIp);
            netInfo.setPort(serverPort);
            // The handle gets its callback target, address and registration data before XPStartRun
            // starts it.
            alivePushHandle = PushCore.XPOpenHandle();
            PushCore.XPSetCallBack(alivePushHandle, this);
            try {
                ByteArrayOutputStream out = netInfo.getByteArrayOutputStream();
                PushCore.XPSetNetInfo(alivePushHandle, out.toByteArray(), out.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Registration payload built from the server id resolved above.
            byte registerData[] = XmlServer.pushRegister(id);
            PushCore.XPSetMeiInfo(alivePushHandle, registerData, registerData.length);
            PushCore.XPStartRun(alivePushHandle);
        } else {
            LogUtil.d("m_strIp == null");
        }
    }

    /**
     * Callback target registered through XPSetCallBack; it receives one XML message per call.
     * Parse errors and any other exception are printed, and the message is then dropped.
     */
    public void XPCallBack(byte[] data) {
        LogUtil.e("美安推送");
        LogUtil.d("XPCallBack data = " + new String(data));
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(
                    data);

            Message message = new Message();
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 不解析外部实体
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 解析器不支持该特性
            }
            DocumentBuilder builder = factory
                    .newDocumentBuilder();
            Document document = builder
                    .parse(stream);
            String thirdLabel = XmlDevice.getHostThirdLabel(document);
            StructDocument structDocument = new StructDocument();
            structDocument.setLastLabel(thirdLabel);
            structDocument.setDocument(document);
            // Must match the case label in the handler.
            message.what = 4660;
            message.obj = structDocument;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("XPCallback finish");
    }

    @Override
    public void onDestroy() {
        // Stops before closing and zeroes the handle, matching the reconnect path in onStart.
        PushCore.XPStopRun(alivePushHandle);
        PushCore.XPCloseHandle(alivePushHandle);
        alivePushHandle = 0;
        super.onDestroy();
    }
}
