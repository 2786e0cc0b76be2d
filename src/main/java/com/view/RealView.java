/*
 * Shows one video channel inside a FrameLayout: it inflates a layout with a play button, progress
 * bar, status text, seek bar, time labels and four direction arrows, and places a VideoSurface in
 * it that does the actual playing, recording, audio and PTZ work. Public methods mostly forward to
 * that surface and then change the UI. Every UI change goes through setView or setLabel, which
 * post a message to mHandler, so surface callbacks and timer threads never touch views directly.
 * Events from the surface come back through a VideoListener and are turned into the same messages.
 * Methods that pass a channel need setNetInfo to have been called first, and m_realSurface stays
 * null only for a negative channel number until an INIT_SURFACE message creates it.
 */
package com.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calneza.R;
import com.tech.struct.StructNetInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RealView extends FrameLayout implements GestureDetector.OnGestureListener
{
	/**
	 * Full PTZ speed that setPtzCtrl(boolean, int) scales by a percentage; for example 40 gives
	 * 5000 * 40 / 100 = 2000.
	 */
	private static final int 	MAX_PTZ_STEP 			= 5000;

	/**
	 * Message codes for setView and setLabel, handled in mHandler. The surface reports its events
	 * with the same codes. They must stay distinct because each is a separate switch case.
	 * INIT_SURFACE_PRERECORD is 28, outside the 1 to 27 run. TIME_SEC_NOW has no case in the
	 * handler and is only forwarded to m_videoListener.
	 */
	public static final int		PROGRESS_BAR_GONE 		= 1;
	public static final int		PROGRESS_BAR_VISIBLE 	= 2;
	public static final int		BUTTON_PLAY_GONE 		= 3;
	public static final int		BUTTON_PLAY_VISIBLE 	= 4;
	public static final int		IMAGE_BOX_GONE 			= 5;
	public static final int 	IMAGE_BOX_VISIBLE 		= 6;
	public static final int		INIT_SURFACE 			= 7;
	public static final int		INIT_SURFACE_PRERECORD 	= 28;
	public static final int 	DOWNLOAD_MODE 			= 8;
	public static final int 	PLAYFILE_MODE 			= 9;
	public static final int 	TEXT_SHOW_SPEED 		= 10;		
	public static final int 	TEXT_SHOW_CH 			= 11;
	public static final int 	TEXT_SHOW_FINISH 		= 12;
	public static final int 	TEXT_SHOW_CLEAR			= 13;
	public static final int 	TEXT_SHOW_DOWNLOAD		= 14;
	public static final int 	TEXT_SHOW_TIME_START 	= 15;
	public static final int 	TEXT_SHOW_TIME_END 		= 16;
	public static final int 	SEEKBAR_SHOW_TIME_NOW 	= 17;
	public static final int 	REMOTE_VIDEO_FINISH 	= 18;
	public static final int 	IMAGE_GONE 				= 19;
	public static final int 	IMAGE_ALL_GONE 			= 20;
	public static final int 	IMAGE_LEFT_SHOW 		= 21;
	public static final int 	IMAGE_RIGHT_SHOW 		= 22;
	public static final int 	IMAGE_TOP_SHOW 			= 23;
	public static final int   	IMAGE_BOTTOM_SHOW 		= 24;
	public static final int   	VIDEO_PLAYED 			= 25;
	public static final int		VIDEO_NO_SOURCE 		= 26;
	public static final int   	TIME_SEC_NOW 			= 27;
	
	
	/**
	 * Only while true does onFling turn a swipe into a PTZ command.
	 */
	private boolean				m_isCanPtz				= false;
	/**
	 * Speed sent with every setPtzEx call. It is set either directly by setPtzStep or as a
	 * percentage of MAX_PTZ_STEP.
	 */
	private int					m_s32PtzStep			= 1000;
	
	/**
	 * Set by startPreRealPlay. When a VIDEO_PLAYED message arrives, the handler marks the preview
	 * finished and stops playback if a preview was started.
	 */
	private boolean				m_isPreViewStart		= false;
	private boolean				m_isPreViewFinished		= false;
	/**
	 * When false, each start method posts VIDEO_NO_SOURCE instead of starting the surface.
	 */
	private boolean				m_isHaveVideo			= true;
	
	/**
	 * Timers for the two extra auto-record screenshots. They are created when the progress bar
	 * hides and cancelled in destroy.
	 */
	private AutoRecordTask		m_autoRecordTask1Sec	= null;
	private AutoRecordTask		m_autoRecordTask2Sec	= null;
	private Timer				m_timer1Sec				= null;
	private Timer				m_timer2Sec				= null;
	
	private VideoListener	 	m_videoListener 		= null;
	private Context 			m_Context 				= null;
	private ProgressBar 		m_progressBar 			= null;
	private LinearLayout 		m_layoutReal 			= null;
	private LinearLayout		m_layoutTime 			= null;
	private Button 				m_btnPlay 				= null;
	private ImageView 			m_ivBox 				= null;
	private TextView			m_tvTimeStart 			= null;
	private TextView			m_tvTimeEnd 			= null;		
	
	/* 拖动条播放  */
	private PlaySeekBar			m_seekBar				= null;
	/* 文字显示  */
	private TextView 			m_text 					= null;
	/* 手动手势  */
	private GestureDetector 	m_detector 				= null;		
	/* 监听回调  */
	private ICallBack 			m_icallBack 			= null;
	/* 长按回调  */
	private ICallBack 			m_doubleClickCallBack 	= null;
	// 方向监听视图
	private ImageView			m_ivLeft				= null;
	private ImageView			m_ivRight				= null;
	private ImageView			m_ivTop					= null;
	private ImageView			m_ivBottom				= null;
	
	private boolean 			m_isShowBorder 			= false;
	/**
	 * Index passed to every ICallBack call. It is shown as index + 1 in the channel label and sent
	 * as the channel in the replay parameters. A value of 0 selects the one-argument VideoSurface
	 * constructor.
	 */
	private int					m_s32Num 				= 255;
	private VideoSurface 		m_realSurface 			= null;
	private StructNetInfo 		m_stNetInfo 			= null;
	
	/**
	 * The arrow-hiding task and its timer. They are replaced together under the RealView lock,
	 * both by setHiddenTime and by HiddenTask itself.
	 */
	private HiddenTask 			m_task 					= null;
	private Timer 				m_timer 				= null;
	
    /**
     * Chooses which code the play button reports: 1 while replaying, otherwise 0.
     */
    private boolean 			m_bIsReplay 			= false;
    /**
     * Set by startPlayLocalFile. While it is non-null and replay is off, the play button resumes
     * or restarts this file instead of calling back.
     */
    private String 				m_strPlaybackPath 		= null;
    
    /**
     * A one-shot flag. The next PROGRESS_BAR_GONE message consumes it, takes a screenshot and
     * starts recording.
     */
    private boolean 				m_bIsAutoRecord 		= false; 

	/** 控件点击回调接口 */
	public interface ICallBack
	{
		/**
		 * btType is 0 from a single tap, a long press, or the play button outside replay mode, and
		 * 1 from the play button in replay mode.
		 */
		void onClickView(int btType, int s32Num);
	}

	/** 定时隐藏任务 */
	private class HiddenTask extends TimerTask
	{
		/**
		 * Runs on the timer thread, so it hides the arrows through the handler. It then clears
		 * m_task and m_timer so setHiddenTime does not cancel a finished task, but only while they
		 * are still its own: under the lock setHiddenTime holds, a newer task is left alone.
		 */
		@Override
		public void run()
		{
			setView(IMAGE_ALL_GONE);
			synchronized (RealView.this)
			{
				if (m_task != this)
				{
					return;
				}
				if (m_task != null)
				{
					m_task.cancel();
					m_task = null;
				}
				if (m_timer != null)
				{
					m_timer.cancel();
					m_timer = null;
				}
			}
		}
	}

	/** 定时截屏 */
	private class AutoRecordTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on a daemon timer thread. It takes the delayed screenshot only if the surface
			// is still playing at that moment.
			if (m_realSurface.isPlay())
			{
				m_realSurface.shotScreenEx();
			}
		}
	}

	/** 构造 */
	public RealView(Context context, int s32Num)
	{
		// Views are looked up from the inflated layout before any listener uses them, and the
		// finished layout is added as this view's only direct child at the end.
		super(context);
		m_s32Num 	= s32Num;
		m_Context 	= context;
		// Receives touches through onTouchEvent, and reports them to this class's
		// OnGestureListener methods.
		m_detector 	= new GestureDetector(getContext(), this);
		// Inflated without a parent, so it has no layout params until the addView at the end gives
		// it match-parent size.
		View view 	= LayoutInflater.from(m_Context).inflate(R.layout.view_real, null);
		
		m_progressBar 	= (ProgressBar) 	view.findViewById(R.id.pb_wait);
		m_layoutReal 	= (LinearLayout)	view.findViewById(R.id.layout_real);
		m_layoutTime 	= (LinearLayout)	view.findViewById(R.id.layout_time);
		m_btnPlay 		= (Button) 			view.findViewById(R.id.btn_play);
		m_ivBox 		= (ImageView) 		view.findViewById(R.id.iv_box);
		m_seekBar 		= (PlaySeekBar) 	view.findViewById(R.id.sb_time);
		m_text 			= (TextView) 		view.findViewById(R.id.tv_show);
		m_tvTimeStart 	= (TextView) 		view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd 	= (TextView) 		view.findViewById(R.id.tv_timeEnd);

		// The spinner starts hidden. The start methods show it, and PROGRESS_BAR_GONE hides it
		// again.
		m_progressBar.setVisibility(View.GONE);

		m_ivLeft 		= (ImageView) 		view.findViewById(R.id.iv_left);
		m_ivRight 		= (ImageView) 		view.findViewById(R.id.iv_right);
		m_ivTop 		= (ImageView) 		view.findViewById(R.id.iv_top);
		m_ivBottom 		= (ImageView) 		view.findViewById(R.id.iv_bottom);


		m_btnPlay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Outside replay, once a local file has been started, the button resumes if the
				// surface reports playing and otherwise reopens the file; with no file it reports
				// code 0. In replay it always reports code 1.
				if(!m_bIsReplay)
				{
					if(m_strPlaybackPath != null)
					{
						if(m_realSurface.isPlay())
							m_realSurface.continuePlay();
						else
							m_realSurface.startPlayLocalFile(m_strPlaybackPath);
					}
					else
					{
						if (m_icallBack != null)
							m_icallBack.onClickView(0, m_s32Num);
					}
				}
				else
				{
					if (m_icallBack != null)
						m_icallBack.onClickView(1, m_s32Num);
				}
			}
		});

		// Returning true consumes the long press, so the ordinary click handler does not also run.
		m_btnPlay.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if (m_doubleClickCallBack != null)
					m_doubleClickCallBack.onClickView(0, m_s32Num);
				return true;
			}
		});

		// True for every value of 0 or more; for example 0 uses VideoSurface(context), while 3 or
		// 255 use VideoSurface(context, 0xff). A negative number leaves the surface null until an
		// INIT_SURFACE message builds it.
		if (0 == m_s32Num || 255 == m_s32Num || m_s32Num > 0)
		{
			if (0 == m_s32Num)
				m_realSurface = new VideoSurface(m_Context);
			else
				m_realSurface = new VideoSurface(m_Context, 0xff);
			
			m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// These callbacks may come from the surface's own threads, so every branch only posts
			// messages. TIME_SEC_NOW goes straight to the outer listener. Finish also restores the
			// play button and hides the spinner. Value-carrying events go through setLabel so the
			// number travels in arg1.
			m_realSurface.setVideoListener(new VideoListener()
			{
				public void onVideoCallBack(int s32What, int s32Num)
				{
					if(TIME_SEC_NOW == s32What)
					{
						if(m_videoListener != null)
							m_videoListener.onVideoCallBack(s32What, s32Num);
						return ;
					}
					else if (TEXT_SHOW_FINISH == s32What)
					{
						setView(s32What);
						setView(BUTTON_PLAY_VISIBLE);
						setView(PROGRESS_BAR_GONE);
					}
					else if(s32What == TEXT_SHOW_SPEED
						|| s32What == TEXT_SHOW_DOWNLOAD
						|| s32What == TEXT_SHOW_TIME_START
						|| s32What == TEXT_SHOW_TIME_END
						|| s32What == SEEKBAR_SHOW_TIME_NOW)
					{
						setLabel(s32What, s32Num);
					}
					else
					{
						setView(s32What);
					}
				}
			});
		}

		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	public void setOnClick(ICallBack iBack)
	{
		m_icallBack = iBack;
	}

	public void setOnDoubleClick(ICallBack iBack)
	{
		m_doubleClickCallBack = iBack;
	}

	public void setVideoListener(VideoListener iVideoListener)
	{
		m_videoListener = iVideoListener;
	}

	public void refresh()
	{
		if (m_realSurface != null)
			m_realSurface.refresh();
	}

	public void setNetInfo(StructNetInfo stNetInfo)
	{
		m_stNetInfo = stNetInfo;
		if (m_realSurface != null)
			m_realSurface.setNetInfo(stNetInfo);
	}

	/**
	 * Throws if setNetInfo has not supplied a StructNetInfo yet. Every channel-based call in this
	 * class goes through the same field.
	 */
	public int getCh()
	{
		return m_stNetInfo.getCh();
	}

	public void startRealPlay()
	{
		if(m_isHaveVideo)
		{
			if (m_realSurface == null)
			{
				// Defers surface creation to the handler, which builds the surface, applies
				// m_stNetInfo and starts real play itself.
				setView(INIT_SURFACE);
			}
			else
			{
				setView(PROGRESS_BAR_VISIBLE);
				setView(BUTTON_PLAY_GONE);
				m_realSurface.startPlayReal(m_stNetInfo.getCh());
			}
		}
		else
		{
			setView(VIDEO_NO_SOURCE);
		}
	}
	
	public void startRealPreRecordPlay()
	{
		if(m_isHaveVideo)
		{
			if(m_realSurface == null)
			{
				// Same deferred creation, but the handler starts pre-record play because it checks
				// the message code.
				setView(INIT_SURFACE_PRERECORD);
			}
			else
			{
				setView(PROGRESS_BAR_VISIBLE);
				setView(BUTTON_PLAY_GONE);
				m_realSurface.startRealPreRecordPlay(m_stNetInfo.getCh());
			}	
		}
		else
		{
			setView(VIDEO_NO_SOURCE);
		}
	}

	/** 开启预览快照 */
	public void startPreRealPlay() 
	{
		if(m_isHaveVideo)
		{
			// Reset before playback starts, so the VIDEO_PLAYED message that follows stops this
			// preview.
			m_isPreViewStart 	 = true;	
			m_isPreViewFinished  = false;
			if (m_realSurface == null)
			{
				setView(INIT_SURFACE);
			}
			else
			{
				m_realSurface.startPlayReal(m_stNetInfo.getCh());
				setView(BUTTON_PLAY_GONE);
				setView(PROGRESS_BAR_VISIBLE);
			}
		}
		else
		{
			setView(VIDEO_NO_SOURCE);
		}
	}

	/** 开启本地视频播放 */
	public void startPlayLocalFile(String strFile)
	{
		// Kept for the play button, which resumes or restarts this file.
		m_strPlaybackPath = strFile;
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		// No null check here: this expects a surface that already exists.
		m_realSurface.startPlayLocalFile(strFile);
	}
	
	/** 关闭本地回放 */
	public void stopPlayLocalFile()
	{
		if (m_realSurface != null)
			m_realSurface.stopPlayLocalFile();
	}

	/** 暂停播放 */
	public void pausePlay()
	{
		// The UI is reset even without a surface, so the play button reappears.
		if (m_realSurface != null)
			m_realSurface.pausePlay();
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
	}
	
	/** 暂停回放 */
	public void pausePlayback()
	{
		if(m_realSurface != null)
			m_realSurface.pausePlayback();
	}
	
	/** 暂停本地回放 */
	public void pausePlaybackLocal()
	{
		if(m_realSurface != null)
			m_realSurface.pausePlayback();
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
	}

	/** 继续视频播放 */
	public void continuePlay()
	{
		m_realSurface.continuePlay();
		setView(BUTTON_PLAY_GONE);
	}

	/** 是否播放实时视频 */
	public boolean isPlay()
	{
		if (m_realSurface == null)
			return false;
		else
			return m_realSurface.isPlay();
	}

	/** 是否开启音频播放 */
	public boolean isAudio()
	{
		if (m_realSurface == null)
			return false;
		else
			return m_realSurface.isAudio();
	}

	/** 开启音频播放 */
	public boolean openAudio()
	{
		if (m_realSurface == null)
			return false;
		else
			return m_realSurface.openAudio(m_stNetInfo.getCh());
	}

	/** 关闭音频播放 */
	public boolean closeAudio()
	{
		if (m_realSurface == null)
			return false;
		else
			return m_realSurface.closeAudio(m_stNetInfo.getCh());
	}

	/** 是否暂停 */
	public boolean isPause()
	{
		if (m_realSurface == null)
			return false;
		else
			return m_realSurface.isPause();
	}

	/** 开启子码流 */
	public void continueSubVideo()
	{
		if(m_isHaveVideo)
		{
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			// Unlike the other start methods, this does not create a missing surface.
			m_realSurface.continueSubVideo(m_stNetInfo.getCh());
		}
		else
		{
			setView(VIDEO_NO_SOURCE);
		}
	}
	
	/** 暂停子码流 */
	public void pauseSubVideo()
	{
		if (m_realSurface == null)
			return ;
		else
			m_realSurface.pauseSubVideo(m_stNetInfo.getCh());
	}

	/** 停止播放视频 */
	public void stopPlayReal()
	{
		if(m_realSurface == null)
			return ;

		// Does nothing unless the surface is playing. After stopping it replaces the status text
		// with the channel label.
		if (m_realSurface.isPlay())
		{
			m_realSurface.stopPlayReal(m_stNetInfo.getCh());
			setView(PROGRESS_BAR_GONE);
			setView(BUTTON_PLAY_VISIBLE);
			setView(TEXT_SHOW_CH);
		}
	}

	/** 是否显示边界 */
	public void setShowBorder(boolean bIsFlag)
	{
		m_isShowBorder = bIsFlag;
		if (bIsFlag)
			setView(IMAGE_BOX_VISIBLE);
		else
			setView(IMAGE_BOX_GONE);
	}
	
	/** 是否存在视频 */
	public void setIsHaveVideo(boolean bIsFlag)
	{
		m_isHaveVideo = bIsFlag;
	}
	
	/** 获取是否存在视频 */
	public boolean getIsHaveVideo()
	{
		return m_isHaveVideo;
	}

	/** 隐藏文字 */
	public void setHidText()
	{
		setView(TEXT_SHOW_CLEAR);
	}

	/** 是否显示播放按钮 */
	public void setShowPlayButton(boolean bIsFlag)
	{
		if(bIsFlag)
			setView(BUTTON_PLAY_VISIBLE);
		else
			setView(BUTTON_PLAY_GONE);
	}

	public boolean isShowBorder()
	{
		return m_isShowBorder;
	}

	/** 开始录像 */
	public int startRecordVideo()
	{
		if (m_realSurface != null)
			return m_realSurface.startRecordVideo();
		// -1 means there is no surface to record from.
		return -1;
	}

	/** 停止录像 */
	public void stopRecordVideo()
	{
		if (m_realSurface != null)
			m_realSurface.stopRecordVideo();
	}

	/** 是否处于录像状态 */
	public boolean isRecord()
	{
		if (m_realSurface != null)
			return m_realSurface.isRecord();
		return false;
	}

	/** 抓图 */
	public boolean shotScreen()
	{
		if (m_realSurface != null)
			return m_realSurface.shotScreen();
		return false;
	}

	/** 下载录像文件 */
	public void startDownLoadVideoFile(int s32Num)
	{
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_realSurface.startDownLoadVideoFile(s32Num);
	}
	
	/** 设备外网下载录像 */
	public void startDownLoadCloudVideoFile(int iNumber)
	{
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		if (m_realSurface != null)
			m_realSurface.startDownLoadCloudVideoFile(iNumber);
	}

	/** 停止录像下载 */
	public void stopDownLoadVideoFile()
	{
		if (m_realSurface != null)
			m_realSurface.stopDownLoadVideoFile();
	}

	/* 响应手势  */
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch on this view goes to the gesture detector, and its return value decides
		// whether the event is consumed.
		return m_detector.onTouchEvent(event);
	}

	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	public boolean onDown(MotionEvent e)
	{
		// Returning true for the down event keeps the rest of the gesture coming to onTouchEvent,
		// so taps and flings can be detected.
		return true;
	}

	public void onLongPress(MotionEvent e)
	{
		// Matches the play button's long-click handler, so a long press anywhere reports code 0.
		if (m_doubleClickCallBack != null)
			m_doubleClickCallBack.onClickView(0, m_s32Num);
	}

	
	public boolean onSingleTapUp(MotionEvent e)
	{
		// Returns false, so a tap is reported to the callback but the event is not marked handled
		// by this listener.
		if (m_icallBack != null)
			m_icallBack.onClickView(0, m_s32Num);
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	public void onShowPress(MotionEvent e)
	{
	}


	/**
	 * A swipe must move more than 120 pixels. Horizontal is tested before vertical, so a diagonal
	 * swipe of 200 left and 200 up sends command 0. For example a start x of 400 and an end x of
	 * 250 gives 150 > 120, so the camera pans left. The method returns true whether or not a
	 * command was sent.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		/* 滑动方向：0 左，1 右，2 上，3 下 */
		if (null != m_realSurface)
		{
			if (m_isCanPtz)
			{
				if (e1.getX() - e2.getX() > 120)
				{
					setPtzEx(0);
					setView(IMAGE_LEFT_SHOW);
					// Shows the matching arrow, and restarts the one-second countdown that hides
					// all arrows.
					setHiddenTime(1000);
					return true;
				}
				else if (e1.getX() - e2.getX() < -120)
				{
					setPtzEx(1);
					setView(IMAGE_RIGHT_SHOW);
					setHiddenTime(1000);
					return true;
				}
				else if (e1.getY() - e2.getY() > 120)
				{
					setPtzEx(2);
					setView(IMAGE_TOP_SHOW);
					setHiddenTime(1000);
					return true;
				}
				else if (e1.getY() - e2.getY() < -120)
				{
					setPtzEx(3);
					setView(IMAGE_BOTTOM_SHOW);
					setHiddenTime(1000);
					return true;
				}
			}
		}
		return true;
	}
	/**
	 * 是否可以云台控制
	 * @param bCanYuntai
	 */
	public void setPtzCtrl(boolean bCanYuntai)
	{
		m_isCanPtz = bCanYuntai;
	}
	
	/**
	 * 是否可云台控制 以及设置云台转速
	 * @param bCanYuntai 能否控制云台
	 * @param s32PtzStep 设置的步长  count/100
	 */
	public void setPtzCtrl(boolean bCanYuntai, int s32PtzStep)
	{
		m_isCanPtz = bCanYuntai;
		// A value outside 1 to 100 leaves the current step unchanged, but still sets the PTZ flag.
		if (s32PtzStep > 0 && s32PtzStep <= 100)
		{
			m_s32PtzStep = MAX_PTZ_STEP * s32PtzStep / 100;
		}
	}

	/** 调用界面处理 */
	public void setView(int s32What)
	{
		// Only the code is set here; the view changes happen later in handleMessage. That is why
		// the timer and surface threads can call this method.
		Message msg = mHandler.obtainMessage();
		msg.what 	= s32What;
		msg.sendToTarget();
	}
	
	/**
	 * Created during construction without an explicit Looper, so it handles messages on the thread
	 * that built the view. Every view change in this class depends on that.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case PROGRESS_BAR_GONE:
					m_progressBar.setVisibility(View.GONE);
					
					/* 自动录像功能 */
					if(m_bIsAutoRecord)
					{
						m_bIsAutoRecord = false;
						if(m_realSurface.isPlay())
						{
							m_realSurface.shotScreen();
							m_realSurface.startRecordVideo();
						}
						// Each screenshot gets its own daemon timer, at 1 and 2 seconds after
						// loading finishes, and destroy cancels both.
						m_autoRecordTask1Sec = new AutoRecordTask();
						m_timer1Sec = new Timer(true);
						m_timer1Sec.schedule(m_autoRecordTask1Sec, 1000);
						
						m_autoRecordTask2Sec = new AutoRecordTask();
						m_timer2Sec = new Timer(true);
						m_timer2Sec.schedule(m_autoRecordTask2Sec, 2000);
					}
					break;

				case PROGRESS_BAR_VISIBLE:
					m_progressBar.setVisibility(View.VISIBLE);
					break;

				case BUTTON_PLAY_GONE:
					m_btnPlay.setVisibility(View.GONE);
					break;

				case BUTTON_PLAY_VISIBLE:
					m_btnPlay.setVisibility(View.VISIBLE);
					break;

				case IMAGE_BOX_GONE:
					m_ivBox.setVisibility(View.GONE);
					break;

				case IMAGE_BOX_VISIBLE:
					m_ivBox.setVisibility(View.VISIBLE);
					break;
					
				case IMAGE_LEFT_SHOW:
					m_ivLeft.setVisibility(View.VISIBLE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.GONE);
					break;
				case IMAGE_RIGHT_SHOW:
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.VISIBLE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.GONE);
					break;
				case IMAGE_TOP_SHOW:
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.VISIBLE);
					m_ivBottom.setVisibility(View.GONE);
					break;
				case IMAGE_BOTTOM_SHOW:
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.VISIBLE);
					break;
				case IMAGE_ALL_GONE:
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.GONE);
					break;
				case INIT_SURFACE:
				case INIT_SURFACE_PRERECORD:
					// Always uses the one-argument constructor. This listener does not forward
					// TIME_SEC_NOW. A finish event also reaches the final else, so
					// TEXT_SHOW_FINISH is posted a second time.
					m_realSurface = new VideoSurface(m_Context);
					m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

					m_realSurface.setVideoListener(new VideoListener()
					{
						public void onVideoCallBack(int s32What, int s32Num)
						{
							if (s32What == TEXT_SHOW_FINISH)
							{
								setView(s32What);
								setView(BUTTON_PLAY_VISIBLE);
								setView(PROGRESS_BAR_GONE);
							}
							if(s32What == TEXT_SHOW_SPEED
									|| s32What == TEXT_SHOW_DOWNLOAD
									|| s32What == TEXT_SHOW_TIME_START
									|| s32What == TEXT_SHOW_TIME_END
									|| s32What == SEEKBAR_SHOW_TIME_NOW)
							{
								setLabel(s32What, s32Num);
							}
							else
							{
								setView(s32What);
							}
						}
					});

					// Has to come before the start call below, which reads the channel from the
					// same StructNetInfo.
					m_realSurface.setNetInfo(m_stNetInfo);

					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.VISIBLE);
					
					// Both creation codes share this case; only the start call differs.
					if (msg.what == INIT_SURFACE)
						m_realSurface.startPlayReal(m_stNetInfo.getCh());
					else
						m_realSurface.startRealPreRecordPlay(m_stNetInfo.getCh());
					break;

				case TEXT_SHOW_CLEAR:
					m_text.setText("");
					break;
				case TEXT_SHOW_SPEED:
					// Speed in KB/s from arg1. A value of 0 shows "<1 KB/s"; a value of 350 shows
					// "  350 KB/s".
					if(msg.arg1 == 0)
					{
						m_text.setText("  <1 KB/s");
					}
					else
					{
						m_text.setText("  " + msg.arg1 + " KB/s");
					}
					break;

				case TEXT_SHOW_CH:
					m_text.setText("  " + m_Context.getString(R.string.select_ch) + (m_s32Num + 1));
					break;

				case TEXT_SHOW_FINISH:
					m_text.setText("Play Finish");
					break;
				case TEXT_SHOW_DOWNLOAD:
					// Here arg1 is a percentage. It moves the seek bar and is written into the
					// end-time label, for example "  42 %".
					m_layoutTime.setVisibility(View.VISIBLE);
					m_seekBar.setProgress(msg.arg1);
					m_text.setText("");
					m_tvTimeEnd.setText("  " + msg.arg1 + " %");
					break;
				case TEXT_SHOW_TIME_START:
				{
					// Converts seconds to hh:mm:ss; for example 3725 gives 01:02:05. Hours are not
					// wrapped, so 90000 shows 25:00:00.
					int  s32H = msg.arg1/3600;
					int  s32M = (msg.arg1-s32H*3600)/60;
					int  s32S = msg.arg1%60;
					
					m_tvTimeStart.setText(String.format("%02d:%02d:%02d", s32H, s32M, s32S));
				}
					break;
				case TEXT_SHOW_TIME_END:
				{
					int s32H = msg.arg1/3600;
					int s32M = (msg.arg1-s32H*3600)/60;
					int s32S = msg.arg1%60;
					
					m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", s32H, s32M, s32S));
				}
					break;
				case SEEKBAR_SHOW_TIME_NOW:
					m_text.setText("");
					m_seekBar.setProgress(msg.arg1);
					break;
				case REMOTE_VIDEO_FINISH:
					m_text.setText(m_Context.getString(R.string.real_finish));
					break;
					
				case DOWNLOAD_MODE:
					// Hides the time row but keeps its space, and resets progress to 0.
					m_layoutTime.setVisibility(View.INVISIBLE);
					m_tvTimeStart.setVisibility(View.GONE);
					m_tvTimeEnd.setText("  " + msg.arg1 + " %");
					m_seekBar.setProgress(0);
					m_text.setText("");
					break;
					
				case PLAYFILE_MODE:
					m_layoutTime.setVisibility(View.VISIBLE);
					m_tvTimeStart.setVisibility(View.VISIBLE);
					m_tvTimeEnd.setText("00:00:00");
					m_seekBar.setProgress(0);
					m_text.setText("");
					break;
				case VIDEO_PLAYED:
				{
					// Marks the preview done even when no preview was requested, and stops real
					// play only for a started preview.
					m_isPreViewFinished = true;
					if(m_isPreViewStart)
					{
						stopPlayReal();
						m_isPreViewStart = false;
					}
				}
					break;
				case VIDEO_NO_SOURCE:
				{
					if(null != m_layoutReal)
					{
						// Removes the surface from the layout, but m_realSurface still refers to
						// it, so later calls keep reaching that surface.
						m_layoutReal.removeAllViewsInLayout();
						m_layoutReal.setBackgroundResource(R.drawable.all_video_bg);
					}
					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.GONE);
				}
					break;
				default:
					break;
			}
			// Unknown codes such as TIME_SEC_NOW end up here and do nothing.
			super.handleMessage(msg);
		};
	};

	/**
	 * Same as setView, but carries a number (speed, percent or seconds) in arg1 for the label
	 * cases.
	 */
	public void setLabel(int s32What, int s32Num)
	{
		Message msg = mHandler.obtainMessage();
		msg.what 	= s32What;
		msg.arg1	= s32Num;
		msg.sendToTarget();
	}

	/**
	 * Synchronized with HiddenTask.run. A new swipe cancels the pending hide and its timer, so
	 * only the latest arrow gets the full delay. Each call creates a fresh daemon timer.
	 */
	private synchronized void setHiddenTime(int s32Time)
	{
		if (m_task != null)
		{
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		m_task 	= new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}

	/** 销毁资源 */
	public void destroy()
	{
		// Cancels the pending auto-record screenshots before the surface is closed, so they do not
		// fire afterwards.
		if (m_autoRecordTask1Sec != null)
		{
			m_autoRecordTask1Sec.cancel();
			m_autoRecordTask1Sec = null;
		}
		if (m_autoRecordTask2Sec != null)
		{
			m_autoRecordTask2Sec.cancel();
			m_autoRecordTask2Sec = null;
		}
		if (m_timer1Sec != null)
		{
			m_timer1Sec.cancel();
			m_timer1Sec = null;
		}
		if (m_timer2Sec != null)
		{
			m_timer2Sec.cancel();
			m_timer2Sec = null;
		}
		if (m_realSurface != null)
			m_realSurface.finalClose();

	}

	/** 恢复默认 */
	public void setDownLoadMode()
	{
		// Changes views directly instead of posting, so it must run on the thread that owns them.
		// The settings are the same as the PLAYFILE_MODE case.
		m_layoutTime.setVisibility(View.VISIBLE);
		m_tvTimeStart.setVisibility(View.VISIBLE);
		m_tvTimeEnd.setText("00:00:00");
		m_seekBar.setProgress(0);
		m_text.setText("");
	}

	public void setPlayFileMode()
	{
		setView(RealView.PLAYFILE_MODE);
	}

	public void setPtz(int s32Command)
	{
		if (m_realSurface != null)
			m_realSurface.setPtz(s32Command);
	}

	public void setPtzEx(int s32Command)
	{
		if (m_realSurface != null)
			m_realSurface.setPtzEx(s32Command, m_s32PtzStep);
	}

	public void setPtzStep(int s32PtzStep)
	{
		// Stored as given, without the 1 to 100 percentage scaling that setPtzCtrl applies.
		m_s32PtzStep = s32PtzStep;
	}

	public int getPtzStep()
	{
		return m_s32PtzStep;
	}

	/** 是否处于快播状态 */
	public boolean isFast()
	{
		return m_realSurface.isFast();
	}

	/** 设置快播 */
	public void setFast()
	{
		if (m_realSurface != null)
			m_realSurface.setFast();
	}

	/** 设置正常播放 */
	public void setNormal()
	{
		if (m_realSurface != null)
			m_realSurface.setNormal();

	}

	/** 文件回放 */
	public void startPlayback(String strFileName, int s32Offset)
	{
		// The UI changes are posted even when there is no surface to start.
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		if (m_realSurface != null)
			m_realSurface.startPlayback(strFileName, s32Offset);
	}
	
	/** 结束文件回放 */
	public void stopPlayback()
	{
		if(m_realSurface != null)
			m_realSurface.stopPlayback();
		setView(BUTTON_PLAY_VISIBLE);
		setView(PROGRESS_BAR_GONE);
	}

	/** 预览快照是否播放完毕 */
	public boolean IsPreViewFinished()
	{
		return m_isPreViewFinished;
	}

	/** 设置日历定位时间回放 */
	public void setWaitReplayTime(short s16Year, byte s8Month, byte s8Day, int s32TimeSec)
	{
		if(m_realSurface != null)
		{
			// Splits the day offset into clock fields; for example 45296 seconds gives 12:34:56.
			int s32Hour 	= s32TimeSec/3600;
			int s32Min 		= (s32TimeSec-3600*s32Hour)/60;
			int s32Sec		= s32TimeSec-3600*s32Hour-60*s32Min;
			
			HashMap<String, String> param = new HashMap<String, String>();
			// Each value is passed unchanged to the surface. DateTime is zero-padded as
			// year.month.day.hour.minute.second, and the channel comes from m_s32Num, not from
			// m_stNetInfo.
			param.put("Ctrl",		"TYP,Open|0");
			param.put("RecordType",	"TYP,ALL|0");
			param.put("DateTime",	"DTA,19|" 
										+ String.format("%04d.%02d.%02d.%02d.%02d.%02d", s16Year, s8Month, s8Day, s32Hour, s32Min, s32Sec));
			param.put("Ch", 		"S32,0,65535|" + m_s32Num);
			
			m_realSurface.setWaitReplayTime(param);
			m_btnPlay.setVisibility(View.GONE);
		}
	}

	/** 结束日历定位时间回放 */
	public void stopReplay()
	{
		// Built even without a surface, and the play button is shown either way.
		HashMap<String, String> param1 	= new HashMap<String, String>();
		param1.put("Ctrl", 	"TYP,Close|1");
		param1.put("Ch", 	"S32,0,65535|" + m_s32Num);
		
		if(m_realSurface != null)
			m_realSurface.stopTimeBarReplay(param1);
		setView(BUTTON_PLAY_VISIBLE);
	}

	/** 是否回放 */
	public void setReplay(boolean bIsReplay)
	{
		m_bIsReplay = bIsReplay;
	}

	/** 是否显示ProgressBar */
	public void setShowProgressBar(boolean bIsFlag)
	{
		if (bIsFlag)
			setView(PROGRESS_BAR_VISIBLE);
		else
			setView(PROGRESS_BAR_GONE);
	}
	
	/** 是否自动录像 */
	public void setAutoRecord(boolean bIsAutoRecord)
	{
		// Takes effect only on the next PROGRESS_BAR_GONE message.
		m_bIsAutoRecord = bIsAutoRecord;
	}
}
