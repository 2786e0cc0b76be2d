/*
 * Application singleton that turns broadcast alarm pushes into notifications, sounds, vibration
 * and alarm screens, and keeps app-wide flags in static fields. onCreate stores the application
 * context first, which every static helper here reads, then, only in the main process, starts FCM,
 * loads the alarm switch and registers the broadcast receiver. The receiver sends alarm intents to
 * processNewNotify, which either updates arm status and beeps or opens an alarm screen through
 * popupAlarmNormal. playAlarmVoice and stopPlaySound share one MediaPlayer, Vibrator and Timer, so
 * each new alarm stops the previous one before starting again.
 */
package com;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;

import com.activity.MaAlarmVideoActivity;
import com.activity.MaDeviceAlarmDialogActivity;
import com.database.MaDataBase;
import com.glnk.MaAlarmIpcVideoGlnkActivity;
import com.google.FcmPush;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetProcess;
import com.server.PollingUtils;
import com.calneza.PushService;
import com.calneza.R;
import com.tech.util.LogUtil;
import com.util.IntentUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.ContextUtils;

public class MaApplication extends Application{

	/**
	 * Set in onCreate; every static helper dereferences it, so they must not run before the
	 * Application is created.
	 */
	private static Context m_context;

	/**
	 * Pending auto-stop task for the looping alarm; a new alarm cancels it before scheduling its
	 * own.
	 */
	public static TimerTask m_task;
	public static Timer m_timer;
	/**
	 * Shared between playAlarmVoice and stopPlaySound; playAlarmVoice may replace it with a new
	 * player from MediaPlayer.create.
	 */
	private static MediaPlayer m_mediaPlay;
	public static boolean m_bIsSettingPage;
	private static boolean m_bIsMainAppRunning;
	/**
	 * Alarm switch: read from preferences in onCreate and changed by SETTING_ISALARM broadcasts;
	 * when false, no notifications or alarm popups are shown.
	 */
	private static boolean m_bIsSetPushAlarm;
	public static boolean m_bIsInitPush;
	public static boolean m_bIsSetPara;
	private static boolean m_bIsInitGlnk;

	/**
	 * Cleared on screen-off once the control manager has been stopped, and read again before token
	 * sync or NetProcess teardown.
	 */
	private static boolean m_bIsAppOnForeground;
	private static Vibrator m_vibrator;
	
	private KeyguardLock m_keyguardLock;
	/**
	 * Handles every action added in registerBoradcastReceiver and dispatches each by comparing the
	 * action string.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if(strAction.equals(IntentUtil.ACTION_PUSH_NAME)){
				LogUtil.d("ACTION_PUSH_NAME");
				processNewNotify(intent);
			}else if(strAction.equals(IntentUtil.ACTION_SCREEN)){
				LogUtil.d("ACTION_SCREEN");
				IntentFilter filter = new IntentFilter();
				registerAppReceiver(filter);
				// The foreground flag is reset before NetProcess.destroy, so a repeat of this
				// action skips the teardown.
				if(m_bIsAppOnForeground){
					m_bIsAppOnForeground = false;
					NetProcess.destroy(m_context);
				}
			} else if(strAction.equals(Intent.ACTION_SCREEN_ON)){
				LogUtil.d("Screen on");
			}else if(strAction.equals(Intent.ACTION_SCREEN_OFF)){
				LogUtil.d("Screen off");
				if(m_keyguardLock != null){
					m_keyguardLock.reenableKeyguard();
				}
				// Running work is stopped only while a manager handle exists (non-zero) and it
				// reports running; the foreground flag is then cleared so later broadcasts see the
				// app as backgrounded.
				if(MaApplication.getIsAppForeground() == true){
					final long lpManage = CtrlManage.getSingleton().getManage();
					if(lpManage != 0 && CtrlManage.getSingleton().isRunning()){
						CtrlManage.getSingleton().stopRun();
						MaApplication.setIsAppOnForeground(false);
					}
				}
			}else if(strAction.equals(IntentUtil.ACTION_SETTING_PARAM)){
				LogUtil.d("ACTION_SETTING_PARAM");
				processSetParam(intent);
			}else if(strAction.equals(IntentUtil.ACTION_UPDATE_PUSH)){
				LogUtil.d("ACTION_UPDATE_PUSH");
				// The push token is synced only while the app is foreground and the manager is
				// live; otherwise the update is ignored.
				if(MaApplication.getIsAppForeground() == true){
					final long lpManage = CtrlManage.getSingleton().getManage();
					if(lpManage != 0 && CtrlManage.getSingleton().isRunning()){
						CtrlManage.getSingleton().syncToken();
					}
				}
			}
		}
	};
	public void onCreate(){
		super.onCreate();
		// Must come first, since isMainProcess, initPush and LogUtil's tag prefix all read
		// m_context.
		m_context = getApplicationContext();
		LogUtil.setCustomTagPrefix(getAppPackageName());
		LogUtil.e("hcg onCreate()");
		m_mediaPlay = new MediaPlayer();

		// Secondary processes such as the push service skip FCM, receiver registration and
		// keyguard setup, so they only get the context and the media player.
		if(isMainProcess())
		{
			ContextUtils.initialize(m_context);
			initPush(m_context);
			m_bIsSetPushAlarm = SharedPreferencesUtil.getAlarmSwitch();
			registerBoradcastReceiver();
			initSystemScreenLockResources();
			KeyguardManager km = (KeyguardManager) 
					getSystemService(Context.KEYGUARD_SERVICE);
			// Replaces the lock created just before by initSystemScreenLockResources; this is the
			// one the screen-off branch re-enables.
			m_keyguardLock = km.newKeyguardLock("KeyguardLock");
		}
	}

	/**
	 * 判断是否为主进程
	 */
	public static boolean isMainProcess(){
		// A process name of null, when no running entry matches this pid, counts as not main.
		boolean bMain = false;
		String strPackageName = m_context.getPackageName();
		String strProcess = getCurProcessName(m_context);
		if(strProcess != null){
			// For package "com.calneza", "com.calneza" is main, while "com.calneza:push" contains
			// "com.calneza:" and is not.
			if(-1 == strProcess.indexOf(strPackageName+":")){//不包含该字符串，则为主进程
				bMain = true;
			}
		}
		return bMain;
	}

