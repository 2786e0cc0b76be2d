/*
 * Shows one device's recordings for a chosen day as a time bar and replays them in a video view.
 * On create, and each time the edit dialog is confirmed, it sends a GetPlaybackTime request for
 * the date, channel and record type. Replies arrive on m_handler, where processGetTimePlay adds
 * each Ts–Te segment to mReplayTime and asks for the next page by offset until Total is reached,
 * then hands the timeline to the time bar. The video view is built in onResume, torn down in
 * onStop, and linked to the time bar, which drives play and stop.
 */
package com.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxData;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.ButtonUtil;
import com.util.ViewUtil;
import com.util.WheelUtil;
import com.view.HorizontalNumPicker;
import com.view.LoadingDialog;
import com.view.RealView;
import com.view.SlipButton;
import com.view.TimeBarScaleView;

import java.util.Calendar;
import java.util.HashMap;

public class MaReplayTimeSeekActivity extends MaBaseActivity {
	/**
	 * Request label; it also picks out matching replies by their last label and locates the reply
	 * data when parsing.
	 */
	private static final String thirdLabelGet = "GetPlaybackTime";
	private String m_strDid;
	private RealView m_videoView;
	private LinearLayout m_layoutVideo;// 视频显示布局
	private LinearLayout m_layoutCtrl;// 操作区布局
	private LinearLayout m_layoutNav;// 导航栏布局
	private Button m_btnCtrl;// 控制按钮
	private Button mBtnScale;//比例
	private WheelUtil m_wheelUtil;
	private Button m_btnAudio;// 声音控制按钮
	
	/**
	 * Channel sent with each request and used to build the video view; it stays 0 until the edit
	 * dialog picks another.
	 */
	private int m_nCh;// 通道
	private int m_nType;// 类型
	private Dialog m_winDialog;// 弹出窗口
	private boolean m_isPlay;// 视频是否在播放

	private int year;// 查询的年份
	/**
	 * Month is 1-based, built from Calendar.MONTH + 1 and passed as month - 1 to the date wheel.
	 */
	private int month; // 月份
	private int day;// 查询的日期
	private LoadingDialog m_dialogWait;// 等待对话框
	private SlipButton m_sbCloud;// 是否是云
	private Context m_context;
	private boolean mIsVideoViewCreated;
	/**
	 * Collects the rows of every reply page, along with the Total and Offset of the latest reply.
	 */
	private StructMuxList mMutlHashMapList = new StructMuxList();
	/**
	 * Request fields keyed by label, each value being a type tag and range, then '|' and the
	 * value, as in "S32,0,65535|0"; it is cleared and refilled before every request.
	 */
	private HashMap<String, String> mEditMapLabel = new HashMap<String, String>();
	/**
	 * Timeline for the queried day, holding the date and the segments gathered from all pages; it
	 * is kept here so a rebuilt video view can get it back.
	 */
	private StructReplayTimeLine mReplayTime = new StructReplayTimeLine();
	private PowerManager.WakeLock m_wakeLock;
	private TimeBarScaleView m_timeBarView;
	private HorizontalNumPicker m_pickerCh;// 通道
	private HorizontalNumPicker m_pickerType;// 类型
	
	/**
	 * Network replies land here: 4660 carries a StructDocument, and only GetPlaybackTime replies
	 * are parsed; 1043 carries a finished timeline that is shown at once.
	 */
	Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			LogUtil.d("message.what = 0x" + Integer.toHexString(message.what));
			switch (message.what) {
			case 1043:
			{
				// 获得录像的时间
				m_dialogWait.dismiss();
				StructReplayTimeLine replayTime = (StructReplayTimeLine) message.obj;
				m_timeBarView.setVideoTime(replayTime);
			}
				break;
			case 4660:
			{
				// 查询录像时间的应答
				StructDocument st = (StructDocument) message.obj;
				// A reply without a last label returns before the wait dialog is dismissed.
				if (st.getLastLabel() == null)
					return;
				if (m_dialogWait != null) {
					m_dialogWait.dismiss();
				}
				if (st.getLastLabel().equals(thirdLabelGet)) {
					processGetTimePlay(st);
				}
			}
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_replay_timeseek);
		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
		m_layoutNav = (LinearLayout) findViewById(R.id.title_bar);

		String strDid = getIntent().getStringExtra("DID");
		// Without a device id there is nothing to query, so the activity closes at once.
		if (strDid != null) {
			m_strDid = strDid;
		} else {
			this.finish();
			return;
		}

		// 返回
		ViewUtil.setViewListener(this, R.id.btn_back, m_onClickListener);
		// 编辑
		Button button = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		button.setText(R.string.all_edit);
		button.setVisibility(View.VISIBLE);

		mBtnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_timeBarView = (TimeBarScaleView) findViewById(R.id.tbv_time);

		m_dialogWait = new LoadingDialog(this);
		
		Calendar date = Calendar.getInstance();
		year = date.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1 so the Date field carries the calendar month.
		month = date.get(Calendar.MONTH)+1;
		day = date.get(Calendar.DAY_OF_MONTH);
		if(mEditMapLabel != null) {
			mEditMapLabel.clear();
			// First page request, for today at offset 0 with channel and type still 0; the
			// timeline is seeded with the date so the bar shows the day while replies are pending.
			mEditMapLabel.put("Date", "DAT,10|" + String.format("%04d.%02d.%02d", year, month, day));
			mEditMapLabel.put("Ch", "S32,0,65535|" + m_nCh);
			mEditMapLabel.put("RecordType","TYP,ALL|" + m_nType);
			mEditMapLabel.put("Offset","S32,0,65535|0");
			NetManageAll.getSingleton().reqSimpleSet(m_handler, m_strDid, "Client", thirdLabelGet, mEditMapLabel, R.array.GetPlaybackTimeLabel);
			mReplayTime.setYear(year);
			mReplayTime.setMon(month);
			mReplayTime.setDay(day);
			m_timeBarView.setVideoTime(mReplayTime);
		}

		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here, acquired in onResume and released in onStop; ON_AFTER_RELEASE keeps the
		// screen lit a little longer after release.
		m_wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE,
				"MaReplayTimeSeekActivity");
	}
	
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				//退出后反注册所有RegisterHandler
				NetManageAll.getSingleton().registerHandler(null);
				finishActivity();
				break;
			case R.id.btn_right:
				showDialog();
				break;
			case R.id.btn_ctrl: // 播放和停止
				ctrlReplay();
				break;
			case R.id.btn_audio:
			{
				// The icon changes only when openAudio or closeAudio reports success, so a failed
				// toggle leaves the button as it was.
				if (!m_videoView.isAudio()) {
					if (m_videoView.openAudio())
						v.setBackgroundResource(R.drawable.video_volume_open);//打开音量
				} else {
					if (m_videoView.closeAudio())
						v.setBackgroundResource(R.drawable.video_volume_open_sel);//关闭声音
				}
			}
				break;
			case R.id.btn_shot://设置时间单位大小
				if(m_timeBarView != null) {
					// The button itself is passed, so the time bar can update it along with the
					// scale unit.
					m_timeBarView.setScaleUnit(v);
				}
				break;
			}
		}
	};
	
	/*
	 * 播放和停止
	 */
	private void ctrlReplay() {
		// m_isPlay mirrors the time bar's state, and the button shows the action the next tap will
		// take.
		if (m_isPlay) {
			m_timeBarView.stop();
			m_isPlay = false;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		} else {
			m_timeBarView.play();
			m_isPlay = true;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		}
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen, not its auto-repeats; every
		// key is reported as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finishActivity();
		}
		return false;
	}


	/**
	 * @Description: 结束activity
	 */
	public void finishActivity() {
		// Stops any replay and clears the registered network handler before finishing with the
		// slide-out animation.
		if (m_videoView != null)
			m_videoView.stopReplay();
		//退出后反注册所有RegisterHandler
		NetManageAll.getSingleton().registerHandler(null);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration is redone on every resume because leaving clears it, and the view is
		// rebuilt because onStop destroyed it.
		NetManageAll.getSingleton().registerHandler(m_handler);
		createVideoView();
		
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}
	}
	
	/**
	 * @Title: createVideoView
	 * @Description: 创建视频view
	 */
	private void createVideoView() {
		// The flag keeps repeated resumes or dialog confirms from adding a second view; only
		// destroyVideoView resets it.
		if (!mIsVideoViewCreated) {
			m_videoView = new RealView(this, m_nCh);
			m_videoView.setShowProgressBar(false);
			m_videoView.setShowBorder(false);
			m_videoView.setReplay(true);
			m_videoView.setOnClick(new RealView.ICallBack() {
				@Override
				public void onClickView(int callbackType, int data) {
				// Single and double taps both toggle play and stop.
				switch (callbackType) {
				case 0: // 单击
					ctrlReplay();
					break;
				case 1: // 双击
					ctrlReplay();
					break;
				}
			 }
			});
			// The view is given only the device id; replay is driven through the time bar, which
			// receives this view.
			StructNetInfo info = new StructNetInfo();
			info.setDid(m_strDid);
			m_videoView.setNetInfo(info);
			m_timeBarView.setVideoView(m_videoView);
			// destroyVideoView cleared the bar, so it gets the stored timeline back.
			m_timeBarView.setVideoTime(mReplayTime);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			m_layoutVideo.addView(m_videoView, param);
			mIsVideoViewCreated = true;
		}
	}

	/**
	 * @Title: destroyVideoView
	 * @Description: 销毁视频窗口view
	 */
	private void destroyVideoView() {
		// A playing replay is stopped before the view is removed from the layout and destroyed.
		if (m_videoView != null && m_videoView.isPlay())
			m_videoView.stopReplay();
		if (m_layoutVideo.getChildCount() > 0) {
			m_layoutVideo.removeView(m_videoView);
		}
		if (m_videoView != null) {
			m_videoView.destroy();
			m_videoView = null;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		}
		m_timeBarView.reset();
		mIsVideoViewCreated = false;
	}

	@Override
	protected void onStop() {
		LogUtil.d("onStop()");
		// The view and wake lock are dropped whenever the screen stops being visible; onResume
		// rebuilds and reacquires them.
		destroyVideoView();
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
		super.onStop();
	}

	/*
	 * 方向改变
	 */
	public void onConfigurationChanged(final Configuration newConfig) {
		// In landscape the control area and title bar are hidden so the video takes the screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 如果是横屏
			LogUtil.d("onConfigurationChanged() orientation_landscape");
			m_layoutCtrl.setVisibility(View.GONE);
			m_layoutNav.setVisibility(View.GONE);
		} else // 如果是竖屏
		{
			LogUtil.d("onConfigurationChanged() orientation_portrait");
			m_layoutCtrl.setVisibility(View.VISIBLE);
			m_layoutNav.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * @param st
	 * @Description: 解析返回的字符串
	 */
	private void processGetTimePlay(StructDocument st) {
		// Parsing yields no data for a reply that does not match this label, and the method then
		// stops here.
		StructMuxData structMuxData = XmlDevice.parseMuxDataFour(st.getDocument(), "Client", thirdLabelGet);
		if (structMuxData == null) {
			return;
		}
		// Fields missing from the reply stay 0, so a reply without Total ends the paging after
		// this page.
		int s32Total = 0;
		int s32Offset = 0;
		int s32Length = 0;
		if (structMuxData.getMapLabel() != null) {
			HashMap<String, String> mapData = structMuxData.getMapLabel();
			if (mapData.containsKey("Date") && mapData.get("Date") != null) { 
			// The reply's date replaces the timeline date only when it parses into three parts:
			// year, month and day.
			int ret[] = XmlDevice.getStrXmlDate(mapData.get("Date").toString());
				if (ret != null && ret.length == 3) {
					mReplayTime.setYear(ret[0]);
					mReplayTime.setMon(ret[1]);
					mReplayTime.setDay(ret[2]);
				}
			}
			if (mapData.containsKey("Total") && mapData.get("Total") != null) { // 总长度
				s32Total = XmlDevice.getS32Value(mapData.get("Total").toString());
			}
			if (mapData.containsKey("Offset") && mapData.get("Offset") != null) { // 偏移量
				s32Offset = XmlDevice.getS32Value(mapData.get("Offset").toString());
			}
			if (mapData.containsKey("Ln") && mapData.get("Ln") != null) { // 数据长度
				s32Length = XmlDevice.getS32Value(mapData.get("Ln").toString());
			}
		}
		if(structMuxData.getListData() != null) {
			StructMuxList structMuxList = structMuxData.getListData();
			for(int i = 0; i < structMuxList.getLabelData().size(); i++) {
				HashMap<String, String> mapData = structMuxList.getLabelData().get(i);
				// Rows lacking Ts or Te are skipped, and each complete row adds one segment to the
				// day's timeline.
				if(mapData != null && mapData.containsKey("Ts") && mapData.containsKey("Te") &&
						mapData.get("Ts") != null && mapData.get("Te") != null) {
					mReplayTime.addReplayTimeLine(XmlDevice.getS32Value(mapData.get("Ts")), XmlDevice.getS32Value(mapData.get("Te")));
				}
			}
			mMutlHashMapList.getLabelData().addAll(structMuxData.getListData().getLabelData());
		}
		mMutlHashMapList.setTotal(s32Total);
		mMutlHashMapList.setOffset(s32Offset);
		// Ln is the row count of this page. For example, Total 25, Offset 0 and Ln 10 give 10 <
		// 25, so the next page is requested from offset 10; at Offset 20 with Ln 5 the sum reaches
		// 25 and the timeline is shown.
		int newOffset = s32Offset + s32Length;
		if (newOffset < s32Total) {
			if(mEditMapLabel != null) {
				mEditMapLabel.clear();
				// Follow-up requests repeat the same date, channel and type; only Offset moves
				// forward.
				mEditMapLabel.put("Date", "DAT,10|" + String.format("%04d.%02d.%02d", year, month, day));
				mEditMapLabel.put("Ch", "S32,0,65535|" + m_nCh);
				mEditMapLabel.put("RecordType","TYP,ALL|" + m_nType);
				mEditMapLabel.put("Offset","S32,0,65535|" + newOffset);
				NetManageAll.getSingleton().reqSimpleSet(m_handler, m_strDid, "Client", thirdLabelGet, mEditMapLabel, R.array.GetPlaybackTimeLabel);
			}
		} else {
			// 获得录像的时间
			m_dialogWait.dismiss();
			// If the last page leaves no segments, the bar is reset rather than given an empty
			// timeline.
			if(mReplayTime.getListTime().size() > 0) {
				m_timeBarView.setVideoTime(mReplayTime);
			}
			else {
				m_timeBarView.reset();
			}
		}
	}
	
	/**
	 * Builds the edit dialog with a channel picker set from the device's video channel count (1 if
	 * the device is unknown), a record-type picker from PlayBackSearchType, and a date wheel
	 * starting at the current query date.
	 */
	private void showDialog() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View viewDevice = layoutInflater.inflate(R.layout.dialog_replay, null);
		
		RelativeLayout layoutCloud = (RelativeLayout) viewDevice.findViewById(R.id.layout_cloud);
		m_sbCloud = (SlipButton) viewDevice.findViewById(R.id.sb_cloud);
		// The cloud option is hidden, so m_sbCloud is only looked up.
		layoutCloud.setVisibility(View.GONE);

		
		m_pickerCh = (HorizontalNumPicker) viewDevice.findViewById(R.id.hnp_channel);
		StructP2pDevInfo cInfo = NetManageAll.getSingleton().getIpcInfo(m_strDid);
		if (cInfo != null)
			m_pickerCh.setChannel(cInfo.getVideoCh());
		else
			m_pickerCh.setChannel(1);

		m_pickerType = (HorizontalNumPicker) viewDevice.findViewById(R.id.hnp_type);
		String[] stringArray = getResources().getStringArray(R.array.PlayBackSearchType);
		m_pickerType.setText(stringArray);

		m_wheelUtil = new WheelUtil(viewDevice);
		m_wheelUtil.initDateTimePicker(year, month - 1, day);
		Button btnOk = (Button) viewDevice.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old segments are cleared first, so pages for the new query are not merged into
				// the previous day's timeline.
				mReplayTime.getListTime().clear();
				year = m_wheelUtil.getYear();
				month = m_wheelUtil.getMonth();
				day = m_wheelUtil.getDay();
				// The view replays the channel it was built with, so another channel stops it and
				// createVideoView below builds one for the new channel.
				if (m_nCh != m_pickerCh.getNum()) {
					// Stopping through ctrlReplay first keeps m_isPlay and the play button in step
					// before the view goes away.
					if (m_isPlay) {
						ctrlReplay();
					}
					destroyVideoView();
				}
				m_nCh = m_pickerCh.getNum();
				m_nType = m_pickerType.getNum();
				m_winDialog.dismiss();
				if(mEditMapLabel != null) {
					mEditMapLabel.clear();
					mEditMapLabel.put("Date", "DAT,10|" + String.format("%04d.%02d.%02d", year, month, day));
					mEditMapLabel.put("Ch", "S32,0,65535|" + m_nCh);
					mEditMapLabel.put("RecordType","TYP,ALL|" + m_nType);
					mEditMapLabel.put("Offset","S32,0,65535|0");
					NetManageAll.getSingleton().reqSimpleSet(m_handler, m_strDid, "Client", thirdLabelGet, mEditMapLabel, R.array.GetPlaybackTimeLabel);
					mReplayTime.setYear(year);
					mReplayTime.setMon(month);
					mReplayTime.setDay(day);
					m_timeBarView.setVideoTime(mReplayTime);
				}
				// Does nothing if the view already exists, that is when the channel is unchanged.
				createVideoView();
			}
		});
		Button btnNo = (Button) viewDevice.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
			}
		});
		m_winDialog = new Dialog(m_context, R.style.myDialogTheme);
		m_winDialog.setContentView(viewDevice);
		m_winDialog.show();
		m_handlerDiaplay.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * Its only message is the one sent 300 ms after the dialog is shown, which asks the date wheel
	 * to refresh its display; returning false lets the handler's own handleMessage run as well.
	 */
	private Handler m_handlerDiaplay = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			m_wheelUtil.noitfyDiaplay();
			return false;
		}
	});

}
