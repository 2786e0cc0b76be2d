/*
 * Wraps a native intercom handle reached through NetCore. The constructor opens the handle,
 * registers this object for status callbacks, enables full duplex and attaches the network
 * manager; setNetInfo, play, stop, isPlay and destroy all act on that same handle. Local actions
 * and the status codes arriving in TBCallBack are turned into Messages posted to one Handler,
 * which shows a toast for each. When the device reports the intercom closed, the Handler also
 * calls the registered TalkBackListener.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 对讲类
 */

public class TalkBack
{

	/**
	 * Codes for local actions carried in Message.arg1. They share that field with the status codes
	 * below, so all five values must stay distinct.
	 */
	private static final int	      TB_OP_OPEN	    = 1;
	private static final int	      TB_OP_CLOSE	    = 2;

	// 对讲状态值
	private static final int	      TB_STATUS_OPEN	= 3;
	private static final int	      TB_STATUS_CLOSE	= 4;
	private static final int	      TB_STATUS_OCCUPIED
	                                                 = 5;

	/**
	 * Opened in the constructor and passed to every NetCore call until destroy closes it.
	 */
	private long	                  m_ndkHandle;

	
	public interface TalkBackListener
	{
		/**
		 * Called only with (0, 0), when the device reports the intercom closed.
		 */
		void onTalkBackCallBack(int s32Cmd, int s32Arg);
	}

	private TalkBackListener	 
		               m_talkBackoListener;

	/**
	 * A Handler built without a Looper argument binds to the thread that constructs TalkBack, so
	 * toasts and listener calls run there whatever thread posts the message; that thread must have
	 * a Looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler	   m_handler	          = new Handler()
	                                          {
		                                          @Override
		                                          public void handleMessage(Message msg)
		                                          {
			                                          if (msg.arg1 == TB_OP_OPEN) // 开启对讲的Toast提示
			                                          {
				                                          ToastUtil
				                                                  .showToastTips(R.string.talkback_open);
			                                          }
			                                          else
			                                                      if (msg.arg1 == TB_OP_CLOSE) // 关闭对讲的Toast提示
			                                          {
				                                          ToastUtil
				                                                  .showToastTips(R.string.talkback_close);
			                                          }
			                                          else
			                                          if (msg.arg1 == TB_STATUS_OPEN) // 设备对讲状态的Toast提示
			                                          {
				                                          ToastUtil
				                                                  .showToastTips(R.string.talkback_open_success);
			                                          }
			                                          else
			                                          if (msg.arg1 == TB_STATUS_CLOSE)
			                                          {
				                                          ToastUtil
				                                                  .showToastTips(R.string.talkback_open_fail);
				                                          // A listener is optional, so it is null-checked
				                                          // before the call.
				                                          if(m_talkBackoListener!=null)
				                                          m_talkBackoListener.onTalkBackCallBack(0, 0);
			                                          }
			                                          else
			                                          if (msg.arg1 == TB_STATUS_OCCUPIED)
			                                          {
				                                          ToastUtil
				                                                  .showToastTips(R.string.talkback_ocuppied);
			                                          }

		                                          }
	                                          };

	public TalkBack(Context context)
	{
		m_ndkHandle = NetCore.TBOpenHandle(NetCore.NET_CORE_XML);
		// Registers this object with the handle as the target of the status reports that arrive in
		// TBCallBack.
		NetCore.TBSetCallBack(m_ndkHandle, this); 
		NetCore.TBSetFullDuplex(m_ndkHandle, true);
		NetCore.TBSetNetManageAll(m_ndkHandle, NetManageAll.getSingleton().getManageAll());
	}

	//设置回调监听
	public void setTalkBackListener(TalkBackListener listener)
	{
		m_talkBackoListener = listener;
	}

	// 设置网络信息
	public void setNetInfo(StructNetInfo stNetInfo)
	{
		ByteArrayOutputStream byteArrayOutputStream;
		try
		{
			// Serializes the network info into bytes and passes the array with its length; on
			// IOException nothing is passed to the handle.
			byteArrayOutputStream = stNetInfo.getByteArrayOutputStream();
			NetCore.TBSetNetInfo(m_ndkHandle, byteArrayOutputStream.toByteArray(),
			        byteArrayOutputStream.size());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	// 对讲状态回调，由底层调用
	public void TBCallBack(int s32Cmd, int s32Arg)
	{
		// Maps native codes 1, 10 and 11 to occupied, open and closed; any other code posts
		// nothing.
		Message message = new Message();

		switch (s32Cmd)
		{
			case 1:
				message.arg1 = TB_STATUS_OCCUPIED;// 对讲器已被占用
				m_handler.sendMessage(message);
				break;
			case 10:
				message.arg1 = TB_STATUS_OPEN; // 对讲器已打开
				m_handler.sendMessage(message);
				break;
			case 11: 
				message.arg1 = TB_STATUS_CLOSE; // 对讲器已关闭
				m_handler.sendMessage(message);
				break;
		}
	}

	// 获取对讲状态
	public boolean isPlay()
	{
		return NetCore.TBIsPlay(m_ndkHandle);
	}

	// 开始对讲
	public boolean play()
	{
		// Start only when not already playing; the return value tells the caller whether a start
		// was issued.
		if (!isPlay())
		{
			NetCore.TBStartPlay(m_ndkHandle); 

			Message message = new Message();
			message.arg1 = TB_OP_OPEN;
			m_handler.sendMessage(message);

			return true;
		}
		return false;
	}

	// 停止对讲
	public boolean stop()
	{
		// Stop only when playing; false means there was nothing to stop.
		if (isPlay())
		{
			NetCore.TBStopPlay(m_ndkHandle);

			Message message = new Message();
			message.arg1 = TB_OP_CLOSE;
			m_handler.sendMessage(message);

			return true;
		}
		return false;
	}
	
	// 关闭对讲句柄
	public void destroy()
	{
		// Releases the native handle; the other methods keep using m_ndkHandle and do not check
		// whether it has been closed.
		NetCore.TBCloseHandle(m_ndkHandle);
	}
}