	/*
	 * 初始化推送服务
	 */
	public static void initPush(Context context) {
		LogUtil.d("initPush");
		LogUtil.d("initPush: PUSH_MODE_FCM");
		// FcmPush.init runs once per process; the flag is set below, so later calls only log the
		// stored token.
		if (m_bIsInitPush == false) {
			FcmPush.init(context);
		}
		final String token = SharedPreferencesUtil.getPushToken();
		LogUtil.e("Fcm init push id=" + token);
		setIsInitPush(true);
	}

	/**
	 * 刷新最新token
	 */
	public static void getNewToken(){
		LogUtil.d("Fcm refreshNewToken()");
		FcmPush.refreshNewToken();
	}

	/*
	 * 释放推送
	 */
	public static void destroyPushService(Context context) {
		LogUtil.d("destroyPushService");
		// Stops the local push service and its polling before unregistering from FCM.
		stopMeianPush();
		LogUtil.e("Fcm destroy AppDef.PUSH_MODE_FCM");
		FcmPush.unRegister();
	}

	/*
	 * 停止推送服务
	 */
	public static void stopMeianPush() {
		m_context.stopService(new Intent(m_context, PushService.class));
		PollingUtils.stopPollingService(m_context, PushService.class, null);
	}

	/*
	 * 启动推送服务
	 */
	public static void setupPushService() {
		LogUtil.d("setupPushService");
		startMeiAnPush();
		LogUtil.d("setupPushService PUSH_MODE_FCM");
	}

