/*
 * Shows a set of RealView video panes one at a time in a swipeable pager, starts and stops live
 * play as the user pages, and sends audio, talkback, snapshot, recording and PTZ commands to the
 * selected pane. The host must call setReal before onActivityCreated, since pager setup and
 * ThreadAdd read m_realView; setSelect, setCallBackListener, setIsAutoPlay, setTalkBack and
 * setDeviceId supply the rest. ThreadAdd fills the view list off the main thread and then posts a
 * message to the handler, which attaches the adapter, jumps to the selection and may auto-play.
 * Each later page change posts a delayed message through DisappearThread that moves the border and
 * may start play. m_bIsCanOpenVideo acts as a gate shared by these paths: each start clears it,
 * and stopping a pane or leaving a page sets it again.
 */
package com.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.calneza.R;
import com.tech.custom.CallBackResultListener;
import com.tech.struct.StructNetInfo;
import com.util.FileUtil;
import com.util.FixedSpeedScroller;
import com.view.RealView;
import com.view.TalkBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaMySingleRealFragMent extends Fragment {
	private LinearLayout 					m_layoutVideo;
	private List<View> 						m_listViews;
	private AdapterViewPager 				m_adapterViewPager;
	private ScrollViewPager					m_viewPager;
	private CallBackResultListener 			m_callBackResultListener;
	private RealView[]  					m_realView;
	
	private FixedSpeedScroller 				m_fixedSpeedScroller;
	   
	private boolean							m_bIsCanOpenVideo;	//是否可以打开播放
	private boolean							m_bIsLandScape;
	
	/**
	 * -1 means no pane has its audio open; clickTalkBack uses that value to decide whether
	 * talkback can start directly.
	 */
	private int 							m_s32VolumeNum 		 = -1;		//存放正在播放的音频Index
	private int 							m_s32Select;						//当前选择视图
	private int 							m_s32RecordChannel	 = -1;		//记录正在录像的通道
	private int								m_s32PlayType;						//摄像头类型
	/**
	 * While not -1, the next page selection is taken as the initial jump, so the pane being left
	 * is not stopped.
	 */
	private int								m_s32FirstSelect  	 = -1;		//记录初始选择
	private int 							m_s32Timer			 = 60;		//定时器
	private Timer 							m_autoRecordTimer;
	private int 							m_s32TakePicCount;
	private boolean							m_bIsPtzCtrl;						//判断当前有没有在PTZ控制
	private boolean							m_bIsRecording;						//是否正在录像
	private boolean							m_bIsAutoRecord;					//判断是否自动录像
	/**
	 * The handler ignores every message once onDestroyView clears this.
	 */
	private boolean							m_bIsViewCreated;
	private TalkBack 						m_talkBack;
	private boolean							m_bIsAutoPlay;
	private String							m_strDid;
	private static final int				RECORD_TIME_SECOND = 60;// 60s,录像时长为1分钟
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fregment_ma_single_video, container, false);
		m_layoutVideo = (LinearLayout) view.findViewById(R.id.layout_video);
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		m_listViews = new ArrayList<View>();
		m_viewPager = new ScrollViewPager(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_viewPager.setLayoutParams(params);
		m_adapterViewPager = new AdapterViewPager();
		m_layoutVideo.addView(m_viewPager);
		
		try {
            // Replaces ViewPager's private mScroller with a FixedSpeedScroller so page moves use
            // its timing and the accelerate interpolator; if the lookup fails, the stack trace is
            // printed and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            m_fixedSpeedScroller = new FixedSpeedScroller(m_viewPager.getContext(), new AccelerateInterpolator());
            field.set(m_viewPager, m_fixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		m_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int s32Previous = m_s32Select;
				
				// On a real swipe the pane being left is stopped, its recording is ended and play
				// is allowed again; on the first selection after setSelect only the marker is
				// cleared.
				if(-1 == m_s32FirstSelect){
					if(m_realView[m_s32Select].isPlay()){
						m_realView[m_s32Select].stopPlayReal();
						if(m_realView[m_s32Select].isRecord()){
							m_realView[m_s32Select].stopRecordVideo();
						}
					}
					m_bIsCanOpenVideo = true;
				}else{
					m_s32FirstSelect = -1;
				}

				// Pager positions can run far past the pane count, so the modulo maps them back,
				// e.g. position 202 with 4 panes gives pane 2.
				m_s32Select = position % m_realView.length;
				int s32Next = m_s32Select;
				m_realView[m_s32Select].refresh();
				// The border change and any auto-play happen about half a second later through
				// DisappearThread and the handler.
				new Thread(new DisappearThread(s32Previous, s32Next)).start();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		m_bIsViewCreated = true;
		// m_bIsViewCreated is set before the thread starts so the handler accepts the message it
		// posts.
		new ThreadAdd().start();		

		m_bIsCanOpenVideo = true;
	}
	
	/**
	 * Runs on the looper of the thread that created the fragment. Messages are dropped when the
	 * view is gone, when no listener is set, or when the listener returns nonzero. what 0 comes
	 * from ThreadAdd and does the initial setup; what 1 comes from DisappearThread and carries the
	 * previous pane in arg1 and the next in arg2.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!m_bIsViewCreated){
				return;
			}
			if(null == m_callBackResultListener){
				return;
			}
			if(0 != m_callBackResultListener.onResultCallBack(0, 0, null)){
				return;
			}
			if(1 != msg.what){
				m_viewPager.setAdapter(m_adapterViewPager);
				// A wrap-around pager starts far from position 0 so the user can swipe left as well
				// as right. With 4 views and selection 2 this is 4 * 50 + 2 = 202, which maps back
				// to view 2. With one or two views the pager starts on the selection itself, and
				// when it already stands there no page is selected, so the first selection is
				// consumed here as well.
				m_viewPager.setCurrentItem(Integer.MAX_VALUE == m_adapterViewPager.getCount() ? m_listViews.size() * 50 + m_s32Select : m_s32Select);
				m_s32FirstSelect = -1;
				// Auto-play needs both the open gate and setIsAutoPlay(true); the gate is closed
				// so a page message does not start the pane a second time.
				if(m_bIsCanOpenVideo && m_bIsAutoPlay){
					playThread(m_s32Select);
					m_bIsCanOpenVideo = false;
					}
			}else{
				m_realView[msg.arg1].setShowBorder(false);
				m_realView[msg.arg2].setShowBorder(true);
				if(m_bIsCanOpenVideo && m_bIsAutoPlay){
					playThread(msg.arg2);
					m_bIsCanOpenVideo = false;
				}
			}
		}
	};
	
	class ThreadAdd extends Thread{
		@Override
		public void run() {
			// The adapter is set only in the handler, after this loop has filled the list, so
			// getCount never sees a half-built list.
			for(int i = 0; i < m_realView.length; i++){
				m_listViews.add(m_realView[i]);
			}
			Message message = new Message();
			handler.sendMessage(message);
		}
	}
	
	/**
	 * For more than two panes the adapter reports Integer.MAX_VALUE positions and maps each to
	 * position % size, so one view object serves many positions.
	 */
	private class AdapterViewPager extends PagerAdapter{
		public AdapterViewPager(){
			
		}
		@Override
		public int getCount() {
			// The pager keeps the page on each side of the current one, so with two panes and
			// wrapping both neighbours would be the same view; one or two panes therefore use
			// their exact count.
			if(m_listViews.size() == 1 || m_listViews.size() == 2){
				return m_listViews.size();
			}else{
				return Integer.MAX_VALUE;
			}
		}
		
		@Override
	    public Object instantiateItem(ViewGroup parent, int position) {
			// A view can have only one parent, and the same pane may be asked for at a new
			// position while still attached elsewhere, so it is detached first.
			if(m_listViews.get(position % m_listViews.size()).getParent() != null){
				((ViewGroup)m_listViews.get(position % m_listViews.size()).getParent()).removeView(m_listViews.get(position % m_listViews.size()));
			}
			((ViewPager)parent).addView(m_listViews.get(position % m_listViews.size()), 0);
	        return m_listViews.get(position % m_listViews.size());  
	    }
		
	    /**
	     * Nothing is removed here, so panes stay attached until instantiateItem moves them or the
	     * layout is cleared.
	     */
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {  
	    }  
	     
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        return view == object;  
	    }

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public void finishUpdate(View container) {
				
		}
	}
	/** 
	 * 设置转换页面的回调函数
	 * @param callBackResultListener
	 */
	public void setCallBackListener(CallBackResultListener callBackResultListener){
		this.m_callBackResultListener = callBackResultListener;
	}
	/**
	 * Setting both fields keeps the initial jump in the handler and the first onPageSelected from
	 * stopping any pane.
	 */
	public void setSelect(int s32Select){
		m_s32FirstSelect = s32Select;
		m_s32Select = s32Select;
	}
	/**
	 * Each pane is detached from any former parent and loses its border so the adapter can add it
	 * to this pager.
	 */
	public void setReal(RealView[] realViews, int s32Type){
		m_s32PlayType = s32Type;
		m_realView = realViews;
		for (int i = 0; i < m_realView.length; i++) {
			m_realView[i].setShowBorder(false);
			if(m_realView[i].getParent() != null){
				((ViewGroup)m_realView[i].getParent()).removeView(m_realView[i]);
			}
		}
	}
	/** 返回当前选择的视图号*/
	public int getSelect(){
		return m_s32Select;
	}
	/**
	 * If the clicked pane already plays, the gate reopens after 500 ms on a Timer thread;
	 * otherwise play starts only when the gate is open, and the gate is then closed.
	 */
	public void onClickView(int s32Focus, int s32Num, int s32Type){
		m_s32PlayType = s32Type;
		if(m_realView[s32Num].isPlay()){
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					m_bIsCanOpenVideo = true;
				}
			}, 500);
		}else{
			if(m_bIsCanOpenVideo){
				playThread(s32Num);
				m_bIsCanOpenVideo = false;
			}
		}
	}
	
	/**
	 * The stream is started on an AsyncTask background thread; indexes outside the pane array are
	 * ignored, and with auto-record set, pre-record play is used instead of plain live play.
	 */
	public void playThread(final int s32Num){
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				if(s32Num >= 0 && s32Num < m_realView.length){
					if (!m_bIsAutoRecord) {
						m_realView[s32Num].startRealPlay();
					} else {
						m_realView[s32Num].startRealPreRecordPlay();
					}
				}
				return null;
			}
		}.execute();
	}
	
	@Override
	public void onDestroyView() {
		// The pane array, listener and talkback stay set; only the views, the list and the
		// auto-play, auto-record and recording flags are reset.
		m_layoutVideo.removeAllViewsInLayout();
 		m_listViews.clear();
 		m_bIsViewCreated = false;
 		m_bIsAutoPlay = false;
 		m_bIsAutoRecord = false;
 		m_bIsRecording = false;
		super.onDestroyView();
	}
	/**
	 * Empties the pager and the layout and drops the adapter reference without resetting any
	 * flags.
	 */
	public void onStopBackGroundRun(){
		m_viewPager.removeAllViewsInLayout();
		m_layoutVideo.removeAllViewsInLayout();
 		m_listViews.clear();
 		m_adapterViewPager = null;
	}
	public void setLandScape(boolean bIsLandScape){
		this.m_bIsLandScape = bIsLandScape;
	}
	/**
	 * Stops the selected pane and any recording on it, then reopens the gate for the next start.
	 */
	public void stopVideo(){
		m_realView[m_s32Select].stopPlayReal();
		if(m_realView[m_s32Select].isRecord()){
			m_realView[m_s32Select].stopRecordVideo();
		}
		m_bIsCanOpenVideo = true;
	}
	
	/**对讲*/
	public void setTalkBack(TalkBack talkBack, int s32VolumeNum){
		this.m_talkBack = talkBack;
		this.m_s32VolumeNum = s32VolumeNum;
		m_talkBack.setTalkBackListener(new TalkBack.TalkBackListener() {
			@Override
			public void onTalkBackCallBack(int s32Command, int s32Err) {
				
			}
		});
	}
	
	/** 获取对讲的号码*/
	public int getVolumeNum(){
		return m_s32VolumeNum;
	}
	
	public void setIsAutoPlay(boolean bIsAutoPlay){
		this.m_bIsAutoPlay = bIsAutoPlay;
	}
	
	public void setDeviceId(String strDid){
		this.m_strDid = strDid;
	}
	
	/**
	 * With no pane audio open (-1) this toggles talkback, changing the button image only when play
	 * or stop succeeds. Otherwise it first closes the selected pane's audio and starts talkback
	 * only if that close succeeds, so pane audio and talkback are not left open together here.
	 */
	public void clickTalkBack(View view){
		if(-1 == this.m_s32VolumeNum){
			if(!m_talkBack.isPlay()){
				StructNetInfo structNetInfo = new StructNetInfo();
				structNetInfo.setDid(m_strDid);
				m_talkBack.setNetInfo(structNetInfo);
				if(m_talkBack.play()){
					if(null != view){
						view.setBackgroundResource(R.drawable.video_talkback_open);
					}
				}
			}else{
				if(m_talkBack.stop()){
					if(null != view){
						view.setBackgroundResource(R.drawable.video_talkback_close);
					}
				}
			}
		}else{
			if(m_realView[m_s32Select].closeAudio()){
				m_s32VolumeNum = -1;
				StructNetInfo structNetInfo = new StructNetInfo();
				structNetInfo.setDid(m_strDid);
				m_talkBack.setNetInfo(structNetInfo);
				if(m_talkBack.play()){
					if(null != view){
						view.setBackgroundResource(R.drawable.video_talkback_open);
					}
				}
			}
		}
	}
	
	/** 抓拍*/
	public void shotSreen(){
		// Only on a successful capture is FileUtil.scanLastPic called.
		if(m_realView[m_s32Select].shotScreen()){
			FileUtil.scanLastPic();
		}
	}
	/**录像，成功返回真*/
	public boolean recordVideo(View view){
		// Toggles recording on the selected pane: true only when a new recording starts with
		// result 0; stopping, or a nonzero start result, gives false.
		if(!m_realView[m_s32Select].isRecord()){
			int s32Ret = m_realView[m_s32Select].startRecordVideo();
			if(0 == s32Ret){
				return true;
			}else{
				return false;
			}
		}else{
			m_realView[m_s32Select].stopRecordVideo();
		}
		return false;
	}
	/**
	 * Toggles audio on the selected pane and sets the button image from the result; m_s32VolumeNum
	 * records the pane on open and returns to -1 on close. When talkback is playing it is stopped
	 * and audio can only be opened, never closed, on that call.
	 */
	public void setAudio(View view){
		// 若点击了对讲，则先断开对讲
		if (!m_talkBack.isPlay()) {
			if (!m_realView[m_s32Select].isAudio()) {
				if (m_realView[m_s32Select].openAudio()) {
					if (null != view) {
						view.setBackgroundResource(R.drawable.video_mode_close_audio);
					}
					this.m_s32VolumeNum = this.m_s32Select;
				} else {
					if (null != view) {
						view.setBackgroundResource(R.drawable.video_mode_open_audio);
					}
				}
			} else {
				if (m_realView[m_s32Select].closeAudio()) {
					if (null != view) {
						view.setBackgroundResource(R.drawable.video_mode_open_audio);
					}
					this.m_s32VolumeNum = -1;
				} else {
					if (null != view) {
						view.setBackgroundResource(R.drawable.video_mode_close_audio);
					}
				}
			}
		} else {
			if (null != m_talkBack) {
				m_talkBack.stop();
			}
			
			if (!m_realView[m_s32Select].isAudio()) {
				if (m_realView[m_s32Select].openAudio()) {
					if (null != view) {
						view.setBackgroundResource(R.drawable.video_mode_close_audio);
					}
					this.m_s32VolumeNum = this.m_s32Select;
				}
			}
		}
	}
	
	/**
	 * Same toggle and volume tracking as setAudio, with a different pair of drawables.
	 */
	public void setAudioIcon(View view) {
		// 若点击了对讲，则先断开对讲
		if (!m_talkBack.isPlay()) {
			if (!m_realView[m_s32Select].isAudio()) {
				if (m_realView[m_s32Select].openAudio()) {
					if (null != view) {
						view.setBackgroundResource(R.drawable.index_qqgroup);
					}
					this.m_s32VolumeNum = this.m_s32Select;
				} else {
					if (null != view) {
						view.setBackgroundResource(R.drawable.index_qqgroup_off);
					}
				}
			} else {
				if (m_realView[m_s32Select].closeAudio()) {
					if (null != view) {
						view.setBackgroundResource(R.drawable.index_qqgroup_off);
					}
					this.m_s32VolumeNum = -1;
				} else {
					if (null != view) {
						view.setBackgroundResource(R.drawable.index_qqgroup);
					}
				}
			}
		} else {
			if (null != m_talkBack) {
				m_talkBack.stop();
			}

			if (!m_realView[m_s32Select].isAudio()) {
				if (m_realView[m_s32Select].openAudio()) {
					if (null != view) {
						view.setBackgroundResource(R.drawable.index_qqgroup);
					}
					this.m_s32VolumeNum = this.m_s32Select;
				}
			}
		}
	}
	/**控制云台,返回改变后值*/
	public boolean setPtzCtrl(boolean bIsPtzCtrl, int s32SpeedValue){
		// The internal flag flips on every call whatever the argument, while the panes and the
		// pager's swipe lock follow bIsPtzCtrl. Called twice with true, the panes stay in PTZ mode
		// and swiping stays locked, but the returns are true and then false.
		m_bIsPtzCtrl = !m_bIsPtzCtrl;
		for (int i = 0; i < m_realView.length; i++) {
			m_realView[i].setPtzCtrl(bIsPtzCtrl, s32SpeedValue);
		}
		if(null != m_viewPager){
			m_viewPager.setIsCanScroll(!bIsPtzCtrl);
		}
		return m_bIsPtzCtrl;
	}
	/**控制云台,返回改变后值*/
	public boolean setPtzCtrl(int s32PtzCtrl){
		// Sends one PTZ command to the selected pane only and returns the flag without changing
		// it.
		m_realView[m_s32Select].setPtz(s32PtzCtrl);
		return m_bIsPtzCtrl;
	}
	public void resetData(){
		m_bIsAutoPlay = false;
	}
	/**
	 * 可禁止滑动的ViewPager
	 *
	 */
	public class ScrollViewPager extends ViewPager{

		/**
		 * When false, both touch handling and interception return false, so swipes do not move
		 * pages and touches are not taken from the child panes.
		 */
		private boolean m_bIsCanScroll = true;
		
		public ScrollViewPager(Context context) {
			super(context);
		}

		public ScrollViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public void setIsCanScroll(boolean bIsCanScroll){
			this.m_bIsCanScroll = bIsCanScroll;
		}
		
		@Override
		public void scrollTo(int x, int y) {
			super.scrollTo(x, y);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if(m_bIsCanScroll){
				return super.onTouchEvent(event);
			}else{
				return false;
			}
		}
		
		@Override
		public void setCurrentItem(int item, boolean smoothScroll) {
			super.setCurrentItem(item, smoothScroll);
		}
		
		@Override
		public void setCurrentItem(int item) {
			super.setCurrentItem(item);
		}
		
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			if(m_bIsCanScroll){
				return super.onInterceptTouchEvent(event);
			}else{
				return false;
			}
		}
	}
	
	public class DisappearThread implements Runnable{
		
		int m_s32Previous, m_s32Next;
		public DisappearThread(int s32Previous, int s32Next){
			m_s32Previous = s32Previous;
			m_s32Next = s32Next;
		}
		
		@Override
		public void run() {
			try {
				// If the sleep is interrupted, no message is sent, so the border change and
				// auto-play for that page change are skipped.
				Thread.sleep(500);
				Message message = new Message();
				message.what = 1;
				message.arg1 = m_s32Previous;
				message.arg2 = m_s32Next;
				handler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setTalkBackNetInfo(){
	}
	
	/**
	 * 停止自动录像的方法
	 */
	private void stopAutoRecord() {
		// m_s32RecordChannel starts at -1, so until it is set to a pane index this range check
		// makes the method do nothing.
		if (m_s32RecordChannel >= 0 && m_s32RecordChannel < m_realView.length) {
			if (m_realView[m_s32RecordChannel].isRecord()) {
				m_realView[m_s32RecordChannel].stopRecordVideo();
			}
		}
	}
}
