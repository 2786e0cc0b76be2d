/*
 * Schedules and cancels repeating AlarmManager triggers that start a Service. Each call builds a
 * service PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. A later call with an equal
 * Intent therefore reuses that PendingIntent, and setRepeating replaces its earlier alarm instead
 * of adding a second one. stopPollingService cancels the schedule by rebuilding an equal
 * PendingIntent from the same class and action.
 */
package com.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 启动一个后台定时任务的工具类
 */
public class PollingUtils {
    
    //开启轮询服务
    public static void startPollingService(Context context, int seconds, Class<?> cls,String action) {
        //获取AlarmManager系统服务
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // FLAG_IMMUTABLE satisfies newer Android's rule that each PendingIntent declare its
        // mutability.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // The interval passed below is seconds * 1000 milliseconds, so 60 gives 60000 ms between
        // runs.
        long triggerAtTime = SystemClock.elapsedRealtime();
        
        //使用AlarmManager的setRepeating方法设置定期执行的时间间隔（seconds秒）和需要执行的Service
        manager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, seconds * 1000, pendingIntent);
    }
    
    //使用调用方提供的Intent开启轮询服务
    public static void startPollingService(Context context, Intent intent, int seconds, Class<?> cls) {
        //获取AlarmManager系统服务
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // The caller's Intent is used as given, so it must name the target service;
        // stopPollingService matches it only if it has the same component and action.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        long triggerAtTime = SystemClock.elapsedRealtime();
        
        //使用AlarmManager的setRepeating方法设置定期执行的时间间隔（seconds秒）和需要执行的Service
        manager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, seconds * 1000, pendingIntent);
    }
    
    //停止轮询服务
    public static void stopPollingService(Context context, Class<?> cls,String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // Intent matching ignores extras, so the same class and action used to start are enough to
        // find the schedule.
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        manager.cancel(pendingIntent);
    }
}