	/*
	 * 启动推送服务
	 */
	public static void startMeiAnPush() {
		LogUtil.e("hcg startMeiAnPush");

		// Nothing starts unless auto-login is on, because the service needs the saved login IP,
		// port and user id.
		if (SharedPreferencesUtil.isAutoLogin() == true) {
			boolean bIsServiceRunning = false;
			ActivityManager manager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only a service with this exact class name in this app's own package counts, so a
			// running service is never started twice.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if ("com.calneza.PushService".equals(service.service.getClassName())) {
					if (m_context.getPackageName().equals(service.service.getPackageName())) {
						bIsServiceRunning = true;
						break;
					}
				}
			}
			LogUtil.e("hcg bIsServiceRunning = " + bIsServiceRunning);
			if (!bIsServiceRunning)
			{
				Intent intent = new Intent(m_context, PushService.class);
				intent.putExtra("IP", SharedPreferencesUtil.getLoginIp());
				intent.putExtra("PORT", SharedPreferencesUtil.getLoginPort());
				intent.putExtra("ID", SharedPreferencesUtil.getLoginUserId());
				try {
					m_context.startService(intent);
					// 60 is the interval handed to PollingUtils, which keeps restarting the
					// service; a failure here is logged and the alarm is not retried.
					PollingUtils.startPollingService(m_context, intent, 60, PushService.class);
					LogUtil.e("hcg PushService success");
				} catch (Exception e) {
					LogUtil.e("hcg startPollingService fail");
					e.printStackTrace();
				}
			}
			else
			{
				LogUtil.e("hcg PushService fail");
			}
		}
	}
	
	public static Context getContext(){
		return m_context;
	}
	
	public static String getPreferencesName(){
		return m_context.getPackageName();
	}
	
	public static boolean isAlarm(){
		return m_bIsSetPushAlarm;
	}
	
	public static void setIsSetPara(boolean bIsSetPara){
		m_bIsSetPara = bIsSetPara;
	}
	
	public static boolean isSetPara(){
		return m_bIsSetPara;
	}
	
	public static void setIsSettingPage(boolean bIsSettingPage){
		m_bIsSettingPage = bIsSettingPage;
	}
	
	public static boolean isSettingPage(){
		return m_bIsSettingPage;
	}
	
	public static void setIsInitPush(boolean bIsInitPush){
		m_bIsInitPush = bIsInitPush;
	}
	
	public static boolean isInitPush(){
		return m_bIsInitPush;
	}
	
	private void processSetParam(Intent intent){
		String settingWhat = intent.getStringExtra("SETTING_WHAT");
		// Only the SETTING_ISALARM key is handled, and only in the main process; a missing boolean
		// extra turns the switch off.
		if (settingWhat != null && isMainProcess()) {
			if(settingWhat.equals("SETTING_ISALARM")){
				m_bIsSetPushAlarm = intent.getBooleanExtra("SETTING_ISALARM", false);
			}
		}
	}
	
    public void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentUtil.ACTION_PUSH_NAME);
		filter.addAction(IntentUtil.ACTION_UPDATE_PUSH);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(IntentUtil.ACTION_SETTING_PARAM);
		registerAppReceiver(filter);
	}

	private void registerAppReceiver(IntentFilter filter) {
		// API 33 and later require an export flag; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_broadcastReceiver, filter);
		}
	}
    
    @SuppressLint("DefaultLocale") 
	private void processNewNotify(Intent intent) {
		String strCid = intent.getStringExtra("ALARM_CID");
		String strZone = intent.getStringExtra("ALARM_ZONE");
		String strZoneName = intent.getStringExtra("ALARM_ZONE_NAME");
		String strAlarmTime = intent.getStringExtra("ALARM_TIME");
		// Only 4-character CIDs are processed; a null or other-length CID drops the intent
		// silently.
		if(strCid != null && strCid.length() == 4) {
			strAlarmTime = StringUtil.formatDateTime(strAlarmTime);
			// Stays -1 when the zone extra is missing or not numeric, and that -1 is shown in the
			// zone label and sent to the alarm screens.
			int s32Zone = -1;
			try {
				s32Zone = Integer.parseInt(strZone);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			// These three CIDs are status changes, not alarms: they set the arm state, post a
			// plain notification, broadcast and beep.
			if(strCid.equals("3441") || strCid.equals("1401") || strCid.equals("3401")){
				// 设备状态：0 布防，1 撤防，2 留守
				int s32ArmStatus = 1;
				String strTicker = "";
				String strTitle = "";
				String strContent = "";

				String strTmpZoneName = "";
				// With zone 5, an empty name gives the alarm_zone text plus "5"; a name "Door"
				// gives the alarm_zone text plus "Door(5)".
				if(TextUtils.isEmpty(strZoneName)){
					strTmpZoneName = getString(R.string.alarm_zone) + String.valueOf(s32Zone);
				}else{
					strTmpZoneName = getString(R.string.alarm_zone) + strZoneName + "("+String.valueOf(s32Zone)+")";
				}

				if(strCid.equals("3441")){
					s32ArmStatus = 2;
					strTicker = getString(R.string.alarm_3441);
					strTitle = getString(R.string.alarm_3441);
					strContent = strAlarmTime + " " + strTmpZoneName + " " + getString(R.string.all_system_stay);
				}else if(strCid.equals("1401")){
					s32ArmStatus = 1;
					strTicker = getString(R.string.alarm_1401);
					strTitle = getString(R.string.alarm_1401);
					strContent = strAlarmTime + " " + strTmpZoneName + " " + getString(R.string.all_system_disarm);
				}else if(strCid.equals("3401")){
					s32ArmStatus = 0;
					strTicker = getString(R.string.alarm_3401);
					strTitle = getString(R.string.alarm_3401);
					strContent = strAlarmTime + " " + strTmpZoneName + " " + getString(R.string.all_system_arm);
				}
				// Notification depends on the alarm switch, but the status update, broadcast and
				// beep below run regardless.
				if(m_bIsSetPushAlarm){
					PushUtil.notifyMessage(strTicker, strTitle, strContent);
				}
				final long lpManage = CtrlManage.getSingleton().getManage();
				// A zero handle means no control manager yet, so the status is only broadcast.
				if(lpManage != 0){
					CtrlManage.getSingleton().setDevStatus(s32ArmStatus);
				}
				sendBoradcastReceiver(s32ArmStatus);
				playSound();
			}else{
				if(m_bIsSetPushAlarm){
					popupAlarmNormal(s32Zone, strZoneName, strCid, strAlarmTime);
					PushUtil.notifyAlarmMessage(s32Zone, strZoneName, strCid, strAlarmTime);
				}
			}
		}
	}
    
	private void playSound(){
    	// A new pool is made on each call; the beep plays once, with no loop and full volume on
    	// both channels.
    	SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
    	// load is asynchronous: the beep plays once it has loaded.
    	soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
    		@Override
    		public void onLoadComplete(SoundPool pool, int sampleId, int status) {
    			pool.play(sampleId, 1, 1, 0, 0, 1);
    		}
    	});
        soundPool.load(this, R.raw.beep, 1);
    }
    
	/**
	 * 发送广播
	 */
	public void sendBoradcastReceiver(int s32ArmStatus){
		Intent intent = new Intent();
		// Sent as a plain implicit broadcast carrying 0, 1 or 2 under ARM_STATUS.
		intent.setAction("ARM_STATUS_CHANGED");
		intent.putExtra("ARM_STATUS", s32ArmStatus);
		m_context.sendBroadcast(intent);
	}
    
    public static int popupAlarmNormal(final int s32Zone, String strZoneName, final String strCid, String strAlarmTime){
    	// Sound and vibration start before the screen opens; the screen chosen depends on whether
    	// the zone has a linked camera.
    	playAlarmVoice();
    	MaDataBase helper = new MaDataBase(m_context);
    	// The zone number is passed as a string; null means no camera is linked to this zone.
    	final String strDid = helper.fetchIpcDidWithZone(""+s32Zone);
    	if(strDid != null){
    		Intent intent = new Intent();
    		String [] array = strDid.split("-");
    		// A DID such as "A-123-KNLG" splits into three parts with KNLG last, so the Glnk
    		// screen opens with device id "123"; any other form goes whole to the generic video
    		// screen.
    		if(array.length == 3 && "KNLG".equals(array[2])){
    			intent.setClass(m_context, MaAlarmIpcVideoGlnkActivity.class);
    			intent.putExtra("IT_DEV_ID", array[1]);
    			intent.putExtra("ALARM_ZONE", s32Zone);
    			intent.putExtra("ALARM_ZONE_NAME", strZoneName);
    			intent.putExtra("ALARM_CID", strCid);
    			intent.putExtra("ALARM_TIME", strAlarmTime);
    		}else{
    			intent.setClass(m_context, MaAlarmVideoActivity.class);
    			intent.putExtra("DID", strDid);
        		intent.putExtra("FROM_ACTIVITY", "ALARM");
    		}
    		
    		// NEW_TASK is needed because the Application context, not an Activity, starts these
    		// screens.
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		m_context.startActivity(intent);
    	}else{
    		// Without a linked camera, only the alarm details dialog is shown.
    		Intent intent = new Intent(m_context, MaDeviceAlarmDialogActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("ALARM_ZONE", s32Zone);
    		intent.putExtra("ALARM_ZONE_NAME", strZoneName);
    		intent.putExtra("ALARM_CID", strCid);
    		intent.putExtra("ALARM_TIME", strAlarmTime);
    		m_context.startActivity(intent);
    	}
    	
    	// Returns 0 on every path.
    	return 0;
    }
    
	@SuppressLint("ServiceCast") 
	public static void playAlarmVoice()
	{
		// Any earlier alarm's sound, vibration and auto-stop timer are stopped first, so only one
		// alarm plays at a time.
		stopPlaySound();
		if(m_timer != null){
			m_timer.cancel();
		}
		if(m_task != null){
			m_task.cancel();
		}
		m_vibrator = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
		try {
			m_mediaPlay.reset();
			String soundFilePath = SharedPreferencesUtil.getAlarmSoundPath();
			// An empty stored path means no custom sound was chosen, so the built-in beep is
			// loaded instead.
			if(!TextUtils.isEmpty(soundFilePath))
			{
				m_mediaPlay.setDataSource(soundFilePath);
				m_mediaPlay.prepare();
			}
			else 
			{
				m_mediaPlay = MediaPlayer.create(m_context, R.raw.beep);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The chosen sound is missing or cannot be prepared: the built-in beep plays instead.
			m_mediaPlay = MediaPlayer.create(m_context, R.raw.beep);
		}
		m_mediaPlay.setLooping(true);
		m_mediaPlay.start();
		// Waits 100 ms, vibrates 10 ms, pauses 100 ms, vibrates 1000 ms; repeat index 1 loops from
		// the 10 ms pulse until cancelled.
		long[] pattern={100,10,100,1000};
		m_vibrator.vibrate(pattern, 1);
		m_timer = new Timer();
		m_task = new TimerTask(){
			@Override
			public void run() {
				stopPlaySound();
			}
		};
		// Looping sound and vibration end on their own after 100000 ms, or 100 seconds, unless
		// stopPlaySound runs sooner.
		m_timer.schedule(m_task, 100000);
	}
	public static void stopPlaySound(){
		if(m_mediaPlay != null){
			try {
				// Exceptions, such as calling isPlaying on a player in a bad state, are swallowed
				// so the vibrator below is still cancelled.
				if(m_mediaPlay.isPlaying()){
					m_mediaPlay.stop();
				}
			} catch (Exception e) {
			}
		}
		if(m_vibrator != null){
			m_vibrator.cancel();
		}
	}
	
	public void initSystemScreenLockResources(){
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		m_keyguardLock = km.newKeyguardLock("unLock");
	}
	/** 
     * 获得当前进程的名字 
     *  
     * @param context 
     * @return 进程名 
     */  
    public static String getCurProcessName(Context context) {  
        // Matches this process's pid against the running processes; null is returned when none
        // matches.
        int pid = android.os.Process.myPid();  
        ActivityManager activityManager = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
  
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager  
                .getRunningAppProcesses()) {  
            if (appProcess.pid == pid) {  
                return appProcess.processName;  
            }  
        }  
        return null;  
    }  
    
    public static boolean getIsAppForeground(){
    	return m_bIsAppOnForeground;
    }
    
    public static void setIsAppOnForeground(boolean isAppOnForeground){
    	m_bIsAppOnForeground = isAppOnForeground;
    }
    
	/**
	 * True only when the process whose name equals the package name has IMPORTANCE_FOREGROUND; a
	 * null process list gives false.
	 */
	public static boolean isAppMainThreadOnForeground() {
	 	ActivityManager mActivityManager = (ActivityManager) MaApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
	  	String mPackageName = MaApplication.getContext().getPackageName();
     	List<RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
     	if (processes == null) {
     		return false;
     	}
     	for (RunningAppProcessInfo process : processes) {
            if (process.processName.equals(mPackageName)) {
                   if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                         return true;
                  }
            }
      	}
      return false;
	}
	
    public static String getApkDataFilePath(){
    	return m_context.getFilesDir().toString();
    }
    
    public static String getRootPath(){
    	String strPath = "";
        // With external storage mounted the root is "<external>/<package>", otherwise the app's
        // internal files dir; the directory is created if missing.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
			strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getAppPackageName();  
        }else{
        	strPath = getApkDataFilePath();
        }
        File tempFile = new File(strPath);
        if(!tempFile.exists()){
        	tempFile.mkdirs();
        }
		return strPath;
    }
    
    public static String getLocalVideoPath(){
    	String strPath = "";
		// Builds "<root>/Local" and creates it if needed, so callers can write into it at once.
		strPath = getRootPath() + "/Local";  
        File tempFile = new File(strPath);
        if(!tempFile.exists()){
        	tempFile.mkdirs();
        }
        return strPath;
    }
    
    public static void setIsRunning(boolean bIsMainAppRunning){
    	m_bIsMainAppRunning = bIsMainAppRunning;
    	// Marking the main app as not running also silences any alarm sound and vibration.
    	if(bIsMainAppRunning == false){
    		stopPlaySound();
    	}
    }
    
    public static boolean checkMainAppIsRunning(){
		boolean bIsRun = false;
		String mPackageName = m_context.getPackageName();
		ActivityManager mActivityManager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
		// True when any running process name equals the package name exactly, so ":" sub-processes
		// alone do not count.
		for (RunningAppProcessInfo process : processes) {
			String strProcessName = process.processName;
			if(strProcessName != null && mPackageName != null){
				if(mPackageName.equals(strProcessName)){
					bIsRun = true;
					break;
				}
			}
		}
		return bIsRun;
    }
    
	public static String getAppPackageName(){
		return m_context.getPackageName();
	}

	public static boolean isInitGlnk(){
		return m_bIsInitGlnk;
	}
	
	public static void setIsInitGlnk(boolean isInitGlnk){
		m_bIsInitGlnk = isInitGlnk;
	}
}
