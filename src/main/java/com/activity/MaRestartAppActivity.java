/*
 * Restores the network session after an app restart, then opens the screen named by the
 * TARGET_ACTIVITY extra. Saved login settings and the user's stored device list are read on the
 * main thread. A background task then logs in, starts the network manager with the saved P2P
 * server address and registers every stored device as offline. When it completes, loginSucess
 * chooses the next activity and closes this one.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.util.List;

public class MaRestartAppActivity extends Activity {
	private String m_strIp;
	private int m_s32Port;
	private String m_strUserId;//登陆用户名
	private String m_strUserPwd;//登陆密码
	private String m_strP2pAddr;
	private List<StructP2pDevInfo> m_listIpcInfo;


	/**
	 * It is set to true just before loginSucess runs, so the alarm video intent from this path
	 * carries IS_BACKTO_MAIN as TRUE.
	 */
	private boolean m_bIsBackToMainActivity;
	private String m_strTargetActivity;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_splash);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		m_strTargetActivity = getIntent().getStringExtra("TARGET_ACTIVITY");
		
		m_strIp = SharedPreferencesUtil.getLoginIp();
		m_s32Port = SharedPreferencesUtil.getLoginPort();
		m_strUserId = SharedPreferencesUtil.getLoginUserId();
		m_strUserPwd = SharedPreferencesUtil.getLoginUserPwd();
		m_strP2pAddr = SharedPreferencesUtil.getLoginP2pAddr();
		
		m_listIpcInfo = new MaDataBase(this).fetchIpcListDataWithUser(SharedPreferencesUtil.getLoginUserId());
		
		// These network calls run off the main thread in this order: connection target, login,
		// manager init, P2P address, start, and then devices.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				StructNetInfo netInfo = new StructNetInfo();
				netInfo.setDomain(m_strIp);
				netInfo.setPort(m_s32Port);
				//设置登录实体
				CtrlManage.getSingleton().setNetInfo(netInfo);
				//登陆验证
				CtrlManage.getSingleton().login(m_strUserId, m_strUserPwd);
				//初始化网络管理器。
				NetManageAll.getSingleton().init();
				//设置P2p服务器地址。
				NetManageAll.getSingleton().setP2pServerAddr(m_strP2pAddr);
				//p2p启动
				NetManageAll.getSingleton().startRun();
				
				for(int i = 0; i < m_listIpcInfo.size(); i++) {
					StructP2pDevInfo p2pDevInfo = new StructP2pDevInfo();
					p2pDevInfo.setDid(m_listIpcInfo.get(i).getDid());
					p2pDevInfo.setPsw(m_listIpcInfo.get(i).getPsw());
					// Each device is added as offline, with only its id and password copied from
					// the stored entry.
					p2pDevInfo.setRunFlag(StructP2pDevInfo.STA_OFFLINE);
					NetManageAll.getSingleton().addIpcInfo(p2pDevInfo);
				}
				
				return null;
			}
			
			protected void onPostExecute(Object result) {
				m_bIsBackToMainActivity = true;
				loginSucess();
				super.onPostExecute(result);
			};
			
		}.execute();

		
		MaApplication.setIsAppOnForeground(true);
	}



	/**
	 * VIDEO_ACTIVITY looks up the camera bound to the ZONE extra (0 if absent) and opens its alarm
	 * video, falling back to the main screen when no camera matches; MAIN_ACTIVITY or a missing
	 * target opens the main screen.
	 */
	private synchronized void loginSucess()
	{
		Intent intent = new Intent();
		if(m_strTargetActivity != null)
		{
			if(m_strTargetActivity.equals("VIDEO_ACTIVITY"))
			{
				LogUtil.i("VIDEO_ACTIVITY");
				int s32Zone = getIntent().getIntExtra("ZONE", 0);
				String strDid = null;
				MaDataBase dataBase = new MaDataBase(MaRestartAppActivity.this);
				String strZoneId = String.valueOf(s32Zone);
				LogUtil.d("strZone = "+strZoneId);
				strDid = dataBase.fetchIpcDidWithZone(strZoneId);
				LogUtil.d("strDid = "+strDid+", strZone = "+strZoneId);
				if(strDid != null) {
					intent.setClass(this, MaAlarmVideoActivity.class);
					intent.putExtra("DID", strDid);
					intent.putExtra("FROM_ACTIVITY", "ALARM");
					if(m_bIsBackToMainActivity)
						intent.putExtra("IS_BACKTO_MAIN", "TRUE");
					else
						intent.putExtra("IS_BACKTO_MAIN", "FALSE");
				}
				else
					intent.setClass(this, MaMainActivity.class);
			}
			else if(m_strTargetActivity.equals("MAIN_ACTIVITY"))
			{
				LogUtil.i("MAIN_ACTIVITY");
				intent.setClass(this, MaMainActivity.class);
			}
		}
		else
		{
			LogUtil.i("m_strTargetActivity = null");
			intent.setClass(this, MaMainActivity.class);
		}
		startActivity(intent);
		finish();
	}

}
