/*
 * Checks whether the app holds several permissions and asks for missing ones at runtime.
 * Microphone access is probed by starting a real AudioRecord built from the static audio settings,
 * while the storage, camera, phone, location and SMS checks ask PackageManager about named
 * permissions for the application's package. getDeniedPermissions narrows a list to the ungranted
 * entries, which can then be handed to requestPermissions; the outcome reaches the activity's
 * onRequestPermissionsResult with the same code.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.MaApplication;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

	/**
	 * The four settings below are public and mutable; they configure the recorder built by the
	 * audio probe, so changes apply to the next probe.
	 */
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	
	public static int sampleRateInHz = 44100;
	
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	
	/**
	 * Rewritten by each probe with the minimum buffer size for the current settings.
	 */
	public static int bufferSizeInBytes = 0;
	
	
	//录音权限检测
    public static boolean isHasAudioPermission(){
    	bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        // Without the permission, starting may throw IllegalStateException or just leave the
        // recorder idle; the exception is swallowed so the state check below decides in both
        // cases.
        try{
            //使用try catch捕获异常
            audioRecord.startRecording();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

        // Only RECORDSTATE_RECORDING counts as granted; each branch releases the recorder so the
        // microphone is not left held.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            //没有录音权限
            audioRecord.release();
            return false;
        }else {
        	audioRecord.stop();
        	audioRecord.release();
            return true;
        }
    }
    
    
    //存储读写权限检测
    public static boolean isHasStoragePermission(Context context){
    	LogUtil.e("isHasStoragePermission");
    	PackageManager pm = context.getPackageManager();
    	// Both write and read must be granted for true.
    	boolean flag = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", MaApplication.getAppPackageName()) 			
    				&& PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", MaApplication.getAppPackageName()) ;		
    	return flag;
    }
    
    //相机权限检测
    public static boolean isHasCameraPermission(Context context){
    	PackageManager pm = context.getPackageManager();
    	boolean flag = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", MaApplication.getAppPackageName()) ;			    				
    	return flag;
    }
    
    //手机权限检测
    public static boolean isHasPhonePermission(Context context){
    	PackageManager pm = context.getPackageManager();
    	boolean flag = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", MaApplication.getAppPackageName()) ;			    				
    	return flag;
    }
    
    //GPS定位检测权限检测
    public static boolean isHasLocationPermission(Context context){
    	PackageManager pm = context.getPackageManager();
    	boolean flag = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", MaApplication.getAppPackageName()) 			
				&& PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", MaApplication.getAppPackageName()) ;		
    	return flag;
    }
    
  //Sms权限检测
    public static boolean isHasSmsPermission(Context context){
    	PackageManager pm = context.getPackageManager();
    	boolean flag = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.SEND_SMS", MaApplication.getAppPackageName()) 			
				&& PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECEIVE_SMS", MaApplication.getAppPackageName()) ;		
    	return flag;
    }
    
    
    //请求权限
    public static void requestPermissions(Activity activity, String[] permissions, int permission_code){
    	// Below API 23 this does nothing, since permissions there are granted at install time.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //版本大于等于23，则需要请求运行时权限
    		activity.requestPermissions(permissions, permission_code);
        }
    }
    
    //获取没有授权的权限（Android 6.0以上才调用）
    public static String[] getDeniedPermissions(Context context, String[] requstPermissions){
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		List<String> deniedList = new ArrayList<>();
            for (String permission:requstPermissions){
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                	deniedList.add(permission);
                }
            }
            // Returns null, never an empty array, when everything is granted or the API is below
            // 23, so callers must treat null as nothing to request.
            if(deniedList.size() > 0){
            	String[] tmp = new String[deniedList.size()];
            	return deniedList.toArray(tmp);
            }
        }
    	return null;
    }
    
}
