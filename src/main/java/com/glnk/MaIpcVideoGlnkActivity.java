package com.glnk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.activity.MaVideoManageMultiDevActivity;
import com.calneza.R;
import com.seldeto.manage.NetManageAll;
import com.tech.struct.StructP2pDevInfo;
import com.tech.util.ToastUtil;

/**
 * Live view of a "X-<id>-KNLG" camera, opened from the camera list with IT_DEV_ID = id.
 * NetManageAll keeps these cameras out of its P2P logins, and their vendor SDK is not to be had,
 * so this screen logs the camera in through the same native manager itself and plays it in
 * MaVideoManageMultiDevActivity's video path. Until the camera is online the view shows no camera;
 * it gets the DID through onNewIntent once the login has brought the camera online.
 */
public class MaIpcVideoGlnkActivity extends MaVideoManageMultiDevActivity {
	private static final int CONNECT_TRIES = 30;	// one a second

	protected String m_strGlnkId;				// middle part of the DID
	protected String m_strFromActivity;			// "ALARM": the first view that shows the camera records
	private String m_strPlayDid = "";			// DID the video view has, "" for none
	private boolean m_bIsLoginSent;
	private int m_s32Tries;
	private Handler m_connectHandler = new Handler();
	private Runnable m_connectTask = new Runnable() {
		@Override
		public void run() {
			connect();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (null == m_strGlnkId) {
			m_strGlnkId = getIntent().getStringExtra("IT_DEV_ID");
		}
		String strDid = findDid();
		setIntent(videoIntent(isOnline(strDid) ? strDid : ""));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// NetProcess.destroy drops the camera's login when the app leaves the foreground: the view
		// then goes back to no camera until the login is made again.
		if (!m_strPlayDid.equals("") && !isOnline(m_strPlayDid)) {
			onNewIntent(videoIntent(""));
		}
		super.onResume();
		m_bIsLoginSent = false;
		m_s32Tries = 0;
		connect();
	}

	@Override
	protected void onPause() {
		m_connectHandler.removeCallbacks(m_connectTask);
		super.onPause();
	}

	/**
	 * Once a second: plays the camera when it is online; else, once the manager runs and lists the
	 * camera, logs it in as NetManageAll does a P2P camera, and gives up after CONNECT_TRIES.
	 */
	private void connect() {
		String strDid = findDid();
		StructP2pDevInfo info = NetManageAll.getSingleton().getIpcInfo(strDid);
		if (null != info && StructP2pDevInfo.STA_ONLINE == info.getRunFlag()) {
			if (!strDid.equals(m_strPlayDid)) {
				onNewIntent(videoIntent(strDid));
			}
			return;
		}
		if (null != info && !m_bIsLoginSent && 0 != NetManageAll.getSingleton().getManageAll()) {
			m_bIsLoginSent = true;
			NetManageAll.getSingleton().addDevice(strDid);
			NetManageAll.getSingleton().reqLogin(null, strDid, "admin", info.getPsw());
		}
		if (++m_s32Tries < CONNECT_TRIES) {
			m_connectHandler.postDelayed(m_connectTask, 1000);
		} else {
			ToastUtil.showToastTips(R.string.all_offline);
		}
	}

	/** The intent the video view reads; an alarm's auto record goes with the first camera view. */
	private Intent videoIntent(String strDid) {
		Intent intent = new Intent(getIntent());
		intent.putExtra("DID", strDid);
		intent.putExtra("FROM_ACTIVITY", strDid.equals("") ? null : m_strFromActivity);
		if (!strDid.equals("")) {
			m_strFromActivity = null;
		}
		m_strPlayDid = strDid;
		return intent;
	}

	/** The listed "X-<id>-KNLG" DID of this camera, or null while the list lacks it. */
	private String findDid() {
		NetManageAll netManage = NetManageAll.getSingleton();
		for (int i = 0; i < netManage.getIpcInfoList().size(); i++) {
			StructP2pDevInfo info = netManage.getIpcInfo(i);
			String[] array = null == info ? new String[0] : info.getDid().split("-");
			if (array.length == 3 && "KNLG".equals(array[2]) && array[1].equals(m_strGlnkId)) {
				return info.getDid();
			}
		}
		return null;
	}

	private static boolean isOnline(String strDid) {
		StructP2pDevInfo info = NetManageAll.getSingleton().getIpcInfo(strDid);
		return null != info && StructP2pDevInfo.STA_ONLINE == info.getRunFlag();
	}
}
