/*
 * A portrait barcode-scanning screen that first asks for the camera permission and then hands
 * decoding to CaptureActivityHandler, which calls back handleDecode with each decoded result. The
 * caller chooses a mode through the ACTIVITY_CLASS extra. handleDecode parses the scanned text as
 * JSON for that mode and returns fields through setResult before finishing. When adding a device,
 * it instead shows a confirm dialog whose buttons either return the id or resume scanning. The
 * flags m_bIshasSurface and m_bIsOk are shared by the surface callbacks, the permission callback
 * and the lifecycle methods to decide when initCamera runs. onPause stops the handler and closes
 * the camera driver.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.calneza.R;
import com.tech.util.LogUtil;
import com.util.ButtonUtil;
import com.tech.custom.CustomDialog;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.ViewUtil;
import com.view.ScanResultDeviceDialog;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

public class MaCaptureActivity extends Activity implements SurfaceHolder.Callback, PermissionInterface {

	/**
	 * Modes passed in the ACTIVITY_CLASS extra; onCreate picks the title from them and
	 * handleDecode picks the parsing branch.
	 */
	public final static int ACTIVITY_ADD_IPC 					= 1;//添加设备
	public final static int ACTIVITY_CREATE_ACCOUNT 			= 2;//创建账户
	public final static int ACTIVITY_ADD_PERIPHERAL_DEVICE 		= 3;//添加外设
	
	/**
	 * Intent extra key for the mode; MaCreateActivity passes the same text as a literal.
	 */
	public final static String ACTIVITY_CLASS 					= "ACTIVITY_CLASS";
	
	private CaptureActivityHandler 								m_handler;
	private ViewfinderView 										m_viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed; it decides whether the camera can open at
	 * once or must wait for the callback.
	 */
	private boolean 											m_bIshasSurface;
	private Vector<BarcodeFormat> 								m_vecDecodeFormats;
	private String 												m_strCharacterSet;
	private InactivityTimer 									m_inactivityTimer;
	private MediaPlayer 										m_mediaPlayer;
	/**
	 * Set in init, false when the ringer is not in normal mode, so no MediaPlayer is built then.
	 */
	private boolean 											m_bIsplayBeep;
	private static final float 									BEEP_VOLUME 				= 0.10f;
	private boolean 											m_bIsVibrate;
	/**
	 * Becomes true only at the end of init, after the permission succeeds; onPause closes the
	 * driver and onResume reopens the camera only when it is set.
	 */
	private boolean 											m_bIsOk;
	private RelativeLayout 										m_layoutCamera;
	public final static long 									VIBRATE_DURATION 			= 200L;
	private TextView 											m_tvTitle;
	private PowerManager.WakeLock 								m_wakeLock;
	private SurfaceView 										m_surfaceView;
	private PermissionHelper									mPermissionHelper;
	
	private Dialog												m_sureDialog;
	/**
	 * Zero when the extra is missing, which sets no title and sends every scan to the default
	 * branch of handleDecode.
	 */
	private int													m_s32ActivityType;
	
	/**
	 * Id parsed from the scan, shown in the confirm dialog and returned by its negative button.
	 */
	private String 												m_strId;
	
	/**
	 * 点击事件
	 */
	public View.OnClickListener 								m_onClickListener			= new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
				/**
				 * 取消
				 */
			case R.id.btn_negative:
				// Returns the scanned id with a fixed prefix, e.g. id "ABC" is sent as
				// "STR,31|ABC" under DID_XMLVAL.
				m_sureDialog.cancel();
				
				Intent intent = new Intent();
				intent.putExtra("DID_XMLVAL","STR,31|" + m_strId);
				intent.putExtra("FROM_ACTIVITY","ADD");
				setResult(RESULT_OK, intent);

				finish();
				
				break;
				/**
				 * 确定
				 */
			case R.id.btn_positive:
				// Decoding restarts before the dialog closes, so this button keeps the screen open
				// for another scan.
				m_handler.restartPreviewAndDecode();
				m_sureDialog.cancel();
				
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ma_capture);
		
		/**
		 * 初始化UI
		 */
		m_layoutCamera 	= (RelativeLayout) findViewById(R.id.layout_camera);
		m_tvTitle		= (TextView)findViewById(R.id.tv_title);
		m_viewfinderView= (ViewfinderView) findViewById(R.id.viewfinder_view);
		m_surfaceView 	= (SurfaceView) findViewById(R.id.preview_view);
		
		ViewUtil.setViewListener(this, R.id.btn_back,m_onClickListener);
		
		// Read before the switch below; an unknown value leaves the title unchanged.
		m_s32ActivityType = getIntent().getIntExtra(ACTIVITY_CLASS, 0);
		m_bIshasSurface = false;
		m_bIsOk 		= false;

		// Runs before any CameraManager.get() call in this class, which happen in initCamera and
		// onPause.
		CameraManager.init(getApplication());
		m_inactivityTimer = new InactivityTimer(this);

		switch (m_s32ActivityType) {
		// 添加设备
		case ACTIVITY_ADD_IPC:
			// 添加外设
		case ACTIVITY_ADD_PERIPHERAL_DEVICE:
			m_tvTitle.setText(R.string.capture_scan_code_adding_device);
			break;
		case ACTIVITY_CREATE_ACCOUNT:
			m_tvTitle.setText(R.string.account_scan_code_adding);
			break;
		}
		mPermissionHelper = new PermissionHelper(this, this);
		// A granted permission reaches init through requestPermissionsSuccess.
		mPermissionHelper.requestPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		//接收结果
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			// 把结果传给我 我判断是否申请成功
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * getPermissions
	 * 需要的权限
	 */
	@Override
	public String[] getPermissions() {
		return new String[]{
				Manifest.permission.CAMERA
		};
	}
	/**
	 * requestPermissionsSuccess
	 * 权限申请成功
	 */
	@Override
	public void requestPermissionsSuccess() {

		// The camera and the beep are set up only from here.
		init();
	}
	/**
	 * requestPermissionsFail
	 * 权限申请失败
	 */
	@Override
	public void requestPermissionsFail() {

	}
	@Override
	public int getPermissionsRequestCode() {
		// Code the helper uses to match its permission request with the result.
		return 10000;
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (m_wakeLock != null && !m_wakeLock.isHeld())
		{
			m_wakeLock.acquire();
		}
		
		// When a pause destroyed the surface, m_bIshasSurface is false and re-adding the callback
		// lets surfaceCreated reopen the camera. When the surface stayed, onPause still closed the
		// camera and dropped the handler, so it is reopened here once init has run.
		if (!m_bIshasSurface)
		{
			SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		else if (m_bIsOk)
		{
			initCamera(m_surfaceView.getHolder());
		}
	}
	/**
	 * Opens the camera at once if a surface already exists, otherwise waits for surfaceCreated. It
	 * then configures beep and vibration and marks setup as done.
	 */
	private void init()
	{
		SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
		if (m_bIshasSurface)
		{
			initCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		m_bIsplayBeep = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate modes turn off only the beep; m_bIsVibrate is still set to true
		// below.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			m_bIsplayBeep = false;
		}
		initBeepSound();
		m_bIsVibrate = true;
		m_bIsOk = true;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// The handler is dropped so that initCamera builds a fresh one when the camera reopens.
		if (m_handler != null)
		{
			m_handler.quitSynchronously();
			m_handler = null;
		}
		// The driver is opened only after init, so it is closed only in that case.
		if(this.m_bIsOk){
			CameraManager.get().closeDriver();
		}
		
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			m_wakeLock.release();
		}
	}

	@Override
	protected void onDestroy()
	{
		m_inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 收到二维码后，逻辑处理
	 */
	public void handleDecode(Result result, Bitmap barcode)
	{
		// Each decoded result counts as activity for the inactivity timer.
		m_inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		LogUtil.d("resultString = " +resultString);
		try
		{
			// The outer catch covers the account branch, whose JSON errors are not caught inside
			// it.
			switch(m_s32ActivityType)
			{
				// First tries the key "S". If the text is not JSON or lacks it, the fallback reads
				// T and D.
				case ACTIVITY_ADD_IPC:
					try {
						JSONObject object = new JSONObject(resultString);
						m_strId = object.getString("S");
						showSureDialog();
					} catch (Exception e1) {
						e1.printStackTrace();
						try {
							JSONObject object = new JSONObject(resultString);
							String T = object.getString("T");
							String D = object.getString("D");
							//T=224的时候是设备
							if ("224".equals(T) && !TextUtils.isEmpty(D)) {
								m_strId = "FOUS-" + D + "-KNLG";
								showSureDialog();
							} else {
								Toast.makeText(this, getResources().getString(R.string.all_ctrl_fail)+","+getResources().getString(R.string.capture_code_error), Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
							Toast.makeText(this, getResources().getString(R.string.all_ctrl_fail) + "," + getResources().getString(R.string.capture_code_error), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
					break;
				// Any missing key throws, and the outer catch shows the error toast and finishes.
				case ACTIVITY_CREATE_ACCOUNT:
					JSONObject object = new JSONObject(resultString);
					
					Intent intent = new Intent();
					intent.putExtra("Ip", object.getString("Ip"));
					intent.putExtra("Port", object.getString("Port"));
					intent.putExtra("Id", object.getString("Id"));
					intent.putExtra("Pwd", object.getString("Pwd"));
					setResult(RESULT_OK, intent);
					
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					
					break;
				case ACTIVITY_ADD_PERIPHERAL_DEVICE :
					try
					{
						JSONObject objectInfo = new JSONObject(resultString);
						
						Intent intentVeh = new Intent();
						intentVeh.putExtra("WlId", objectInfo.getString("WlId"));
						setResult(RESULT_OK, intentVeh);
						
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
					catch (Exception e)
					{
						e.printStackTrace();

						// Text that is not JSON, or JSON without WlId, is still accepted when it
						// is exactly 9 characters long, e.g. "123456789". The screen finishes
						// either way, and without setResult the caller gets RESULT_CANCELED.
						if (!TextUtils.isEmpty(resultString) && resultString.length() == 9)
						{
							Intent intentVeh = new Intent();
							intentVeh.putExtra("WlId", resultString);
							setResult(RESULT_OK, intentVeh);
						}
						else
						{
							Toast.makeText(this, getResources().getString(R.string.all_ctrl_fail)+","+getResources().getString(R.string.capture_code_error), Toast.LENGTH_SHORT).show();
						}

						finish();
					}
					
					break;
				// Reached for mode 0 or any unknown mode.
				default :
					Toast.makeText(this, getResources().getString(R.string.all_ctrl_fail)+","+getResources().getString(R.string.capture_code_error), Toast.LENGTH_SHORT).show();
					
					finish();
					
					break;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
			Toast.makeText(this, getResources().getString(R.string.all_ctrl_fail)+","+getResources().getString(R.string.capture_code_error), Toast.LENGTH_SHORT).show();
			
			finish();
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			// On any failure the method returns before creating the handler, so no decoding
			// starts.
			CameraManager.get().openDriver(surfaceHolder,m_layoutCamera);
			m_surfaceView.setBackgroundResource(android.R.color.transparent);
			m_viewfinderView.setBackgroundResource(android.R.color.transparent);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			return;
			
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			
			// The preview and viewfinder are painted black to show that the camera did not open.
			m_surfaceView.setBackgroundResource(R.color.black);
			m_viewfinderView.setBackgroundResource(R.color.black);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			return;
		}
		
		// An existing handler is kept, so a second call does not start a second decode loop.
		if (m_handler == null)
		{
			m_handler = new CaptureActivityHandler(this, m_vecDecodeFormats,
					m_strCharacterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The guard stops a repeated callback from reopening the camera while a surface is already
		// held.
		if (!m_bIshasSurface)
		{
			m_bIshasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Reset here so that onResume re-adds the callback and the camera reopens with the new
		// surface.
		m_bIshasSurface = false;
	}

	public ViewfinderView getViewfinderView()
	{
		return m_viewfinderView;
	}

	/**
	 * Null before the camera opens and after onPause.
	 */
	public Handler getHandler()
	{
		return m_handler;
	}

	public void drawViewfinder()
	{
		if(m_viewfinderView != null)
		{
			m_viewfinderView.drawViewfinder();
		}
	}

	private void initBeepSound()
	{
		// Builds the player once, and only when the beep is enabled.
		if (m_bIsplayBeep && m_mediaPlayer == null)
		{
			// Makes the volume keys adjust the music stream that the beep uses.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			m_mediaPlayer = new MediaPlayer();
			m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try
			{
				m_mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed right after it is handed to the player.
				file.close();
				m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				m_mediaPlayer.prepare();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// With the player cleared, playBeepSoundAndVibrate skips the sound but still
				// vibrates.
				m_mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate()
	{
		if (m_bIsplayBeep && m_mediaPlayer != null)
		{
			m_mediaPlayer.start();
		}
		if (m_bIsVibrate)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			// Rewinds after each play so the next start() beeps from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
	
	public void showCameraDialog()
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle(R.string.all_tips)
				.setMessage(getString(R.string.capture_capture_scan_tips_dialog))
				.setPositiveButton(R.string.all_sure,new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which)
							{
								dialog.cancel();
							}
						});

		customBuilder.create().show();
	}
	
	/**
	 * The buttons go to the btn_positive and btn_negative cases of m_onClickListener, which cancel
	 * the dialog through m_sureDialog.
	 */
	public void showSureDialog()
	{
		ScanResultDeviceDialog.Builder builder = new ScanResultDeviceDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_scan_result_device, null);
		
		TextView tvDeviceId =  (TextView) dialogView.findViewById(R.id.tv_deviceId);

		ButtonUtil.setButtonListener(dialogView, R.id.btn_positive, m_onClickListener);
		ButtonUtil.setButtonListener(dialogView, R.id.btn_negative, m_onClickListener);
		
		tvDeviceId.setText(m_strId);
		
		builder.setContentView(dialogView);
		
		m_sureDialog = builder.create();
		m_sureDialog.show();
	}
	
	public void showWrongDialog()
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle( getString(R.string.capture_scan_wrong))
				.setMessage(
						getString(R.string.capture_scan_wrong_tips))
				.setPositiveButton(R.string.all_sure,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which)
							{
								// Closing this dialog resumes decoding, so the user can scan
								// again.
								m_handler.restartPreviewAndDecode();
								dialog.cancel();
							}
						});

		customBuilder.create().show();
	}
}
