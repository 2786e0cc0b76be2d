/*
 * Plays live video from one device, identified by the DID intent extra, in a single video
 * fragment, with talkback and "more" tabs below it and a mode bar that hides itself after five
 * seconds. onResume builds the video view and onStop tears it down, and m_bIsVideoViewCreated
 * keeps the build from running twice. A device-online broadcast can rebuild the view, and so can
 * onNewIntent with a new DID (through m_bIsSameDid). Full screen means landscape: the button, the
 * accelerometer and configuration changes all switch the header and control blocks through the
 * same visibility rules. The popup menu opens replay, and the seek bar sets the pan-tilt speed.
 */
package com.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.MaApplication;
import com.adapter.AdapterMenuText;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.custom.CallBackResultListener;
import com.tech.custom.SlidingTabView;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.util.IntentUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.ViewUtil;
import com.view.RealView;
import com.view.TalkBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaAlarmVideoActivity extends MaBaseFragmentActivity implements SensorEventListener, PermissionInterface {

    private LinearLayout m_layoutHead;
    private SlidingTabView m_slidingTabView;
    private LinearLayout m_layoutCtrlBlock;
    private RelativeLayout m_layoutMode;
    private Button m_btnEdit;
    private Button m_btnModeFullScreen;
    private Button m_btnModeRecord;
    private Button m_btnModeShotScreen;

    private Context m_context;

    private LinearLayout m_layoutPtzTime;
    private Button m_btnModePtz;
    private SeekBar m_sbPtzPercent;
    private TextView m_tvPtzPercent;

    private FragmentTalk m_fragmentTalk;
    private FragmentMore m_fragmentMore;
    private List<Drawable> m_listTabDrawables;

    private ListView m_lvMenu;
    private String[] m_arrayListDataMenu;
    private AdapterMenuText m_adapterMenuText;
    private PopupWindow m_popupEdit;
    private Timer m_timer;
    private HiddenTask m_task;

    /**
     * Time in milliseconds of the last tap that started a double-tap window in onOnePressed. It
     * starts at 0, so the first tap always opens a window.
     */
    private long m_s64TapPressedTime;
    private int m_s32TapChannel;

    private String m_strDid;
    /**
     * Channel count. It starts at 1 so a view can be built before the device reports anything, and
     * the device-online broadcast replaces it with the reported count. createVideoView builds
     * nothing while it is 0 or less, and removeVideoView picks its path by it.
     */
    private int m_s32Chs = 1;

    private MaMySingleRealFragMent m_realIndexSingleFragment;
    private RealView[] m_realView;
    private TalkBack m_talkBack;
    private boolean m_bIsFullScreen;
    private boolean m_bIsPtzCtrl;

    private SensorManager m_sensorManager;
    private Sensor m_cccelerometer;
    private PowerManager.WakeLock m_wakeLock;

    private float m_fX;
    private float m_fY;
    /**
     * Pan-tilt speed from 0 to 100, shown as "N%". It starts at 20 and follows the seek bar.
     */
    private int m_s32PtzSpeedPercent;
    /**
     * createVideoView sets this false. While it is true, record and pan-tilt calls are skipped and
     * m_callBackListener returns 1.
     */
    private boolean m_bIsMultiMode;
    private int m_s32VolumeNum = -1;
    /**
     * Becomes false when onNewIntent brings a different DID. onResume then rebuilds the view, and
     * removeVideoView sets it back to true.
     */
    private boolean m_bIsSameDid = true;
    private String m_strFromActivity;
    /**
     * Daemon timer that destroys the stopped views shortly after onStop. Each new removeVideoView
     * cancels the pending one.
     */
    private Timer m_timerDelayStop;

    private PermissionHelper mPermissionHelper;

    /**
     * Reports the mode to the video fragment: 1 in multi mode, 0 in single mode. The size and data
     * arguments are ignored.
     */
    CallBackResultListener m_callBackListener = new CallBackResultListener () {
        public int onResultCallBack(int w, int h, String data)
        {
            if (m_bIsMultiMode)
            {
                return 1;
            }

            return 0;
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_audio:
                    m_realIndexSingleFragment.setAudio(v);
                    break;
                case R.id.btn_stopVideo:
                    m_realIndexSingleFragment.stopVideo();
                    break;
                case R.id.btn_mode_shotscreen:
                    setTakePicture();
                    break;
                case R.id.btn_mode_record:
                    // Recording goes through the single-view fragment, so it is skipped in multi
                    // mode.
                    if (!m_bIsMultiMode) {
                        m_realIndexSingleFragment.recordVideo(v);
                    }
                    break;
                case R.id.btn_mode_ptz:
                    displayPtzView();
                    break;
                case R.id.btn_fullscreen:

                    // Only the orientation is requested here. m_bIsFullScreen changes later, when
                    // onConfigurationChanged or changeOrientation applies the new layout.
                    if (m_bIsFullScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;

                case R.id.btn_back:
                    backToActivity();
                    MaApplication.stopPlaySound();
                    break;

                case R.id.btn_right:
                    ViewUtil.showRightTopMenu(MaAlarmVideoActivity.this, m_popupEdit, m_btnEdit);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Switches the device only when both the old and new DID are non-null and differ. The view
     * itself is rebuilt in onResume, which sees m_bIsSameDid false. The channel count falls back
     * to 1 until the device reports again.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String strDid = intent.getStringExtra("DID");
        if (strDid != null && m_strDid != null && !m_strDid.equals(strDid)) {
            m_strDid = strDid;
            m_bIsSameDid = false;
        }
        m_strFromActivity = intent.getStringExtra("FROM_ACTIVITY");
        m_s32Chs = 1;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        setContentView(R.layout.activity_ma_video_manage_multi_dev);

        m_layoutHead = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutCtrlBlock = (LinearLayout) findViewById(R.id.layout_ctrl_block);
        m_layoutMode = (RelativeLayout) findViewById(R.id.layout_mode);

        m_layoutPtzTime = (LinearLayout) findViewById(R.id.layout_ptz_time);
        m_slidingTabView = (SlidingTabView) findViewById(R.id.tab_ctrl);
        // Keeps up to five pages on each side alive, so both tab fragments keep their state when
        // the user swaps tabs.
        m_slidingTabView.getViewPager().setOffscreenPageLimit(5);
        m_sbPtzPercent = (SeekBar) findViewById(R.id.sb_percent);
        m_tvPtzPercent = (TextView) findViewById(R.id.tv_percent);

        // Default pan-tilt speed of 20, so the label reads "20%" before the user moves the bar.
        m_s32PtzSpeedPercent = 20;
        m_tvPtzPercent.setText(String.format("%d%%",
                        m_s32PtzSpeedPercent));
        m_sbPtzPercent.setProgress(m_s32PtzSpeedPercent);
        m_sbPtzPercent.setOnSeekBarChangeListener(seekListener);

        m_fragmentTalk = new FragmentTalk();
        m_fragmentMore = new FragmentMore();
        m_fragmentTalk.strTypeOfVideo = "AlarmVideo";
        m_fragmentMore.strTypeOfVideo = "AlarmVideo";
        List<Fragment> listFragments = new ArrayList<>();
        listFragments.add(m_fragmentTalk);
        listFragments.add(m_fragmentMore);

        List<String> listTabStrs = new ArrayList<>();
        listTabStrs.add(getString(R.string.video_talkback));
        listTabStrs.add(getString(R.string.all_more));

        m_slidingTabView.setTabTextColor(Color.parseColor("#585858"));
        m_slidingTabView.setTabSelectColor(Color.parseColor("#16a8ff"));
        m_slidingTabView.setBackgroundColor(getResources().getColor(R.color.bottom_bg));
        // Four drawables for two tabs: a normal and a selected icon for each tab, listed in tab
        // order.
        m_listTabDrawables = new ArrayList<>();
        m_listTabDrawables.add(getResources().getDrawable(
                R.drawable.video_talkback));
        m_listTabDrawables.add(getResources().getDrawable(
                R.drawable.video_talkback_sel));
        m_listTabDrawables.add(getResources().getDrawable(
                R.drawable.video_more));
        m_listTabDrawables.add(getResources().getDrawable(
                R.drawable.video_more_sel));
        m_slidingTabView.addItemViews(listTabStrs, listFragments,
                m_listTabDrawables);
        m_slidingTabView.setTabPadding(2, 2, 2, 2);

        ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_stopVideo, m_onClickListener);
        // setViewListener returns the view it attached the listener to, which is how these fields
        // get their buttons.
        m_btnModeShotScreen = (Button) ViewUtil.setViewListener(this, R.id.btn_mode_shotscreen, m_onClickListener);
        m_btnModeRecord = (Button) ViewUtil.setViewListener(this, R.id.btn_mode_record, m_onClickListener);
        m_btnModePtz = (Button) ViewUtil.setViewListener(this, R.id.btn_mode_ptz, m_onClickListener);
        m_btnModeFullScreen = (Button) ViewUtil.setViewListener(this, R.id.btn_fullscreen, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.btn_back, m_onClickListener);

        m_btnEdit = (Button) ViewUtil.setViewListener(this, R.id.btn_right, m_onClickListener);
        m_btnEdit.setText(R.string.all_edit);
        m_btnEdit.setVisibility(View.VISIBLE);

        initPopupMenuWindow();

        Intent intent = getIntent();
        m_strDid = intent.getStringExtra("DID");
        m_strFromActivity = intent.getStringExtra("FROM_ACTIVITY");
        m_s32Chs = 1;

        m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        m_cccelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Registered once here and unregistered in onDestroy, so online events also arrive while
        // the screen is stopped.
        registerBoradcastReceiver();

        mPermissionHelper = new PermissionHelper(this, this);
        // The grant result comes back through onRequestPermissionsResult, which hands it to the
        // helper first.
        mPermissionHelper.requestPermissions();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns true when it recognises the request code from
        // getPermissionsRequestCode; any other result goes to the superclass.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，唯一不重复即可
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        //设置该界面所需的全部权限
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
    
    protected void onResume() {

        super.onResume();

        // With a new DID and an existing view, the old view is removed at once, without the
        // delayed destroy, and a new one is built for the new DID. Otherwise createVideoView
        // builds only if no view exists; it always resets the pan-tilt controls.
        if (!m_bIsSameDid && m_bIsVideoViewCreated)
        {
            m_bIsSameDid = true;
            removeVideoView(false);
            createVideoView();
        }
        else
        {
            createVideoView();
        }

        // Brings the header, control block and buttons in line with the orientation the activity
        // resumed in.
        changeOrientation();

        // The screen-bright lock is made on the first resume, taken on every resume and released
        // in onStop. The isHeld checks avoid a double acquire or a release of an unheld lock.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (null == m_wakeLock) {
            m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MaAlarmVideoActivity");
        }
        if (null != m_wakeLock) {
            if (!m_wakeLock.isHeld())
                m_wakeLock.acquire();
        }

        m_sensorManager.registerListener(this,
                m_cccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    protected void onStop() {
        // Stops playback now; the views themselves are destroyed 10 ms later on a timer thread.
        removeVideoView(true);
        if (null != m_wakeLock && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        // onResume registers the accelerometer again.
        m_sensorManager.unregisterListener(this);
        super.onStop();
    }

    protected void onDestroy() {
        // Unregistering again is harmless when onStop already did it.
        m_sensorManager.unregisterListener(this);
        if (null != m_broadcastReceiver) {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Guards createVideoView so a view is built only once until removeVideoView clears it.
     */
    private boolean m_bIsVideoViewCreated;

    private void createVideoView()
    {
        // One view on channel 0 is built whatever m_s32Chs holds, as long as it is positive.
        if (!m_bIsVideoViewCreated && m_s32Chs > 0)
        {
            m_realView = new RealView[1];
            for (int i = 0; i < 1; i++) {

                m_realView[i] = new RealView(this, i);
                StructNetInfo netInfo = new StructNetInfo();
                netInfo.setDid(m_strDid);
                netInfo.setCh(i);

                m_realView[i].setNetInfo(netInfo);
            }
            for (int i = 0; i < 1; i++) {
                // Two taps on the same channel within 800 ms are swallowed. Any other tap shows
                // the mode bar for another five seconds and passes the click to the fragment as
                // index 0.
                m_realView[i].setOnClick(new RealView.ICallBack() {

                    @Override
                    public void onClickView(int w, int h) {
                        if (onOnePressed(h)) {

                            return;

                        } else {

                            showModeBar();
                            m_realIndexSingleFragment.onClickView(w, h, 0);
                            return;
                        }

                    }

                });

            }

            // A non-null entry means the device is already known, so playback starts at once.
            // Otherwise the view waits and the online broadcast rebuilds it.
            StructP2pDevInfo netInfo = NetManageAll.getSingleton().getIpcInfo(m_strDid);

            m_talkBack = new TalkBack(this);
            m_realIndexSingleFragment = new MaMySingleRealFragMent();
            m_realIndexSingleFragment.setDeviceId(m_strDid);
            // Auto recording starts only when the launching intent said it came from an alarm. The
            // field is cleared once the view plays on its own, so the rebuild after the device comes
            // online still records, and a later rebuild does not start recording again.
            if (null != m_strFromActivity && m_strFromActivity.equals("ALARM"))
            {
                m_realView[0].setAutoRecord(true);
            }
            m_realIndexSingleFragment.setCallBackListener(m_callBackListener);
            if (null != netInfo) {
                m_realIndexSingleFragment.setIsAutoPlay(true);
                m_strFromActivity = null;
            }
            m_realIndexSingleFragment.setReal(m_realView, 0);
            m_realIndexSingleFragment.setSelect(0);
            m_realIndexSingleFragment.setTalkBack(m_talkBack, m_s32VolumeNum);
            m_realIndexSingleFragment.setTalkBackNetInfo();
            // Replaces any earlier fragment in the video container, so a rebuild does not stack
            // fragments.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realIndexSingleFragment).commit();
            m_bIsMultiMode = false;

            m_layoutMode.setVisibility(View.VISIBLE);
            setHiddenTime(5 * 1000);

            m_bIsVideoViewCreated = true;
        }

        // Runs on every call, even when no new view is built, so a resume always leaves pan-tilt
        // mode off and the tabs visible.
        m_bIsPtzCtrl = false;
        m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
        m_layoutPtzTime.setVisibility(View.GONE);
        m_slidingTabView.setVisibility(View.VISIBLE);
    }

    /**
     * Created on the main thread with the activity, so the bar is hidden on the UI thread even
     * though the timer fires on its own thread.
     */
    Handler m_handler = new Handler() {
        public void handleMessage(Message m) {
            m_layoutMode.setVisibility(View.GONE);
            super.handleMessage(m);
        }
    };

    /**
     * Posts one hide message, then drops its own reference and the timer's, so setHiddenTime has
     * nothing stale left to cancel.
     */
    private class HiddenTask extends TimerTask {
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

    /**
     * With channels and views, it resets the fragment, stops any playing view and cancels a
     * pending delayed destroy. Only when bIsDelay is true are the views destroyed, 10 ms later.
     * With bIsDelay false they are just stopped, and the next createVideoView replaces the array.
     * With no positive channel count, existing views are destroyed at once.
     */
    private void removeVideoView(boolean bIsDelay)
    {
        if (m_s32Chs > 0 && null != m_realView)
        {
            if (null != m_realIndexSingleFragment)
            {
                m_realIndexSingleFragment.resetData();
            }
            for (int i = 0; i < 1; i++)
            {
                if (null != m_realView[i] && m_realView[i].isPlay())
                {
                    m_realView[i].stopPlayReal();
                }
            }

            if (null != m_timerDelayStop)
            {
                m_timerDelayStop.cancel();
            }

            if (bIsDelay)
            {
                m_timerDelayStop = new Timer(true);
                m_timerDelayStop.schedule(new TimerTask() {
                    public void run() {
                        if (null != m_realView)
                        {
                            for (int i = 0; i < 1; i++)
                            {
                                if (null != m_realView[i])
                                {
                                    m_realView[i].destroy();
                                }
                                m_realView[i] = null;

                            }
                            m_realView = null;
                        }
                    }
                }, 10);
            }
        }
        else if (null != m_realView)
        {
            for (int i = 0; i < 1; i++)
            {
                if (null != m_realView[i])
                {
                    m_realView[i].destroy();
                }
                m_realView[i] = null;
            }
            m_realView = null;
        }

        if (null != m_talkBack && m_talkBack.isPlay())
        {
            m_talkBack.stop();
        }
        // Clearing both flags lets the next createVideoView build anew and stops onResume from
        // treating the DID as changed.
        m_bIsVideoViewCreated = false;
        m_bIsSameDid = true;
    }

    /**
     * Landscape counts as full screen: the header and control block hide, and the screenshot and
     * record buttons appear. onConfigurationChanged applies the same rules.
     */
    private void changeOrientation() {

        Configuration mConfiguration = this.getResources()
                .getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        //重新初始化界面
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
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

    }

    /**
     * When the launching intent carries IS_BACKTO_MAIN equal to "TRUE", the main activity starts
     * before this one finishes. Both paths use the same slide-out animation.
     */
    private void backToActivity(){
        String strBackTo = getIntent().getStringExtra("IS_BACKTO_MAIN");
        if (strBackTo != null && strBackTo.equals("TRUE"))
        {
            Intent toMainIntent = new Intent();
            toMainIntent.setClass(MaAlarmVideoActivity.this, MaMainActivity.class);
            startActivity(toMainIntent);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        else {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press is handled, not auto-repeats. Every other key returns false
        // without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            backToActivity();
            return true;
        }
        return false;
    }

    /**
     * Public entry points that forward to the video fragment, passing a null view where the
     * fragment takes one.
     */
    public void setAudio()
    {
        m_realIndexSingleFragment.setAudioIcon(null);
    }

    public void setTalkBack()
    {
        m_realIndexSingleFragment.clickTalkBack(null);
    }


    public void setTakePicture() {
        m_realIndexSingleFragment.shotSreen();
    }

    /**
     * Forwards to the fragment's recordVideo, and only in single mode.
     */
    public void setPlayback()
    {
        if (!m_bIsMultiMode) {
            m_realIndexSingleFragment.recordVideo(null);
        }
    }

    /**
     * Ignored in full screen. Turning pan-tilt off always goes through and restores the tabs.
     * Turning it on is refused in multi mode, before the flag flips. On entry the fragment gets
     * the current speed, for example 20.
     */
    private void displayPtzView()
    {
        if (m_bIsFullScreen)
        {
            return;
        }

        if (m_bIsPtzCtrl)
        {
            m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
            if (!m_bIsMultiMode) {
                m_realIndexSingleFragment.setPtzCtrl(false, m_s32PtzSpeedPercent);
            }
            m_layoutPtzTime.setVisibility(View.GONE);
            m_slidingTabView.setVisibility(View.VISIBLE);
            m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
        }
        else
        {
            if (m_bIsMultiMode)
            {
                return;
            }
            m_realIndexSingleFragment.setPtzCtrl(true, m_s32PtzSpeedPercent);
            m_slidingTabView.setVisibility(View.GONE);
            setAnimation(m_layoutPtzTime, R.anim.fade_into);
            m_layoutPtzTime.setVisibility(View.VISIBLE);
            m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz_desel);
        }

        m_bIsPtzCtrl = !m_bIsPtzCtrl;
    }

    /**
     * Passes a raw pan-tilt command to the fragment unchanged.
     */
    public void setPtzCtrl(int s32Cmd)
    {
        m_realIndexSingleFragment.setPtzCtrl(s32Cmd);
    }

    /**
     * Builds the edit popup with a single replay entry, which opens MaReplayTimeSeekActivity for
     * the current DID. The width is a third of the screen, for example 360 px on a 1080 px wide
     * display.
     */
    private void initPopupMenuWindow() {

        View contentView = getLayoutInflater().inflate(R.layout.popup_edit_menu, null);
        m_lvMenu = (ListView) contentView
                .findViewById(R.id.popup_edit_area_listview);

        m_arrayListDataMenu = new String[1];
        m_arrayListDataMenu[0] = getString(R.string.video_title_replay);

        m_adapterMenuText = new AdapterMenuText(this, m_arrayListDataMenu);
        m_lvMenu.setAdapter(m_adapterMenuText);

        m_lvMenu
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (m_popupEdit != null) {
                            m_popupEdit.dismiss();
                        }

                        Intent intent = new Intent();
                        if (position == 0) {
                            intent.setClass(m_context, MaReplayTimeSeekActivity.class);
                            intent.putExtra("DID", m_strDid);
                            startActivity(intent);

                        }
                    }
                });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels / 3;    // 屏幕宽度的三分之一（像素）

        m_popupEdit = new PopupWindow(contentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and touchable outside, with a background drawable set, so a touch outside the
        // popup can close it.
        m_popupEdit.setFocusable(true);
        m_popupEdit.getContentView().measure(0, 0);
        m_popupEdit.update();
        m_popupEdit.setOutsideTouchable(true);
        m_popupEdit.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Cancels any pending hide and starts a fresh daemon timer, so each call restarts the
     * countdown. A tap at 0 s and another at 3 s hide the bar at 8 s.
     */
    private void setHiddenTime(int s32Time) {
        if (null != m_task) {
            m_task.cancel();
            m_task = null;
        }

        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }

        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    void showModeBar() {
        m_layoutMode.setVisibility(View.VISIBLE);
        setHiddenTime(5 * 1000);
    }

    /**
     * The first tap more than 800 ms after the last recorded one records its time and channel and
     * returns false. A tap within 800 ms on the same channel returns true without moving the
     * window; a tap on another channel returns false. Example: taps at 1000 and 1500 ms on channel
     * 0 give false then true; a tap at 1900 ms is past 1800 and starts a new window.
     */
    public boolean onOnePressed(int ch) {

        if (System.currentTimeMillis() > m_s64TapPressedTime + 800) {

            m_s64TapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = ch;
            return false;
        }
        if (System.currentTimeMillis() <= m_s64TapPressedTime + 800) {

            if (m_s32TapChannel == ch)
                return true;
        }
        return false;
    }

    private void setAnimation(View v, int s32Which) {
        Animation translateAnimation = AnimationUtils.loadAnimation(this,
                s32Which);
        v.startAnimation(translateAnimation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 参数0代表x坐标的数值
        m_fX = event.values[0];
        // 参数1代表y坐标的数值
        m_fY = event.values[1];
        if (Math.abs(m_fX) >= 7) {
            // 横屏
            setSensorOrientation(1);
        } else // 当手机屏幕处于下面这个范围时，切换竖屏
            if (m_fY >= 8) {
                // 竖屏
                setSensorOrientation(0);
            }

    }

    /**
     * Acts only when the tilt disagrees with the current full-screen state. It hands orientation
     * back to the sensor, which also undoes a fixed portrait or landscape request from the
     * full-screen button.
     */
    public void setSensorOrientation(int s32Status)
    {
        if (s32Status == 1 && !m_bIsFullScreen)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        else if (s32Status == 0 && m_bIsFullScreen)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Same layout rules as changeOrientation, applied when the activity handles the change
        // itself instead of being recreated.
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

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Each change, including from code, updates the label. In single mode it also sends the
        // new speed to the fragment with pan-tilt switched on.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            m_s32PtzSpeedPercent = progress;
            String strPercent = String.format("%d%%", m_s32PtzSpeedPercent);
            m_tvPtzPercent.setText(strPercent);
            if (!m_bIsMultiMode) {
                m_realIndexSingleFragment.setPtzCtrl(true, m_s32PtzSpeedPercent);
            }
        }
    };

    /**
     * Listens only for device-online events; handling happens in m_broadcastReceiver.
     */
    public void registerBoradcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentUtil.ACTION_DEVICE_ONLINE);
        registerReceiver(m_broadcastReceiver, filter);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Reacts only to online events for the device on screen. Its reported channel count
            // replaces m_s32Chs. A view that already exists is rebuilt only when checkVideoPlay
            // fails. While the screen is stopped no view is built, as onResume builds it.
            if (action.equals(IntentUtil.ACTION_DEVICE_ONLINE))
            {
                String strDid = intent.getStringExtra("Did");
                if (m_strDid != null && strDid != null)
                {
                    if (strDid.equals(m_strDid))
                    {
                        StructP2pDevInfo netInfo = NetManageAll.getSingleton().getIpcInfo(m_strDid);
                        if (null != netInfo)
                        {
                            // A reported count of 0 leaves createVideoView building nothing.
                            m_s32Chs = netInfo.getVideoCh();

                            if (m_bIsVideoViewCreated)
                            {
                                if (!checkVideoPlay())
                                {
                                    removeVideoView(false);
                                    createVideoView();
                                }
                            }
                            else if (!getSupportFragmentManager().isStateSaved())
                            {
                                createVideoView();
                            }
                        }

                    }
                }
            }
        }
    };

    /**
     * True when a view was created and its video plays.
     */
    private boolean checkVideoPlay()
    {
        // Checks only index 0, since createVideoView builds a single view.
        if (m_bIsVideoViewCreated && null != m_realView && m_realView.length > 0 && m_realView[0].isPlay())
        {
            return true;
        }
        return false;
    }
}
