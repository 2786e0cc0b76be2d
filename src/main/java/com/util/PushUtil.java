/*
 * Posts status-bar notifications for general messages and for alarm events, checks whether
 * notifications are allowed, opens the notification settings screen, and reports whether the app's
 * process is running. Both notify methods use the plain builder below Android O and a
 * channel-based builder from O on. Both post under the same channel ID and notification ID, so a
 * new message replaces the one already shown. Tapping either notification starts
 * MaRestartAppActivity, whose TARGET_ACTIVITY extra names the screen to open. getAlarmInfo
 * rebuilds an alarm record from the extras of an intent, using the same CID-to-string table as
 * notifyAlarmMessage.
 */
package com.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.MaApplication;
import com.activity.MaRestartAppActivity;
import com.glnk.StructAlarmInfo;
import com.calneza.R;
import com.tech.define.AlarmDef;
import com.tech.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PushUtil {
    /**
     * Channel ID shared by both notify methods on Android O and later; each call registers this
     * one channel again with the name it is given.
     */
    private static final String ALARM_CHANEL	= "ff10";
    /**
     * Single notification ID for every post, so each notify call replaces the previous
     * notification instead of stacking a new one.
     */
    private static final int PUSH_ALARM_ID	= 0xff10;

    /* 是否從背景被 killed */
    public static boolean isDestroyMainActivity() {
        ActivityManager am = (ActivityManager) MaApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = MaApplication.getContext().getPackageName();

        // A null process list is read as still alive, so the method answers false.
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return false;
        }
        // The method returns true only when no running process has the package name.
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.processName.equals(packageName)) {
                return false;
            }
        }
        return true;
    }

    /* 出現通知狀態欄訊息 */
    public static void notifyMessage(String strTickerText, String strTitle, String strTextContext) {
        LogUtil.e("notifyMessage");

        NotificationManager nm = (NotificationManager) MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        /* 點了 Notification 要啟動 App */
        Intent appIntent = new Intent(MaApplication.getContext(), MaRestartAppActivity.class);
        // MaRestartAppActivity reads TARGET_ACTIVITY; general messages always ask for
        // MAIN_ACTIVITY, while alarm notifications may ask for VIDEO_ACTIVITY.
        appIntent.putExtra("TARGET_ACTIVITY", "MAIN_ACTIVITY");
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT: intents for the same activity that differ only
        // in extras map to one PendingIntent, so this call overwrites the extras of one left
        // pending by notifyAlarmMessage as well.
        PendingIntent pi = PendingIntent.getActivity(MaApplication.getContext()
                                                    ,0
                                                    ,appIntent
                                                    ,PendingIntent.FLAG_UPDATE_CURRENT
                                                     |PendingIntent.FLAG_IMMUTABLE);

        /* 依 Android 版本定下通知方式 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            // Below O no channel is needed; the notification is ongoing, uses all default sound,
            // vibration and lights, and has low priority.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MaApplication.getContext());

            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(MaApplication.getContext().getResources(),R.drawable.ic_launcher))
                    .setContentTitle(strTitle)
                    .setContentText(strTextContext)
                    .setTicker(strTickerText)
                    .setOngoing(true) //不讓使用者將其去除
                    .setDefaults(Notification.DEFAULT_ALL)  //"Should contain either DEFAULT_SOUND or setSound()"
                    .setWhen(System.currentTimeMillis())    //設定通知時間
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true);                   //設定當點選之後是否取消該Notification

            builder.setContentIntent(pi);
            nm.notify(PUSH_ALARM_ID, builder.build());
        }
        else {
            // The channel takes the title as its name; from O on its IMPORTANCE_HIGH setting
            // governs how the notification is shown, and the builder priority below matters only
            // on older devices.
            NotificationChannel channel = new NotificationChannel(ALARM_CHANEL, strTitle,
                    NotificationManager.IMPORTANCE_HIGH);
            // A failure to register the channel is only printed; the notify call below still runs.
            try {
                nm.createNotificationChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(MaApplication.getContext(), ALARM_CHANEL);

            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(strTitle)
                    .setContentText(strTextContext)
                    .setWhen(System.currentTimeMillis())    //設定通知時間
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);                   //設定當點選之後是否取消該Notification

            builder.setContentIntent(pi);
            nm.notify(PUSH_ALARM_ID, builder.build());
        }
    }

    /* 出現通知狀態欄訊息 */
    public static void notifyAlarmMessage(final int s32Zone, String strZoneName, final String strCid, String strAlarmTime) {
        LogUtil.e("notifyAlarmMessage");

        String zoneName;
        int resId;
        String title = "";
        String content = "";

        /* 防區名字 */
        if (!TextUtils.isEmpty(strZoneName)) {
            // Example: zone 3 named Door gives the alarm_zone text followed by Door(3); with a
            // null or empty name it gives the alarm_zone text followed by 3.
            zoneName = MaApplication.getContext().getString(R.string.alarm_zone) + strZoneName + "(" + String.valueOf(s32Zone) + ")";
        }
        else {
            zoneName = MaApplication.getContext().getString(R.string.alarm_zone) + String.valueOf(s32Zone);
        }

        /* CID 告警類型 */
        try {
            // Any exception thrown by the table lookup for this CID falls back to the alarm_wrong
            // text, so the title and content can still be built.
            resId = AlarmDef.ALARM.get(strCid);
        } catch (Exception e) {
            e.printStackTrace();
            resId = R.string.alarm_wrong;
            LogUtil.e("No this type strAlarmNum = " + strCid);
        }
        // The title is the all_alarm_status text plus the alarm text; the content is the alarm
        // text, a space, and the zone label built above.
        title = MaApplication.getContext().getString(R.string.all_alarm_status) + MaApplication.getContext().getString(resId);
        content = MaApplication.getContext().getString(resId)+ " " + zoneName;

        NotificationManager nm = (NotificationManager) MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        /* 依 Android 版本定下通知方式 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            // Sound is removed from the defaults here; the branch below then adds the beep for
            // alarm CIDs or restores all defaults for any other CID.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MaApplication.getContext());

            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(MaApplication.getContext().getResources(),R.drawable.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setTicker(title)
                    .setOngoing(true)                       //不讓使用者將其去除
                    .setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND)  //"Should contain either DEFAULT_SOUND or setSound()"
                    .setWhen(System.currentTimeMillis())    //設定通知時間
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true);                   //設定當點選之後是否取消該Notification


            /* 點了 Notification 要啟動 App */
            Intent appIntent = new Intent(MaApplication.getContext(), MaRestartAppActivity.class);
            // Alarm CIDs get the bundled beep sound and send the tap to VIDEO_ACTIVITY along with
            // the zone number; any other CID opens MAIN_ACTIVITY.
            if (isAlarmCid(strCid)) {
                LogUtil.e("isAlarmCid");
                Uri sound = Uri.parse("android.resource://" + MaApplication.getContext().getPackageName() + "/" + R.raw.beep);
                builder.setSound(sound);
                appIntent.putExtra("TARGET_ACTIVITY", "VIDEO_ACTIVITY");
                appIntent.putExtra("ZONE", s32Zone);
            } else {
                LogUtil.e("not isAlarmCid");
                appIntent.putExtra("TARGET_ACTIVITY", "MAIN_ACTIVITY");
                builder.setDefaults(Notification.DEFAULT_ALL); // 取得Notification 震動、聲音資訊由系統預設
            }
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This uses the same request code 0 as notifyMessage, so the extras from the latest
            // call win for the shared PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(MaApplication.getContext()
                                                        , 0
                                                        , appIntent
                                                        , PendingIntent.FLAG_UPDATE_CURRENT
                                                         |PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pi);

            nm.notify(PUSH_ALARM_ID, builder.build());
        }
        else {

            // In this branch the shared channel is registered under the zone name rather than the
            // title.
            NotificationChannel channel = new NotificationChannel(ALARM_CHANEL,
                    strZoneName,
                    NotificationManager.IMPORTANCE_HIGH);
            try {
                nm.createNotificationChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(MaApplication.getContext(),ALARM_CHANEL);

            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())    //設定通知時間
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);                   //設定當點選之後是否取消該Notification


            /* 點了 Notification 要啟動 App */
            Intent appIntent = new Intent(MaApplication.getContext(), MaRestartAppActivity.class);
            // Same CID split as the pre-O branch: beep plus VIDEO_ACTIVITY with ZONE for alarms,
            // and system defaults plus MAIN_ACTIVITY otherwise.
            if (isAlarmCid(strCid)) {
                LogUtil.e("isAlarmCid");
                Uri sound = Uri.parse("android.resource://" + MaApplication.getContext().getPackageName() + "/" + R.raw.beep);
                builder.setSound(sound);
                appIntent.putExtra("TARGET_ACTIVITY", "VIDEO_ACTIVITY");
                appIntent.putExtra("ZONE", s32Zone);
            } else {
                LogUtil.e("not isAlarmCid");
                appIntent.putExtra("TARGET_ACTIVITY", "MAIN_ACTIVITY");
                builder.setDefaults(Notification.DEFAULT_ALL); // 取得Notification 震動、聲音資訊由系統預設
            }
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(MaApplication.getContext(), 0, appIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pi);

            nm.notify(PUSH_ALARM_ID, builder.build());
        }
    }

    /* 檢查是否是告警 */
    private static boolean isAlarmCid(final String strCid) {
        // A null or empty CID is never an alarm.
        if (TextUtils.isEmpty(strCid)) {
            return false;
        }

        // Only these eight codes count as alarms; for example, 1131 returns true, while 1102 or
        // any other string returns false.
        if (strCid.equals("1100")
         || strCid.equals("1101")
         || strCid.equals("1110")
         || strCid.equals("1120")
         || strCid.equals("1131")
         || strCid.equals("1132")
         || strCid.equals("1133")
         || strCid.equals("1134")){
            return true;
        }

        return false;
    }

    /* 檢查是否有啟動通知 */
    public static boolean isNotificationEnable() {
        boolean isOpened = false;
        Context context = MaApplication.getContext();
        // Three cases: from N the compat call answers directly; from KitKat up to N the app-ops
        // check is done by reflection; below KitKat notifications are taken as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
            else {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                int result = 0;

                Class<?> appOpsClass = null;
                try {
                    // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection; the field
                    // is static, so the argument passed to get is ignored.
                    appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                    int value = (Integer) opPostNotification.get(Integer.class);
                    result = (int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg);

                } catch (Exception e) {
                    // If reflection fails, the method answers true instead of reporting
                    // notifications as blocked.
                    e.printStackTrace();
                    return true;
                }

                // Zero is AppOpsManager.MODE_ALLOWED; any other mode counts as disabled.
                if (result != 0) {
                    isOpened = false;
                }
                else {
                    isOpened = true;
                }
            }
        }
        else {
            isOpened = true;
        }

        return isOpened;
    }

    /* 前往開啟通知設定 */
    public static void goToSetNotification(Context context) {

        Intent intent = null;

        // From O on, the app's own notification settings page opens directly, keyed by package
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // From KitKat up to N_MR1 the app details screen opens instead, since that is where
            // notifications are toggled; the package: URI selects this app.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            // Older versions open the same screen, with the URI built by Uri.fromParts.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }

        // If no activity can handle the intent, the exception is printed and the call returns
        // quietly.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an alarm record from intent extras. The device ID comes from the stored login user,
     * and the zone defaults to -1 when ALARM_ZONE is missing. The alarm text is looked up from
     * ALARM_CID in the same table notifyAlarmMessage uses.
     */
    public static StructAlarmInfo getAlarmInfo(Intent intent) {
        StructAlarmInfo stAlarmInfo = new StructAlarmInfo();
        stAlarmInfo.alarmDevId = SharedPreferencesUtil.getLoginUserId();
        stAlarmInfo.relateIpcId = intent.getStringExtra("IT_DEV_ID");
        stAlarmInfo.zoneNum = intent.getIntExtra("ALARM_ZONE", -1);
        stAlarmInfo.alarmCodeName = MaApplication.getContext().getString(AlarmDef.ALARM.get(intent.getStringExtra("ALARM_CID")));
        stAlarmInfo.alarmTime = intent.getStringExtra("ALARM_TIME");
        stAlarmInfo.alarmSubDevAlias = intent.getStringExtra("ALARM_ZONE_NAME");
        return stAlarmInfo;
    }
}
