/*
 * Wraps a native video player handle in an OpenGL ES 2.0 view and exposes live view, local file,
 * remote playback, download, recording, snapshot, audio and PTZ controls on it. The constructor
 * opens the handle, binds it to the process-wide network manager and registers this object to
 * receive native events through VPCallBack. Its renderer forwards surface creation, resizing and
 * drawing to native code, but drawing happens only on request: a type 1 event or refresh calls
 * requestRender. Most public methods check the handle, directly or through isPlay, before calling
 * NetCore, so once finalClose zeroes it those calls do nothing. Failures are shown as toasts
 * through a Handler.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.FileUtil;
import com.util.RecordFileManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 基于GLSurfaceView的视频展示视图类
 * 
 */
public class VideoSurface extends GLSurfaceView {
	
	//播放句柄
	private long m_hVideoPlayer;
	//渲染对象
	private SceneRenderer m_Renderer;
	//事件回调监听
	private VideoListener m_videoListener;
	//是否播放过了
	private boolean m_IsPrePlayed;
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this view. Failure toasts therefore go through that thread whichever thread posted
	 * them. A new Message leaves arg1 at 0, so a sender that does not set it gets the
	 * download-failure text.
	 */
	private Handler m_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// arg1为1表示连接失败，否则表示下载失败
			if (msg.arg1 == 1) {
				ToastUtil.showToastTips(R.string.real_connect_fail);
			}else {
				ToastUtil.showToastTips(R.string.real_download_fail);
			}
		}

	};

	/**
	 * 构造函数
	 * @param context
	 */
	public VideoSurface(Context context) {
		// The steps run in a required order. The handle is opened before setRenderer starts the GL
		// thread, so the renderer callbacks already see a usable handle. The EGL version and
		// config chooser must be set before setRenderer, and setRenderMode only after it. The
		// config asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil buffer.
		super(context);

		// 1.获取播放句柄
		m_hVideoPlayer = NetCore.VPOpenHandle(NetCore.NET_CORE_XML);
		
		// 2.设置网络通道管理
		long pNetManageAll = NetManageAll.getSingleton().getManageAll();
		// Passes the pointer held by the NetManageAll singleton. startPlayReal and
		// startRealPreRecordPlay read it again later and give up if it is 0.
		NetCore.VPSetNetManageAll(m_hVideoPlayer, pNetManageAll);
		
		// 3.设置事件回调
		NetCore.VPSetCallBack(m_hVideoPlayer, this);

		// 4.设置OpenGL ES版本（2.0以上支持）
		setEGLContextClientVersion(2);

		// 5.设置颜色表真彩色,使用RGB565会导致严重失真
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		// 6.设置渲染器
		m_Renderer = new SceneRenderer();
		setRenderer(m_Renderer);
		
		// 7.设置透明处理
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// 7.设置渲染视频帧方式
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		
		// 8.设置手动触发渲染模式
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

	}


	/**
	 * 构造函数
	 * @param context
	 */
	public VideoSurface(Context context, int s32Type) {
		// Runs the same setup steps, in the same order, as the one-argument constructor.
		super(context);

		// 1.获取播放句柄
		m_hVideoPlayer = NetCore.VPOpenHandle(NetCore.NET_CORE_XML);
		
		// 2.设置网络通道管理
		long pNetManageAll = NetManageAll.getSingleton().getManageAll();
		NetCore.VPSetNetManageAll(m_hVideoPlayer, pNetManageAll);
		
		// 3.设置事件回调
		NetCore.VPSetCallBack(m_hVideoPlayer, this);

		// 4.设置OpenGL ES版本（2.0以上支持）
		setEGLContextClientVersion(2);

		// 5.设置颜色表真彩色,使用RGB565会导致严重失真
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		// 6.设置渲染器
		m_Renderer = new SceneRenderer();
		setRenderer(m_Renderer);
		
		// 7.设置透明处理
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// 7.设置渲染视频帧方式
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		
		// 8.设置手动触发渲染模式
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

	}
	

	/**
	 * 渲染器
	 */
	private class SceneRenderer implements GLSurfaceView.Renderer {

		/**
		 * Surface创建时调用
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig c) {
			// The renderer callbacks run on the GL thread. They hold the view's lock, as finalClose
			// does, so after a successful finalClose they skip the player because the handle is 0.
			synchronized (VideoSurface.this) {
				if (0 != m_hVideoPlayer) {
					NetCore.VPOnNdkSurfaceCreated( m_hVideoPlayer);
				}
			}
		}

		/**
		 * Surface大小变化时调用
		 */
		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			synchronized (VideoSurface.this) {
				if (0 != m_hVideoPlayer) {
					NetCore.VPOnNdkSurfaceChanged( m_hVideoPlayer,w, h);
				}
			}

		}

		/**
		 * 刷新显示
		 */
		@Override
		public void onDrawFrame(GL10 gl) {
			// With RENDERMODE_WHEN_DIRTY this normally runs after requestRender, from refresh or a
			// type 1 event, rather than continuously.
			synchronized (VideoSurface.this) {
				if (0 != m_hVideoPlayer) {
					NetCore.VPOnNdkDrawFrame(m_hVideoPlayer);
				}
			}

		}

	}

	/**
	 * 设置视频事件回调监听
	 * @param listener VideoListener子类实例
	 */
	public void setVideoListener(VideoListener listener) {
		// VPCallBack calls the listener without a null check, so it must be set before native
		// events arrive. The two live-start methods skip it when it is null.
		m_videoListener = listener;
	}

	/**
	 * 设置网络信息
	 * @param stNetInfo 网络信息
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		try {
			// If serialising the info throws IOException, the trace is printed and nothing is sent
			// to the player. Otherwise the bytes and their count are passed together.
			ByteArrayOutputStream byteArrayOutputStream = stNetInfo.getByteArrayOutputStream();
			
			if (0 != m_hVideoPlayer) {
				NetCore.VPSetNetInfo( m_hVideoPlayer, byteArrayOutputStream.toByteArray(), byteArrayOutputStream.size());
			}	
			
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
	}

	
	/**
	 * 是否正在播放
	 * @return 如果正在播放，则返回true，否则返回false
	 */
	public boolean isPlay() {
		boolean result = false;

		// 检查句柄
		if (0 == m_hVideoPlayer) {
			return result;
		}

		// isPlay returns false on a zero handle, so every method gated only by isPlay also stops
		// working after finalClose.
		result = NetCore.VPIsPlay(m_hVideoPlayer);

		return result;
	}
	
	
	/**
	 * 是否音频打开
	 * @return 如果打开，则返回true，否则返回false
	 */
	public boolean isAudio() {
		boolean result = false;

		// 检查句柄
		if (0 == m_hVideoPlayer) {
			return result;
		}

		result = NetCore.VPIsAudio(m_hVideoPlayer);

		return result;
	}
	
	/**
	 * 继续播放子码流
	 * @param s32Ch	通道索引
	 */
	public void continueSubVideo(int s32Ch) {
		
		// Only acts when nothing is playing. It resumes the player first and then restarts the
		// live stream on s32Ch.
		if (!isPlay()) {
			continuePlay();
			startPlayReal(s32Ch);
		}
	}

	
	/**
	 * 暂停播放子码流
	 * @param s32Ch	通道索引
	 */
	public void pauseSubVideo(int s32Ch) {
		// stopPlayReal checks isPlay again, so the stream is only stopped if the player still
		// reports playing after pausePlay.
		if (isPlay()) {
			pausePlay();
			stopPlayReal(s32Ch);
		}

	}
	
	
	/**
	 * 开始播放本地视频文件
	 * @param path 文件路径 
	 */
	public void startPlayLocalFile(String path) {
		// The previous local file is stopped before the checks below, so a missing file still ends
		// the earlier playback.
		stopPlayLocalFile();

		File file = new File(path);

		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}

		// 2.检查文件
		if (!file.exists()) {
			return;
		}

		// 3.启动播放本地文件
		int error = NetCore.VPStartPlayLocalFile(m_hVideoPlayer, path);
		if (0 != error) {
			Message message = new Message();
			// arg1 = 1 selects the connection-failure toast in m_handler.
			message.arg1 = 1;
			m_handler.sendMessage(message);
		}

	}

	/**
	 * 停止播放本地视频文件
	 */
	public void stopPlayLocalFile() {
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		// 2.停止播放本地文件
		NetCore.VPStopPlayLocalFile(m_hVideoPlayer);
	}

	
	/**
	 * 暂停播放视频
	 */
	public void pausePlay() {
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}

		// 2.暂停播放
		NetCore.VPPausePlay(m_hVideoPlayer);
	}
	
	
	/**
	 * 暂停回放播放视频
	 */
	public void pausePlayback() {
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}

		// 2.暂停回放
		NetCore.VPReqXmlPausePlayback(m_hVideoPlayer);
	}

	/**
	 * 继续播放视频
	 */
	public void continuePlay() {
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// 2.继续播放
		NetCore.VPContinuePlay(m_hVideoPlayer);
	}
	
	/**
	 * 是否暂停播放
	 * @return
	 */
	public boolean isPause() {
		boolean result = false;

		// 检查句柄
		if (0 == m_hVideoPlayer) {
			return result;
		}

		result = NetCore.VPIsPause(m_hVideoPlayer);

		return result;
	}
	
	
	/**
	 * 是否正在录像
	 * @return 如果正在录像，则返回true，否则返回false
	 */
	public boolean isRecord() {
		boolean result = false;

		// 检查句柄
		if (0 == m_hVideoPlayer) {
			return result;
		}

		result = NetCore.VPIsRecord(m_hVideoPlayer);

		return result;
	}
	
	/**
	 * 开始下载回放文件
	 * @param s32Num
	 */
	public void startDownLoadVideoFile(int s32Num) {
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// 2.开始下载录像
		String savePath =  MaApplication.getLocalVideoPath() + s32Num + "Replay.h264";
		int error = NetCore.VPStartDownLoadVideoFile(m_hVideoPlayer, s32Num,savePath);	
		
		if (0 != error) {
			
			Message message = new Message();
			m_handler.sendMessage(message);
			
		}
	}
	
	/**
	 * 开始下载云视频文件
	 * @param s32Num
	 */
	public void startDownLoadCloudVideoFile(int s32Num) {
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// 2.开始下载录像
		NetCore.VPStartDownLoadCloudVideoFile(m_hVideoPlayer, s32Num,MaApplication.getLocalVideoPath() + "Replay.h264");	
	}

	
	/**
	 * 停止下载回放文件
	 */
	public void stopDownLoadVideoFile() {
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// 2.停止下载录像
		NetCore.VPStopDownLoadVideoFile(m_hVideoPlayer);		
	}
	
	/**
	 * 录制视频
	 */
	public int startRecordVideo() {
		// Returns the native result only when a recording was attempted. When nothing is playing,
		// or checkRecordMemory returns false, it returns 0, the same value as success, so 0 alone
		// does not show that recording began; isRecord reports that.
		if (isPlay()) {
			if (RecordFileManage.checkRecordMemory()) {
				
				int error = NetCore.VPStartRecordVideo(m_hVideoPlayer, MaApplication
						.getLocalVideoPath());
				if (error == 0) {
					ToastUtil.showToastTips(R.string.video_take_video_success);
				}
				return error;
			}

		} else {
			ToastUtil.showToastTips(R.string.video_open_please);
		}

		return 0;
		
	}
	
	/**
	 * 结束视频录像
	 */
	public void stopRecordVideo() {
		// 1.检查句柄
		if (0 != m_hVideoPlayer) {
			
			NetCore.VPStopRecordVideo(m_hVideoPlayer);
		}

		// The finish toast appears even when the handle is already 0 and no stop call was made.
		ToastUtil.showToastTips(R.string.video_take_video_finish);
	}
	
	/**
	 * 截图
	 * @return 如果成功，返回true，否则返回false
	 */
	public boolean shotScreen() {
		boolean result = false;

		boolean isPlay = isPlay();

		if (!isPlay) {
			ToastUtil.showToastTips(R.string.video_open_please);
			return result;
		}

		// isPlay already returned false for a zero handle, so this check guards the native call
		// again. true means the native call returned 0 for a fresh path from
		// FileUtil.getNewPicPath.
		if (0 != m_hVideoPlayer) {
			String path = FileUtil.getNewPicPath() ;
			int error = NetCore.VPShotScreen(m_hVideoPlayer, path);
			if (0 == error) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 截图（未播放时不提示）
	 * 
	 * @return
	 */
	public boolean shotScreenEx() {
		boolean result = false;

		// Works the same as shotScreen but shows no toast when nothing is playing.
		if (!isPlay()) {
			return result;
		}

		if (0 != m_hVideoPlayer) {
			String path = FileUtil.getNewPicPath();
			int error = NetCore.VPShotScreen(m_hVideoPlayer, path);
			if (0 == error) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 请求渲染一帧图像
	 */
	public void refresh() {
		// Needed because the view uses RENDERMODE_WHEN_DIRTY. Each call lets onDrawFrame run on
		// the GL thread, and several calls made before a draw produce a single frame.
		requestRender();
	}
	
	
	/**
	 * 事件回调
	 * @param type 类型
	 * @param param 参数
	 */
	public void VPCallBack(int type, int param) {
		
		// Event codes map as follows. Type 0 shows the progress bar, but only while playing. Type
		// 1 hides it, forwards param as the current second and redraws. Types 3 and 4 send the
		// start and end times, type 6 the seek position, and type 7 the finish notice. Other
		// codes, such as 2 or 5, are ignored.
		if (type == 0) {
			if (isPlay()) {
				m_videoListener.onVideoCallBack(RealView.PROGRESS_BAR_VISIBLE,0);
			}
			
		}else if(type == 1){
			
			m_videoListener.onVideoCallBack(RealView.PROGRESS_BAR_GONE,0);	
			
			m_videoListener.onVideoCallBack(RealView.TIME_SEC_NOW, param);
			
			// GLSurfaceView allows requestRender from any thread, so a native event thread can
			// trigger the draw.
			requestRender();
			
			
			// VIDEO_PLAYED goes out once per VideoSurface, on the first type-1 event; the flag is
			// never reset.
			if (!m_IsPrePlayed ) {
				m_videoListener.onVideoCallBack(RealView.VIDEO_PLAYED, 0);
				m_IsPrePlayed = true;
			}
			
			
		} else if (type == 3) {
			
			m_videoListener.onVideoCallBack(RealView.TEXT_SHOW_TIME_START,param);	
		} else if (type == 4) {
			
			m_videoListener.onVideoCallBack(RealView.TEXT_SHOW_TIME_END,param);

		} else if (type == 6) {

			m_videoListener.onVideoCallBack(RealView.SEEKBAR_SHOW_TIME_NOW,param);

		} else if (type == 7) {

			m_videoListener.onVideoCallBack(RealView.REMOTE_VIDEO_FINISH,0);

		}
		
	}

	/**
	 * 开始播放实时视频
	 */
	public void startPlayReal(int s32Ch) {

		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// 2.检查网络通道管理
		long pNetManageAll = NetManageAll.getSingleton().getManageAll();
		// With a zero manager pointer it returns quietly: no toast and no listener callback.
		if (0 == pNetManageAll) {
			return;
		}
		
		
		int error = NetCore.VPStartPlayReal(m_hVideoPlayer);
		if (0 != error) {
			
			Message message = new Message();
			m_handler.sendMessage(message);
		
			
			// On a start failure the listener receives PROGRESS_BAR_GONE, then BUTTON_PLAY_VISIBLE.
			if (m_videoListener != null) {
				// On failure the listener gets PROGRESS_BAR_GONE and then BUTTON_PLAY_VISIBLE.
				m_videoListener.onVideoCallBack(RealView.PROGRESS_BAR_GONE, 0);
				m_videoListener.onVideoCallBack(RealView.BUTTON_PLAY_VISIBLE, 0);
			}		
		}
	}
	
	/**
	 * 开始播放带预录像实时视频
	 */
	public void startRealPreRecordPlay(int s32Ch) {

		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// 2.检查网络通道管理
		long pNetManageAll = NetManageAll.getSingleton().getManageAll();
		if (0 == pNetManageAll) {
			return;
		}
		
		
		// Same flow as startPlayReal, only through VPStartPlayRealPre. Failure handling is
		// identical.
		int error = NetCore.VPStartPlayRealPre(m_hVideoPlayer);
		if (0 != error) {
			
			Message message = new Message();
			m_handler.sendMessage(message);
		
			
			if (m_videoListener != null) {
				m_videoListener.onVideoCallBack(RealView.PROGRESS_BAR_GONE, 0);
				m_videoListener.onVideoCallBack(RealView.BUTTON_PLAY_VISIBLE, 0);
			}		
		}
	}
	
	

	
	/**
	 * 停止播放实时视频
	 */
	public void stopPlayReal(int s32Ch) {

		// 1.检测播放状态
		if (!isPlay()) {
			// Gated on isPlay rather than the handle, and isPlay is false for a zero handle
			// anyway.
			return;
		}

		// 2.检查网络通道管理
		long netManageAll = NetManageAll.getSingleton().getManageAll();
		if (0 == netManageAll) {
			return;
		}

		NetCore.VPStopPlayReal(m_hVideoPlayer);

	}
	
	
	/**
	 * 关闭播放句柄
	 */
	public synchronized void finalClose() {
		// 1.检查
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// 2.关闭
		int error;
		// The method holds the view's lock, the same one the renderer callbacks take. This keeps
		// the handle from closing while onDrawFrame is inside a native call. On a nonzero result
		// the handle is kept, so other calls still reach the player and finalClose can be called
		// again.
		error = NetCore.VPCloseHandle(m_hVideoPlayer);
		if (0 != error) {
			return;
		}
		// A zero value marks the player closed, so a second finalClose returns at the first check.
		m_hVideoPlayer = 0;
	}

	/**
	 * 打开音频
	 * @param s32Ch	通道索引
	 * @return 操作结果
	 */
	public boolean openAudio(int s32Ch) {
		
		boolean result = false;

		// 检查播放状态
		if (!isPlay()) {
			return result;
		}

		if (isAudio()) {
			return result;
		}

		// The result of VPStartAudio is not examined. true only means the start was issued. false
		// means nothing was playing or audio was already on, so false does not mean audio is off.
		NetCore.VPStartAudio(m_hVideoPlayer);
		result = true;
		return result;

	}
	
	
	/**
	 * 关闭音频
	 * @param s32Ch	通道索引
	 * @return 操作结果
	 */
	public boolean closeAudio(int s32Ch) {
		
		boolean result = false;

		if (!isPlay()) {
			return result;
		}

		if (!isAudio()) {
			return result;
		}

		// Mirrors openAudio. true means the stop was issued; false means nothing was playing or
		// audio was already off.
		NetCore.VPStopAudio(m_hVideoPlayer);
		result = true;
		return result;
	}
	
	/**
	 * 设置云台控制
	 * @param s32Command 命令
	 */
	public void setPtz(int s32Command) {
		
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// s32Command is forwarded unchanged; the native side interprets it.
		NetCore.VPSetPtz(m_hVideoPlayer,s32Command);
	}
	
	/**
	 * 设置云台控制
	 * @param s32Action 命令
	 * @param step 步长
	 */
	public void setPtzEx(int s32Action,int step) {
		
		// 1.检查句柄
		if (0 == m_hVideoPlayer) {
			return;
		}
		
		// The action and step size are forwarded as given.
		NetCore.VPSetPtzEx(m_hVideoPlayer,s32Action,step);
	}
	
	/**
	 * 是否支持快速模式
	 * @return 如果支持，返回true，否则，返回false
	 */
	public boolean isFast() {
		boolean result = false;
		
		if (0 == m_hVideoPlayer) {
			return result;
		}

		result = NetCore.VPIsFastMode(m_hVideoPlayer);	
		return result;
	}
	
	
	/**
	 * 设置为快速模式
	 */
	public void setFast() {
		if (0 == m_hVideoPlayer) {
			return;
		}
		NetCore.VPSetFastMode(m_hVideoPlayer);
	}
	
	
	/**
	 * 设置正常模式
	 */
	public void setNormal() {
		if (0 == m_hVideoPlayer) {
			return;
		}
		NetCore.VPSetNormalMode(m_hVideoPlayer);
	}
	
	
	/**
	 * 开始回放录像
	 */
	public void startPlayback(String strFileName, int s32Offset) {
		
		// The XML is built before the handle check, and its length is passed as the size.
		byte[] xmlBuffer = XmlDevice.playbackOpen(strFileName, s32Offset);
		
		if (0 == m_hVideoPlayer) {
			return;
		}
		NetCore.VPReqXmlStartPlayback(m_hVideoPlayer,xmlBuffer,xmlBuffer.length);
	}
	
	/**
	 * 结束回放录像
	 */
	public void stopPlayback() {
		
		byte[] xmlBuffer = XmlDevice.playbackClose();
		
		if (0 == m_hVideoPlayer) {
			return;
		}
		NetCore.VPReqXmlStopPlayback(m_hVideoPlayer,xmlBuffer,xmlBuffer.length);
	}
	
	/**
	 * 等待重放
	 * @param hmData 时间数据
	 */
	public void setWaitReplayTime(HashMap<String, String> hmData)
	{		
		// Builds a Client/PlaybackTime XML from hmData, labelled by R.array.PlaybackTimeLabel, and
		// sends it as a start-playback request. The try block only covers the native call;
		// exceptions while building the XML propagate.
		byte[] xmlBuffer = XmlDevice.setSimpleParaNoPrefix(
				"Client", "PlaybackTime",
				hmData, R.array.PlaybackTimeLabel);

		try {
			if (0 != m_hVideoPlayer) {
				NetCore.VPReqXmlStartPlayback(m_hVideoPlayer, xmlBuffer,
						xmlBuffer.length);
			}
		} catch (Exception e) {	
		    e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * 停止时间轴回放
	 * @param hmData 时间数据
	 */
	public void stopTimeBarReplay(HashMap<String, String> hmData)
	{		
		// Sends the same PlaybackTime XML as setWaitReplayTime, but as a stop-playback request.
		byte[] xmlBuffer = XmlDevice.setSimpleParaNoPrefix(
				"Client", "PlaybackTime",
				hmData, R.array.PlaybackTimeLabel);

		try {
			if (0 != m_hVideoPlayer) {
				NetCore.VPReqXmlStopPlayback(m_hVideoPlayer, xmlBuffer,
						xmlBuffer.length);
			}
		} catch (Exception e) {	
		    e.printStackTrace();
		}
		
	}
	
	
}
