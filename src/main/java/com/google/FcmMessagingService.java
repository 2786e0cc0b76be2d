/*
 * Handles incoming FCM data messages while SharedPreferencesUtil.isDoublePush() is true, turning
 * each accepted one into an alarm-log row plus either an in-app broadcast or a system
 * notification. The payload is read by single-letter keys: "a" must be non-empty and pass
 * MaDataBase.isInsertAlarmId, while "c", "z", "n" and "t" feed the ALARM_CID, ALARM_ZONE,
 * ALARM_ZONE_NAME and ALARM_TIME values. PushUtil.isDestroyMainActivity() picks the path: false
 * broadcasts the raw strings, true formats the time and builds the notification here.
 */
package com.google;

import android.content.Intent;
import android.text.TextUtils;

import com.MaApplication;
import com.database.MaDataBase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calneza.R;
import com.tech.util.LogUtil;
import com.util.IntentUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Runs once per data message; a message that fails the isDoublePush flag or lacks "a" is
     * dropped without logging anything.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.e("Fcm-谷歌推送");

        // App接收到屬於 FCM的資料後，會呼叫 onMessageReceived() 方法，因此可以在這個方法內取得 FCM所推播的訊息，並透過
        // RemoteMessage 物件解析

        if (SharedPreferencesUtil.isDoublePush()) {
            Map<String, String> data = remoteMessage.getData();
            if (data.containsKey("a")) {
                String strAid = data.get("a");
                // 开启数据库
                MaDataBase maDataBase = new MaDataBase(this);
                // A false result from isInsertAlarmId ends handling before any row is written or
                // any notice shown.
                if (!TextUtils.isEmpty(strAid) && maDataBase.isInsertAlarmId(strAid)) {
                    LogUtil.d("strAid = " + strAid);
                    // A missing key yields "" for each optional field, so the isEmpty and length
                    // checks below treat absent and empty alike.
                    String strCid = "";
                    if (data.containsKey("c")) {
                        strCid = data.get("c");
                    }
                    String strZone = "";
                    if (data.containsKey("z")) {
                        strZone = data.get("z");
                    }
                    String strZoneName = "";
                    if (data.containsKey("n")) {
                        strZoneName = data.get("n");
                    }

                    String strAlarmTime = "";
                    if (data.containsKey("t")) {
                        strAlarmTime = data.get("t");
                    }
                    // 报警日志数据存入到SQLite中
                    boolean tableIsExist = maDataBase.isTableExist(MaDataBase.TABLE_ALARM_LOG);
                    // 检测
                    if (!tableIsExist) {
                        maDataBase.createTableAlarmLog();
                    }
                    // 将设备报警日志保存下来
                    if (!TextUtils.isEmpty(strCid) && !TextUtils.isEmpty(strAlarmTime)) {
                        // A log row needs both a code and a time; skipping it does not stop the
                        // broadcast or notification that follows.
                        maDataBase.insertAlarmLogsData(strCid, strAlarmTime, strZone, strZoneName);
                    }

                    // Notification
                    if (!PushUtil.isDestroyMainActivity()) {
                        // On this path the extras carry the unformatted time and the zone as text,
                        // and no code-length check applies.
                        Intent intent = new Intent(IntentUtil.ACTION_PUSH_NAME);
                        intent.putExtra("ALARM_CID", strCid);
                        intent.putExtra("ALARM_ZONE", strZone);
                        intent.putExtra("ALARM_ZONE_NAME", strZoneName);
                        intent.putExtra("ALARM_TIME", strAlarmTime);

                        sendBroadcast(intent);

                    } else {
                        // Only codes of exactly four characters reach a notification here; any
                        // other length, including an empty code, ends handling after the log step.
                        if (strCid.length() == 4) {
                            strAlarmTime = StringUtil.formatDateTime(strAlarmTime);

                            // Non-numeric text leaves the zone at -1; a missing "z" gives "",
                            // which parseInt rejects too, so a status text then shows the zone
                            // label followed by -1.
                            int zone = -1;
                            try {
                                zone = Integer.parseInt(strZone);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (strCid.equals("3441") || strCid.equals("1401") || strCid.equals("3401")) {
                                String zoneString = "";
                                // With zone name "Door" and "z" = "3", zoneString is the
                                // alarm_zone label plus "Door(3)"; with no name it is the label
                                // plus "3".
                                if (strZoneName == null || strZoneName.equals("")) {
                                    zoneString = getString(R.string.alarm_zone) + zone;
                                } else {
                                    zoneString = getString(R.string.alarm_zone) + strZoneName + "(" + zone + ")";
                                }

                                String title = "";
                                String ticker = "";
                                String message = "";
                                // Title and ticker use the same string for each code, and the
                                // message reads "<formatted time> <zone text> <status text>" with
                                // the status chosen per code.
                                if (strCid.equals("3441")) {
                                    title = getString(R.string.alarm_3441);
                                    ticker = getString(R.string.alarm_3441);
                                    message = strAlarmTime + " " + zoneString + " " + getString(R.string.all_system_stay);
                                } else if (strCid.equals("1401")) {
                                    title = getString(R.string.alarm_1401);
                                    ticker = getString(R.string.alarm_1401);
                                    message = strAlarmTime + " " + zoneString + " " + getString(R.string.all_system_disarm);
                                } else if (strCid.equals("3401")) {
                                    title = getString(R.string.alarm_3401);
                                    ticker = getString(R.string.alarm_3401);
                                    message = strAlarmTime + " " + zoneString + " " + getString(R.string.all_system_arm);
                                }

                                PushUtil.notifyMessage(title, ticker, message);
                            } else {
                                // Any four-character code other than the three status codes raises
                                // both an alarm notification and an in-app popup, each given the
                                // parsed zone and formatted time.
                                PushUtil.notifyAlarmMessage(zone, strZoneName, strCid, strAlarmTime);
                                MaApplication.popupAlarmNormal(zone, strZoneName, strCid, strAlarmTime);
                            }

                        }
                    }
                }
            }
        }
    }

}
