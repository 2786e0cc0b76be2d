/*
 * Compile-time constants shared across the app: the default push server address and port, the
 * push-mode codes and the mode selected from them, build switches, default login values, the IPC
 * prefix and notification identifiers.
 */
package com.calneza;

public class AppDef {
    /*App基本信息*/

    public static final String SERVER_IP = "203.0.113.10";
    /**
     * PushService falls back to this port when a start Intent carries no PORT extra.
     */
    public static final int SERVER_PORT = 18034;

    public static final int PUSH_MODE_MEIAN = 0; //美安推送
    public static final int PUSH_MODE_JIGUANG = 1; //极光推送
    public static final int PUSH_MODE_XINGE = 2; //信鸽推送
    public static final int PUSH_MODE_FCM = 3; //FCM
    /**
     * Picks one of the four mode codes above; static final ints are inlined at compile time, so
     * every class that reads this must be rebuilt after a change.
     */
    public static final int PUSH_MODE_SELECT = PUSH_MODE_FCM; //FCM推送
    
    /*App编译配置*/
    //是否双推送
    public static final boolean IS_CONFIG_DOUBLE_PUSH = true;
    //默认用户Id/密码
    public static final String DEFAULT_USER_ID = "admin";
    public static final String DEFAULT_USER_PWD = "012345";
    //是否允许预览
    public static final boolean IS_CONFIG_PRE = false;
    //是否允许录像本地预览
    public static final boolean IS_CONFIG_IPC = true;
    //使能锁，有锁密码 too
    public static final boolean IS_CONFIG_LOCK = false;
    //锁密码
    public static final String CONFIG_LOCK_PSW = "";
    //IPC前缀
    public static final String IPC_PREFIX = "NTIP";

    public static final int APP_PUSH_NUM = 43;

    /* 通知栏启动值 */
    public static final int NOTIFICATION_ID = 1 << 15; // 通知栏ID
    public static final int NOTIFICATION_ALARM_ID = 65296; // 通知栏ID
    public static final String NOTIFICATION_PUSH_CHANNEL_ID = "ff10"; // 通知渠道ID

    
}
