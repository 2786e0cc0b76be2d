/*
 * Keeps app settings and the details of the last login as key-value pairs in one SharedPreferences
 * file. Access is through static getter/setter pairs keyed by the constants below. Every accessor
 * reopens the file named by getPreferencesName through MaApplication's context, so the class holds
 * no state of its own and values persist in the file. Every setter writes with commit, which
 * finishes the disk write before returning, so a getter called right after a setter already sees
 * the new value. Each getter supplies its own fallback for a key that was never written, and
 * saveAlarmSwitch also broadcasts the change.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.MaApplication;
import com.calneza.AppDef;

//SharedPreferences 工具类
public class SharedPreferencesUtil
{
    /**
     * Key names inside the preferences file; changing a key's string makes values saved under the
     * old string unreachable, and the matching getter then returns its fallback.
     */
    public final static String SP_LOGIN_IP           = "SP_LOGIN_IP";                  //监控设备IP地址
    public final static String SP_LOGIN_PORT         = "SP_LOGIN_PORT";                //监控设备端口号
    /**
     * Stored and read as an int by saveLoginDbKeyId and getLoginDbKeyId, whose fallback is 0.
     */
    public final static String SP_LOGIN_DB_KEY_ID    = "SP_LOGIN_DB_KEY_ID";           //_id of the chosen account row
    public final static String SP_LOGIN_USER_ID      = "SP_LOGIN_USER_ID";             //监控设备登录用户名
    public final static String SP_LOGIN_USER_PWD     = "SP_LOGIN_USER_PWD";            //监控设备登录用户密码
    public final static String SP_LOGIN_P2P_ADDR     = "SP_LOGIN_P2P_ADDR";            //P2P地址
    public final static String SP_LOGIN_P2P_FLAG     = "SP_LOGIN_P2P_FLAG";            //P2P标志码
    public final static String SP_LOGIN_DEV_VERSION  = "SP_LOGIN_DEV_VERSION";         //监控设备版本号
    public final static String SP_LOGIN_DEV_TYPE     = "SP_LOGIN_DEV_TYPE";            //登录监控设备类型
    public final static String SP_DEVICE_UUID        = "SP_DEVICE_UUID";               //登录监控设备唯一ID
    /**
     * Read by isAutoLogin and written by saveAutoLogin; while unset, isAutoLogin reports false.
     */
    public final static String SP_IS_LOGIN           = "SP_IS_LOGIN";                  //是否需要自动登录
    /**
     * Boolean flag; getLoginMode returns false until saveLoginMode stores a value.
     */
    public final static String SP_LOGIN_MODE         = "SP_LOGIN_MODE";                //登录模式标志
    public final static String SP_IS_DOUBLE_PUSH     = "SP_IS_DOUBLE_PUSH";            //是否使用双证书推送
    public final static String SP_PUSH_ID            = "SP_PUSH_ID";                   //消息推送ID
    public final static String SP_PUSH_TOKEN         = "SP_PUSH_TOKEN";                //消息推送token
    public final static String SP_PUSH_IP            = "SP_PUSH_IP";                   //推送ip
    public final static String SP_PUSH_PORT          = "SP_PUSH_PORT";                 //推送端口

    public final static String SP_ALARM_SWITCH        = "SP_ALARM_SWITCH";             //报警开关
    public final static String SP_GESTURELOCK_SWITCH  = "SP_GESTURELOCK_SWITCH";       //手势锁开关
    public final static String SP_ALARM_SOUND        = "SP_ALARM_SOUND";               //报警声音路径
    /**
     * Held as an opaque string by saveLoginDev and getLoginDev; this class never parses it.
     */
    public final static String SP_LOGIN_DEV          = "SP_LOGIN_DEV";                 //登录的设备
    public final static String SP_CMS_IP             = "SP_CMS_IP";                    //登录的CMS IP
    /**
     * The stored key text is spelled as it appears here, so gesture passwords that are already
     * saved are found only while this string stays unchanged.
     */
    public final static String SP_GESTRUELOCK_PWD    = "SP_GESTRUELOCK_PWD";           //手势锁密码


    /**
     * Every accessor in this class builds the file name here, so all of its keys share one file
     * and depend on what MaApplication.getAppPackageName returns.
     */
    public static String getPreferencesName() {
        return MaApplication.getAppPackageName() + "_preferences";
    }

    //保存手势密码
    public static void saveGestureLockPwd(String strGestureLockPwd) {
        // Opened with MODE_MULTI_PROCESS, unlike the MODE_PRIVATE calls elsewhere, but with the
        // same file name, so the gesture password lives alongside every other setting.
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_GESTRUELOCK_PWD, strGestureLockPwd);
        editor.commit();
    }
    public static String getGestureLockPwd() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),Context.MODE_MULTI_PROCESS);
        // Returns an empty string when no gesture password was saved, which callers cannot tell
        // apart from a saved empty string.
        return preferences.getString(SP_GESTRUELOCK_PWD, "");
    }

    //保存报警开关
    public static void saveAlarmSwitch(boolean bIsAlarm) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_ALARM_SWITCH, bIsAlarm);
        // Committed before the broadcast, so a receiver that calls getAlarmSwitch while handling
        // the intent already reads the new value.
        editor.commit();

        //广播报警开关的设置
        Intent intent = new Intent(IntentUtil.ACTION_SETTING_PARAM);
        // SETTING_WHAT holds the same string that is used as the key of the boolean extra put
        // next, so the intent carries both which setting changed and its new value.
        intent.putExtra("SETTING_WHAT", "SETTING_ISALARM");
        intent.putExtra("SETTING_ISALARM", bIsAlarm);
        // Sent on every call, even when the stored flag did not change.
        MaApplication.getContext().sendBroadcast(intent);
    }
    public static boolean getAlarmSwitch() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Falls back to true, so the alarm switch counts as on until saveAlarmSwitch(false) is
        // called.
        return preferences.getBoolean(SP_ALARM_SWITCH, true);
    }

    //保存手势锁开关
    public static void saveGestureSwitch(boolean bValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_GESTURELOCK_SWITCH, bValue);
        editor.commit();
    }
    public static boolean getGestureSwitch() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Falls back to false, the opposite default from the alarm switch.
        return preferences.getBoolean(SP_GESTURELOCK_SWITCH, false);
    }

    //保存报警声音路径
    public static void saveAlarmSoundPath(String strPath) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_ALARM_SOUND, strPath);
        editor.commit();
    }

    public static String getAlarmSoundPath() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returns an empty string when no sound path has been saved.
        return preferences.getString(SP_ALARM_SOUND, "");
    }

    //获取登录模式的标志
    public static boolean getLoginMode() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returns false when no mode was saved; this class gives no meaning to either value.
        return preferences.getBoolean(SP_LOGIN_MODE, false);
    }

    public static void saveLoginMode(boolean bIsMode) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_LOGIN_MODE, bIsMode);
        editor.commit();
    }


    //获取自动登录的标志
    public static boolean isAutoLogin() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // A fresh preferences file yields false here.
        return preferences.getBoolean(SP_IS_LOGIN, false);
    }

    public static void saveAutoLogin(boolean bIsFlag) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_IS_LOGIN, bIsFlag);
        editor.commit();
    }

    //获取是否采用双证书推送
    public static boolean isDoublePush() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Falls back to false until setIsDoublePush stores a value.
        return preferences.getBoolean(SP_IS_DOUBLE_PUSH, false);
    }

    public static void setIsDoublePush(boolean bIsFlag) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_IS_DOUBLE_PUSH, bIsFlag);
        editor.commit();
    }

    //获取设备的IP
    public static String getLoginIp() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returned until saveLoginIp stores an address; getPushIp has the same fallback string, so
        // both default to one host.
        return preferences.getString(SP_LOGIN_IP, "203.0.113.10");
    }
    //设置设备的IP
    public static void saveLoginIp(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The string is stored as given, with no format check; passing null removes the key, after
        // which getLoginIp returns the fallback again.
        editor.putString(SP_LOGIN_IP, strValue);
        editor.commit();
    }

    //获取设备的端口号
    public static int getLoginPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returns 18034 until saveLoginPort stores a port; getInt throws ClassCastException if the
        // key holds a value of another type.
        return preferences.getInt(SP_LOGIN_PORT, 18034);
    }
    //设置设备的端口号
    public static void saveLoginPort(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SP_LOGIN_PORT, s32Value);
        editor.commit();
    }

    //获取设备的数据库keyId
    public static int getLoginDbKeyId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returns 0 both when nothing was saved and when 0 was saved.
        return preferences.getInt(SP_LOGIN_DB_KEY_ID, 0);
    }
    //设置设备的数据库keyId
    public static void saveLoginDbKeyId(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SP_LOGIN_DB_KEY_ID, s32Value);
        editor.commit();
    }

    //获取设备的用户名
    public static String getLoginUserId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Falls back to a built-in user name rather than an empty string, unlike the P2P and UUID
        // getters.
        return preferences.getString(SP_LOGIN_USER_ID, "admin");
    }
    //设置设备的用户名
    public static void saveLoginUserId(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_LOGIN_USER_ID, strValue);
        editor.commit();
    }

    //获取设备的用户密码
    public static String getLoginUserPwd() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Likewise falls back to a built-in password rather than an empty string.
        return preferences.getString(SP_LOGIN_USER_PWD, "012345");
    }
    //设置设备的用户密码
    public static void saveLoginUserPwd(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_LOGIN_USER_PWD, strValue);
        editor.commit();
    }

    //获取设备的P2P地址
    public static String getLoginP2pAddr() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Empty string until saveLoginP2pAddr stores an address; a null passed to the setter
        // removes the key and restores this fallback.
        return preferences.getString(SP_LOGIN_P2P_ADDR, "");
    }
    //设置设备的P2P地址
    public static void saveLoginP2pAddr(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_LOGIN_P2P_ADDR, strValue);
        editor.commit();
    }

    //获取设备的P2P标志码
    public static String getLoginP2pFlag() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Empty string until saveLoginP2pFlag stores a value.
        return preferences.getString(SP_LOGIN_P2P_FLAG, "");
    }
    //设置设备的P2P标志码
    public static void saveLoginP2pFlag(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_LOGIN_P2P_FLAG, strValue);
        editor.commit();
    }

    //获取设备的UUID
    public static String getDeviceUuid() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Empty string until saveDeviceUuid stores one.
        return preferences.getString(SP_DEVICE_UUID, "");
    }
    //设置设备的UUID
    public static void saveDeviceUuid(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_DEVICE_UUID, strValue);
        editor.commit();
    }
    //获取设备的版本号
    public static int getLoginDevVersion() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returns -1 when no version has been saved.
        return preferences.getInt(SP_LOGIN_DEV_VERSION, -1);
    }
    //设置设备的版本号
    public static void saveLoginDevVersion(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SP_LOGIN_DEV_VERSION, s32Value);
        editor.commit();
    }

    //获取设备的类型
    public static int getLoginDevType() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returns -1 when no device type has been saved, the same fallback that getLoginDevVersion
        // uses.
        return preferences.getInt(SP_LOGIN_DEV_TYPE, -1);
    }
    //设置设备的类型
    public static void saveLoginDevType(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SP_LOGIN_DEV_TYPE, s32Value);
        editor.commit();
    }


    //获取推送的IP
    public static String getPushIp() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Same fallback string as getLoginIp.
        return preferences.getString(SP_PUSH_IP, "203.0.113.10");
    }
    //设置推送的IP
    public static void savePushIp(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_PUSH_IP, strValue);
        editor.commit();
    }

    //获取推送的端口号
    public static int getPushPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // The fallback comes from the AppDef.SERVER_PORT constant rather than a literal, unlike
        // getLoginPort.
        return preferences.getInt(SP_PUSH_PORT, AppDef.SERVER_PORT);
    }
    //设置推送的端口号
    public static void savePushPort(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SP_PUSH_PORT, s32Value);
        editor.commit();
    }


    public static String getPushId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Empty string until savePushId stores one.
        return preferences.getString(SP_PUSH_ID, "");
    }
    public static void savePushId(String strPushId) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_PUSH_ID, strPushId);
        editor.commit();
    }

    public static String getPushToken() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Empty string until savePushToken stores one.
        return preferences.getString(SP_PUSH_TOKEN, "");
    }
    public static void savePushToken(String strPushToken) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_PUSH_TOKEN, strPushToken);
        editor.commit();
    }

    //登录设备记录
    public static String getLoginDev() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        // Returns the saved string unchanged, or an empty string when none was saved.
        return preferences.getString(SP_LOGIN_DEV, "");
    }
    //登录设备记录
    public static void saveLoginDev(String strLoginDev) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_LOGIN_DEV, strLoginDev);
        editor.commit();
    }


}
