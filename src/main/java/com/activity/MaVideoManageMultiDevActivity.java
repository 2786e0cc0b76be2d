/*
 * Hosts live video for one device: it builds one RealView per channel and hands them to a
 * single-view fragment that plays them. Toolbar buttons and the public set… methods forward audio,
 * talkback, snapshot, record, PTZ and stop actions to that fragment. The lifecycle drives the
 * views: onResume builds them and takes a screen wake lock, and onStop tears them down and
 * releases it. onNewIntent rebuilds them only when a different device ID arrives. m_bIsFullScreen
 * follows the current orientation and is read by the fullscreen button, the PTZ toggle and the
 * accelerometer code, which releases the orientation lock when the phone is turned. A timer hides
 * the mode bar five seconds after it is last shown, and a repeat tap on the same channel within
 * 800 ms is dropped.
 */
package com.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adapter.AdapterMenuText;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.custom.CallBackResultListener;
import com.tech.custom.SlidingTabView;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.ViewUtil;
import com.view.RealView;
import com.view.TalkBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaVideoManageMultiDevActivity extends MaBaseFragmentActivity implements SensorEventListener, PermissionInterface {
	private AdapterMenuText m_adapterMenuText = null;
	/**
	 * True while the configuration is landscape; set by changeOrientation and
	 * onConfigurationChanged, and read by the fullscreen button, displayPtzView and
	 * setSensorOrientation.
	 */
	private boolean m_bIsFullScreen = false;

	/**
	 * Checked by the record, PTZ, seek bar and callback paths, which skip the single-view fragment
	 * while it is true; createVideoView sets it false.
	 */
	private boolean m_bIsMultiMode = false;
	// ptz control switch
	private boolean m_bIsPtzCtrl = false;

	// video view
	private boolean m_bIsVideoViewCreated = false;// whether create videoview
	private Button m_btnEdit = null;
	private Button m_btnModeFullScreen = null;
	private Button m_btnModePtz = null;
	private Button m_btnModeRecord = null;
	private Button m_btnModeShotScreen = null;
	/**
	 * Accelerometer from SensorManager; its listener is registered in each onResume and only
	 * unregistered in onDestroy.
	 */
	private Sensor m_ccelerometer;
	private Context m_context = null;
	/**
	 * Last accelerometer X and Y readings in m/s², compared in onSensorChanged against the 7 and 8
	 * thresholds.
	 */
	private float m_fX;
	private float m_fY;
	private FragmentMore m_fragmentMore = null;
	private FragmentTalk m_fragmentTalk = null;
	private LinearLayout m_layoutCtrlBlock = null; //contains tab bar
	private LinearLayout m_layoutHead = null;
	// mode menu
	private RelativeLayout m_layoutMode = null;
	private LinearLayout m_layoutPtzTime = null;
	private List<Drawable> m_listTabDrawables = null;
	private String[] m_arrayListDataMenu = null;
	private PopupWindow m_popupEdit = null;
	private MaMySingleRealFragMent m_realIndexSingleFragment = null;
	/**
	 * One view per channel, indexed by channel number; null before createVideoView and after
	 * removeVideoView.
	 */
	private RealView[] m_realView = null;
	/**
	 * Channel count; taken from the device info in onCreate, with 0 or missing info turned into 1,
	 * and forced to 1 by onNewIntent.
	 */
	private int m_s32Chs = 0;
	/**
	 * PTZ speed as seek bar progress, starting at 20 and sent with every setPtzCtrl(boolean, int)
	 * call.
	 */
	private int m_s32PtzSpeedPercent = 0;
	/**
	 * Channel and time of the last tap counted as a first tap by onOnePressed; the time starts at
	 * 0, so the first tap ever is never a repeat.
	 */
	private int m_s32TapChannel;
	private int m_s32VolumeNum = -1; //the volume not changed

	private long m_s64TapPressedTime;
	private SeekBar m_sbPtzPercent = null;
	private SensorManager m_sensorManager;
	private SlidingTabView m_slidingTabView = null;
	// play current
	private String m_strDid = "";
	private String m_strFromActivity = "";
	private TalkBack m_talkBack = null;
	//HiddenTask: hide mode bar after several seconds
	private HiddenTask m_task;
	private Timer m_timer;
	private TextView m_tvPtzPercent = null;
	/**
	 * Bright-screen wake lock held between onResume and onStop so the display stays on during
	 * playback.
	 */
	private PowerManager.WakeLock m_wakeLock;

	private PermissionHelper mPermissionHelper;

	/**
	 * Reuses this instance for a new request: the channel count is reset to 1, and views are torn
	 * down and rebuilt only when the DID changes. The same DID leaves playback untouched, and the
	 * flag set by createVideoView keeps the following onResume from building a second set.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d("onNewIntent()");
		String strDid = intent.getStringExtra("DID");
		m_strFromActivity = intent.getStringExtra("FROM_ACTIVITY");
		m_s32Chs = 1;
		if (!m_strDid.equals(strDid)) {
			removeVideoView();
			m_strDid = strDid;
			createVideoView();
		}
	}

	/**
	 * Wires the views and the two tabs, builds the edit popup, reads DID, FROM_ACTIVITY and the
	 * channel count, then asks for permissions; the video views themselves wait for onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		setContentView(R.layout.activity_ma_video_manage_multi_dev);

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				|  PowerManager.ON_AFTER_RELEASE,"MaVideoManageMultiDevActivity");

		m_layoutHead = (LinearLayout) findViewById(R.id.title_bar);
		m_layoutCtrlBlock = (LinearLayout) findViewById(R.id.layout_ctrl_block);
		m_layoutMode = (RelativeLayout) findViewById(R.id.layout_mode);
		m_layoutPtzTime = (LinearLayout) findViewById(R.id.layout_ptz_time);
		m_slidingTabView = (SlidingTabView) findViewById(R.id.tab_ctrl);
		// Keeps neighbouring pages alive, so neither tab fragment is destroyed when the other is
		// shown.
		m_slidingTabView.getViewPager().setOffscreenPageLimit(5);

		m_sbPtzPercent = (SeekBar) findViewById(R.id.sb_percent);
		m_tvPtzPercent = (TextView) findViewById(R.id.tv_percent);

		m_s32PtzSpeedPercent = 20;
		m_tvPtzPercent.setText(String.format("%d%%", m_s32PtzSpeedPercent));
		// Progress is set before the listener is attached, so this initial 20 does not reach the
		// fragment, which does not exist yet.
		m_sbPtzPercent.setProgress(m_s32PtzSpeedPercent);
		m_sbPtzPercent.setOnSeekBarChangeListener(seekListener);
////////////////////////////////////////////////////////////////////////////////////////////
		m_fragmentTalk = new FragmentTalk();
		m_fragmentMore = new FragmentMore();

		List<Fragment> data = new ArrayList<Fragment>();

		data.add(m_fragmentTalk);
		data.add(m_fragmentMore);

		List<String> title = new ArrayList<String>();
		title.add(getString(R.string.video_talkback));
		title.add(getString(R.string.all_more));

		m_slidingTabView.setTabTextColor(Color.parseColor("#585858"));
		m_slidingTabView.setTabSelectColor(Color.parseColor("#16a8ff"));
		m_slidingTabView.setBackgroundColor(getResources().getColor(R.color.bottom_bg));
		// Two drawables per tab, added in the order of the titles and fragments.
		m_listTabDrawables = new ArrayList<Drawable>();
		m_listTabDrawables.add(getResources().getDrawable(R.drawable.video_talkback));
		m_listTabDrawables.add(getResources().getDrawable(R.drawable.video_talkback_sel));

		m_listTabDrawables.add(getResources().getDrawable(R.drawable.video_more));
		m_listTabDrawables.add(getResources().getDrawable(R.drawable.video_more_sel));

		m_slidingTabView.addItemViews(title, data, m_listTabDrawables);
		m_slidingTabView.setTabPadding(2, 2, 2, 2);
////////////////////////////////////////////////////////////////////////////////////////////
		//listener audio>talkback
		ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_stopVideo, m_onClickListener);
		m_btnModeShotScreen = (Button) ViewUtil.setViewListener(this, R.id.btn_mode_shotscreen, m_onClickListener);
		m_btnModeRecord = (Button) ViewUtil.setViewListener(this, R.id.btn_mode_record, m_onClickListener);
		m_btnModePtz = (Button) ViewUtil.setViewListener(this, R.id.btn_mode_ptz, m_onClickListener);
		m_btnModeFullScreen = (Button) ViewUtil.setViewListener(this, R.id.btn_fullscreen, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_back, m_onClickListener);
		//right control part
		m_btnEdit = (Button) ViewUtil.setViewListener(this, R.id.btn_right, m_onClickListener);
		m_btnEdit.setText(R.string.all_edit);
		m_btnEdit.setVisibility(View.VISIBLE);

		initPopupMenuWindow();

		Intent pIntent = getIntent();
		m_strDid = pIntent.getStringExtra("DID");
		m_strFromActivity = pIntent.getStringExtra("FROM_ACTIVITY");

		// An unknown device leaves m_s32Chs at its previous value, 0 on first creation, which the
		// check below turns into 1.
		StructP2pDevInfo structP2pDevInfo = NetManageAll.getSingleton().getIpcInfo(m_strDid);
		if (structP2pDevInfo != null) {
			m_s32Chs = structP2pDevInfo.getVideoCh();
		}
		if (0 == m_s32Chs) {
			m_s32Chs = 1;
		}

		m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		m_ccelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


		mPermissionHelper = new PermissionHelper(this, this);
		mPermissionHelper.requestPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper returns true when it handled this request code; other codes fall through to
		// the base class.
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {
		//App内所需要的所有权限
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Builds views only if none exist, then applies the layout for the current orientation;
		// both run on every resume.
		createVideoView();
		changeOrientation();
		if (m_wakeLock != null) {
			if (!m_wakeLock.isHeld()) {
				m_wakeLock.acquire();
			}
		}
		m_sensorManager.registerListener(this, m_ccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	protected void onStop() {
		// Views are destroyed on every stop, so returning from another activity rebuilds them in
		// onResume.
		removeVideoView();
		if (m_wakeLock != null) {
			if (m_wakeLock.isHeld()) {
				m_wakeLock.release();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		m_sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	/**
	 * Result hook handed to the fragment; returns 1 while m_bIsMultiMode is set and 0 otherwise,
	 * ignoring its arguments.
	 */
	CallBackResultListener m_callBackListener = new CallBackResultListener() {

		@Override
		public int onResultCallBack(int s32NetInfo, int s32Error, String strInfo) {
			if (m_bIsMultiMode) {
				return 1;
			}
			return 0;
		}
	};
	/**
	 * Builds one RealView per channel, each bound to the DID and its channel index, then installs
	 * a fresh single-view fragment in layout_video showing channel 0. The guard makes repeat calls
	 * do nothing to the views, but the PTZ reset at the end runs every time, so each resume leaves
	 * PTZ mode and shows the tab bar again.
	 */
	private void createVideoView() {
		// create real view
		if (!m_bIsVideoViewCreated && m_s32Chs > 0) {
			m_realView = new RealView[m_s32Chs];
			for (int i = 0; i < m_s32Chs; i++) {
				//context,single channel(0)
				m_realView[i] = new RealView(this, i);
				StructNetInfo structNetInfo = new StructNetInfo();
				structNetInfo.setDid(m_strDid);
				structNetInfo.setCh(i);

				m_realView[i].setNetInfo(structNetInfo);
				m_realView[i].setOnClick(new RealView.ICallBack() {

					@Override
					public void onClickView(final int what, final int s32Num) {
						// A repeat tap within 800 ms on the same channel is dropped; any other tap
						// shows the mode bar, restarts its hide timer and is passed on to the
						// fragment.
						if (onOnePressed(s32Num) == true){
							return;
						}
						showModeBar();
						m_realIndexSingleFragment.onClickView(what, s32Num, 0);
					}
				});
			}
			StructP2pDevInfo structP2pDevInfo = NetManageAll.getSingleton().getIpcInfo(m_strDid);

			m_talkBack = new TalkBack(this);
			m_realIndexSingleFragment = new MaMySingleRealFragMent();
			m_realIndexSingleFragment.setDeviceId(m_strDid);
			// auto record when opened from an alarm
			if (m_strFromActivity != null && m_strFromActivity.equals("ALARM")) {
				m_realView[0].setAutoRecord(true);
			}
			// Cleared after first use, so a later rebuild, for example after onStop and onResume,
			// does not start recording again.
			m_strFromActivity = null;

			m_realIndexSingleFragment.setCallBackListener(m_callBackListener);
			// Auto play is turned on only when NetManageAll knows the device.
			if (structP2pDevInfo != null) {
				m_realIndexSingleFragment.setIsAutoPlay(true);
			}
			m_realIndexSingleFragment.setReal(m_realView, 0);
			m_realIndexSingleFragment.setSelect(0);
			// m_s32VolumeNum is still -1 here, since nothing in this class changes it.
			m_realIndexSingleFragment.setTalkBack(m_talkBack, m_s32VolumeNum);
			m_realIndexSingleFragment.setTalkBackNetInfo();
			// replace discards any fragment left from an earlier build.
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realIndexSingleFragment).commit();
			m_bIsMultiMode = false;
			m_layoutMode.setVisibility(View.VISIBLE);
			setHiddenTime(5000);// hidden screen/ptz/audio after 5 seconds
			m_bIsVideoViewCreated = true;
		}
		m_bIsPtzCtrl = false;
		m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
		m_layoutPtzTime.setVisibility(View.GONE);
		m_slidingTabView.setVisibility(View.VISIBLE);
	}

	/**
	 * Counterpart of createVideoView. It stops any playing channel before destroying its view,
	 * then clears the flag so the next onResume builds fresh views. It walks every entry of
	 * m_realView, as onNewIntent sets m_s32Chs to 1 before calling it.
	 */
	private void removeVideoView() {
		if (m_s32Chs > 0 && m_realView != null) { //real video list
			if (null != m_realIndexSingleFragment) {
				m_realIndexSingleFragment.resetData();
			}
			//stop preview
			for (int i = 0; i < m_realView.length; i++) {
				if (m_realView[i] != null && m_realView[i].isPlay()) {
					m_realView[i].stopPlayReal();
				}
				if (m_realView[i] != null) {
					m_realView[i].destroy();
				}
				m_realView[i] = null;
			}
			m_realView = null;
		}
		// Talkback is stopped even when there were no video views to remove.
		if (null != m_talkBack && m_talkBack.isPlay()) {
			m_talkBack.stop();
		}
		m_bIsVideoViewCreated = false;
	}

	/**
	 * Applies the layout for the current orientation: landscape hides the title and control block
	 * and shows the snapshot and record buttons, and portrait does the reverse.
	 */
	private void changeOrientation() {
		Configuration mConfiguration = getResources().getConfiguration(); //get Configuration
		int ori = mConfiguration.orientation; //get orientation
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutHead.setVisibility(View.GONE);
			m_layoutCtrlBlock.setVisibility(View.GONE);
			m_btnModeShotScreen.setVisibility(View.VISIBLE);
			m_btnModeRecord.setVisibility(View.VISIBLE);
			m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_default_srceen);
			m_bIsFullScreen = true;
		}
		else {
			m_layoutHead.setVisibility(View.VISIBLE);
			m_layoutCtrlBlock.setVisibility(View.VISIBLE);
			m_btnModeShotScreen.setVisibility(View.GONE);
			m_btnModeRecord.setVisibility(View.GONE);
			m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_fullscreen);
			m_bIsFullScreen = false;
		}
	}

	//return-> previous activity
	private void backToActivity() {
		// With IS_BACKTO_MAIN equal to "TRUE", the main activity is started before finishing; any
		// other value, or none, just finishes. Both paths set the same slide animation after
		// finish.
		String isBackToMain = getIntent().getStringExtra("IS_BACKTO_MAIN");
		if (isBackToMain != null && isBackToMain.equals("TRUE")) {
			Intent intent = new Intent();
			intent.setClass(MaVideoManageMultiDevActivity.this, MaMainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	/**
	 * Only the first BACK event of a press is handled, so a held key does not finish twice; other
	 * keys return false without reaching the base class.
	 */
	public boolean onKeyDown(int s32KeyCode, KeyEvent event) {
		if ((s32KeyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.backToActivity();
			return true;
		}
		return false;
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_audio:  
					m_realIndexSingleFragment.setAudio(view);
					break;
				case R.id.btn_mode_shotscreen: //screen capture
					m_realIndexSingleFragment.shotSreen();
					break;
				case R.id.btn_mode_record:    //record
					// Recording is ignored while m_bIsMultiMode is set.
					if (m_bIsMultiMode) {
					} else {
						m_realIndexSingleFragment.recordVideo(view);
					}
					break;
				case R.id.btn_mode_ptz:  //PTZ
					displayPtzView();
					break;
				case R.id.btn_fullscreen: 
					// Locks to the opposite sensor orientation; the layout changes when the new
					// configuration arrives, and onSensorChanged may later release the lock.
					if (m_bIsFullScreen) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					break;
				case R.id.btn_back:
					backToActivity();
					break;
				case R.id.btn_right: 
					ViewUtil.showRightTopMenu(MaVideoManageMultiDevActivity.this, m_popupEdit, m_btnEdit);
					break;
				case R.id.btn_stopVideo:  //stop video
					m_realIndexSingleFragment.stopVideo();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Public entry points that pass null to the fragment in place of a clicked view.
	 */
	public void setAudio(){
		m_realIndexSingleFragment.setAudioIcon(null);
	}
	public void setTalkBack() {
		m_realIndexSingleFragment.clickTalkBack(null);
	}
	public void setTakePicture() {
		m_realIndexSingleFragment.shotSreen();
	}
	/**
	 * Calls recordVideo like the record button does, and does nothing while m_bIsMultiMode is set.
	 */
	public void setPlayback() {
		if (m_bIsMultiMode) {
		} else {
			m_realIndexSingleFragment.recordVideo(null);
		}
	}
	/**
	 * Toggles PTZ mode, in portrait only. Turning it on enables PTZ in the fragment at the current
	 * speed, hides the tabs and fades in the speed panel; turning it off disables PTZ and restores
	 * the tabs. In multi mode, turning it on returns before the flag flips, so the state stays
	 * off.
	 */
	private void displayPtzView() {
		if (!m_bIsFullScreen) {
			if (m_bIsPtzCtrl) {
				m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
				if (!m_bIsMultiMode) {
					// set ptz control
					m_realIndexSingleFragment.setPtzCtrl(false, m_s32PtzSpeedPercent);
				}
				m_layoutPtzTime.setVisibility(View.GONE);
				m_slidingTabView.setVisibility(View.VISIBLE);

				m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
			} else {
				if (!m_bIsMultiMode) {
					m_realIndexSingleFragment.setPtzCtrl(true, m_s32PtzSpeedPercent);
				} else {
					return;
				}
				m_slidingTabView.setVisibility(View.GONE);
				setAnimation(m_layoutPtzTime, R.anim.fade_into);
				m_layoutPtzTime.setVisibility(View.VISIBLE);

				m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz_desel);
			}
			m_bIsPtzCtrl = !m_bIsPtzCtrl;
		}
	}

	/**
	 * Forwards a PTZ command code unchanged to the fragment.
	 */
	public void setPtzCtrl(int s32PtzCmd) {
		m_realIndexSingleFragment.setPtzCtrl(s32PtzCmd);
	}

	/**
	 * Builds the one-item edit menu; choosing item 0 dismisses the popup and opens
	 * MaReplayTimeSeekActivity for the current DID.
	 */
	private void initPopupMenuWindow() {

		LayoutInflater layoutInflater = this.getLayoutInflater();
		View popupWindowView = layoutInflater.inflate(R.layout.popup_edit_menu, null);

		ListView menuListView = (ListView) popupWindowView.findViewById(R.id.popup_edit_area_listview);
		m_arrayListDataMenu = new String[1];
		m_arrayListDataMenu[0] = getString(R.string.video_title_replay);

		m_adapterMenuText = new AdapterMenuText(MaVideoManageMultiDevActivity.this, m_arrayListDataMenu);
		menuListView.setAdapter(m_adapterMenuText);

		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				if (m_popupEdit != null) {
					m_popupEdit.dismiss();
				}
				Intent intent = new Intent();
				if (s32Position == 0) {
					intent.setClass(m_context, MaReplayTimeSeekActivity.class);
					intent.putExtra("DID", m_strDid);
					startActivity(intent);
				}
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One third of the screen width; for example, 1080 px gives 360 px.
		int s32Width = dm.widthPixels / 3;
		m_popupEdit = new PopupWindow(popupWindowView, s32Width, ViewGroup.LayoutParams.WRAP_CONTENT);

		// need focus
		m_popupEdit.setFocusable(true);
		// measure(0, 0) uses unspecified specs, so the content gets its natural size before
		// update.
		m_popupEdit.getContentView().measure(0, 0);
		m_popupEdit.update();

		m_popupEdit.setOutsideTouchable(true);
		// A background drawable is what lets outside taps dismiss a PopupWindow on older Android
		// versions.
		m_popupEdit.setBackgroundDrawable(new BitmapDrawable());
	}

	//setHiddenTime
	private void setHiddenTime(int s32Time) {
		// Cancels any pending task and timer first, so each call restarts the countdown instead of
		// stacking hides; the new Timer runs on a daemon thread.
		if (null != m_task) {
			m_task.cancel();// cancel
			m_task = null;
		}
		if (null != m_timer) {
			m_timer.cancel();// cancel
			m_timer = null;

		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);//set the time
	}
	//HiddenTask
	private class HiddenTask extends TimerTask {
		/**
		 * Runs on the timer thread, so the hide is posted to m_handler, which performs it on the
		 * main thread; the task then cancels and clears the shared task and timer fields itself.
		 */
		public void run() {
			m_handler.sendMessage(new Message());
			if (null != m_task) {
				m_task.cancel();
				m_task = null;
			}
			if (null != m_timer) {
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			m_layoutMode.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	void showModeBar(){
		m_layoutMode.setVisibility(View.VISIBLE);
		setHiddenTime(5000);
	}

	/**
	 * Returns true for a tap on the same channel within 800 ms of the recorded first tap. Example:
	 * a first tap on channel 0 at t=1000 records 1000; a tap on channel 0 at 1500 returns true, a
	 * tap on channel 1 at 1500 returns false without recording, and a tap at 1900 is a new first
	 * tap. A true result leaves the recorded time unchanged, so a third tap at 1700 also returns
	 * true.
	 */
	public boolean onOnePressed(int s32Num) {
		/// double tap detect
		long s64CurTime = System.currentTimeMillis(); 
		if (s64CurTime > (m_s64TapPressedTime + 800L)) { 
			m_s64TapPressedTime = System.currentTimeMillis();
			m_s32TapChannel = s32Num; 
			return false; // first tap
		}
		if (s64CurTime <= (m_s64TapPressedTime + 800L) && m_s32TapChannel == s32Num) { 
			return true;
		} 
		return false;
	}


	// slideseekbar  change listener
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Every progress change stores the speed, updates the label and resends PTZ on with
			// the new speed, unless m_bIsMultiMode is set.
			m_s32PtzSpeedPercent = progress;
			m_tvPtzPercent.setText(String.format("%d%%", m_s32PtzSpeedPercent));
			if (m_bIsMultiMode) {
				return;
			} else {
				// set ptz control
				m_realIndexSingleFragment.setPtzCtrl(true, m_s32PtzSpeedPercent);
			}

		}
	};

	private void setAnimation(View view, int animId) {
		Animation anim = AnimationUtils.loadAnimation(this, animId);
		view.startAnimation(anim);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// With gravity about 9.8 m/s², a phone held upright gives Y near 9.8 and one on its side
		// gives X near ±9.8. |X| ≥ 7 counts as landscape, otherwise Y ≥ 8 counts as portrait. In
		// between, say X = 5 and Y = 6, nothing changes, and upside down (negative Y) never counts
		// as portrait.
		m_fX = event.values[SensorManager.DATA_X];
		m_fY = event.values[SensorManager.DATA_Y];
		if (Math.abs(m_fX) >= 7) { //horizontal
			setSensorOrientation(1);
		} else if (m_fY >= 8) { //vertical
			setSensorOrientation(0);
		}
	}
	/**
	 * Requests SCREEN_ORIENTATION_SENSOR only when the posture disagrees with m_bIsFullScreen,
	 * which releases a lock set by the fullscreen button. Example: after switching to landscape by
	 * button, raising the phone upright gives isLand 0 while full screen is true, so the system
	 * may rotate back to portrait.
	 */
	public void setSensorOrientation(int isLand) {
		if (isLand == 1 && !m_bIsFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (isLand == 0 && m_bIsFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int s32Accuracy) {

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutHead.setVisibility(View.GONE);
			m_layoutCtrlBlock.setVisibility(View.GONE);
			m_btnModeShotScreen.setVisibility(View.VISIBLE);
			m_btnModeRecord.setVisibility(View.VISIBLE);
			m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_default_srceen);
			m_bIsFullScreen = true;
		} else {
			m_layoutHead.setVisibility(View.VISIBLE);
			m_layoutCtrlBlock.setVisibility(View.VISIBLE);
			m_btnModeShotScreen.setVisibility(View.GONE);
			m_btnModeRecord.setVisibility(View.GONE);
			m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_fullscreen);
			m_bIsFullScreen = false;
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public int getPermissionsRequestCode() {
		//设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {

	}

	@Override
	public void requestPermissionsFail() {
	}

}
