/*
 * Sends the phone's Wi-Fi name and password to a device through the smartconfig library's
 * FirstTimeConfig transmitter. The config button toggles between building a FirstTimeConfig from
 * the SSID and password fields plus the gateway IP and starting it, and stopping it. Library
 * events arrive in onFirstTimeConfigEvent and are posted to a Handler, which shows a result dialog
 * and stops transmitting. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, keeps the SSID field in step with the Wi-Fi connection. onResume fills a drop-down
 * list from the last scan results.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.integrity_project.smartconfiglib.FirstTimeConfig;
import com.integrity_project.smartconfiglib.FirstTimeConfigListener;
import com.calneza.R;
import com.tech.util.ToastUtil;
import com.util.MaNetworkManager;
import com.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaWifiSmartConfigAcitvity extends Activity implements
		FirstTimeConfigListener {

	/**
	 * Message codes that onFirstTimeConfigEvent posts to handler; the handler acts only on
	 * DLG_CONNECTION_FAILURE, DLG_CONNECTION_SUCCESS and DLG_CONNECTION_TIMEOUT.
	 */
	public class CC3XConstants {
		public static final int DLG_CONNECTION_TIMEOUT = 8;
		public static final int DLG_CONNECTION_FAILURE = 7;
		public static final int DLG_CONNECTION_SUCCESS = 6;
		public static final int DLG_KEY_INVALID = 5;
		public static final int DLG_GATEWAY_IP_INVALID = 4;
		public static final int DLG_PASSWORD_INVALID = 3;
		public static final int DLG_SSID_INVALID = 2;
		public static final int DLG_NO_WIFI_AVAILABLE = 1;
		public static final int CC3X_SPLASH_DELAY = 1500;
	}

	// ------------------------- Static Dialog Menu Options -------------------------
	private static final int DIALOG_CONNECTION_SUCCESS = 0;
	/**
	 * Dialog kinds for showUserDialog use their own numbering, separate from CC3XConstants, so
	 * handler maps one onto the other, e.g. DLG_CONNECTION_FAILURE 7 becomes
	 * DIALOG_CONNECTION_FAILURE 1.
	 */
	private static final int DIALOG_CONNECTION_FAILURE = 1;
	private static final int DIALOG_NO_NETWORK = 2;
	private static final int DIALOG_CONNECTION_TIMEOUT = 3;
	private MaNetworkManager m_wifiManager;
	private Button mBtnConfig;

	// ------------------------- First Time Config API Settings -------------------------
	public boolean isCalled;
	/**
	 * Rebuilt on each start; the public isCalled flag records whether it is transmitting, and both
	 * sendPacketData and stopPacketData branch on that flag.
	 */
	private FirstTimeConfig firstConfig;
	private ProgressBar mConfigProgress;
	private EditText m_etSsid;
	private EditText m_etPsw;
	private ListView m_lvSsid;
	private LinearLayout layout_listssid;
	/**
	 * SSIDs from the last scan, in the same order as the list view rows; stays null until a scan
	 * returns at least one result and keeps its old contents when a later scan is empty.
	 */
	private String[] m_ssidArray;
	private List<ScanResult> m_localList;
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Hides the keyboard first, then starts or stops transmission; an exception that
			// escapes sendPacketData is turned into a failure toast.
			case R.id.btn_config: // 配置
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
					hideSoftInputFromWindow(m_etPsw.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				if (checkNetwork()) {
					try {
						sendPacketData();
					} catch (Exception e) {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			case R.id.btn_back:
				backToActivity();
				break;
			case R.id.ibtn_wifi_icon:  //输入的wifi名称
			// The icon and the SSID field both toggle the scan list, but the list stays hidden
			// while there are no scanned SSIDs.
			case R.id.et_ssid:
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(m_etPsw.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				if (m_ssidArray==null||m_ssidArray.length<=0) {
					layout_listssid.setVisibility(View.GONE);
				}else {
					if (layout_listssid.isShown()) 
						layout_listssid.setVisibility(View.GONE);
					else
						layout_listssid.setVisibility(View.VISIBLE);
				}
				break;				
			default:
				break;
			}
		}
	};
	/**
	 * Created on the main thread, so dialogs and button changes caused by library events run
	 * there; after any message, even an unhandled code, stopPacketData resets the button and stops
	 * the transmitter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CC3XConstants.DLG_CONNECTION_FAILURE:
				showUserDialog(DIALOG_CONNECTION_FAILURE);
				break;

			case CC3XConstants.DLG_CONNECTION_SUCCESS:
				showUserDialog(DIALOG_CONNECTION_SUCCESS);
				break;
			case CC3XConstants.DLG_CONNECTION_TIMEOUT:
				showUserDialog(DIALOG_CONNECTION_TIMEOUT);
				break;
			}
			stopPacketData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_ma_wifi_smart_config);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		((TextView)findViewById(R.id.tv_title)).setText(R.string.smartconfig_title);
		m_etSsid = (EditText) findViewById(R.id.et_ssid);
		m_etPsw = (EditText) findViewById(R.id.et_psw);
		m_lvSsid = (ListView) findViewById(R.id.lv_list);
		layout_listssid=(LinearLayout) findViewById(R.id.layout_list_ssid);
		mConfigProgress = (ProgressBar)findViewById(R.id.config_progress);
		
		// ------------------------- Set Button Listeners -------------------------
		ViewUtil.setViewListener(MaWifiSmartConfigAcitvity.this, R.id.btn_back, m_onClickListener);
		// ViewUtil.setViewListener returns the view, and the config button is kept because the
		// send and stop methods change its label and background.
		mBtnConfig = (Button)ViewUtil.setViewListener(MaWifiSmartConfigAcitvity.this, R.id.btn_config, m_onClickListener);
		ViewUtil.setViewListener(MaWifiSmartConfigAcitvity.this, R.id.ibtn_wifi_icon, m_onClickListener);
		ViewUtil.setViewListener(MaWifiSmartConfigAcitvity.this, R.id.et_ssid, m_onClickListener);

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // 监听wifi是开关变化的状态
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION); // 监听wifi连接状态广播,是否连接了一个有效路由
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		this.registerReceiver(broadcastReceiver, filter);

		// ------------------------- Initialize Membership Instance Variables -------------------------
		this.m_wifiManager = new MaNetworkManager(this);
	}

	// 接收wifi变化信息
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction(); // 获取已经变化的状态
			if (intentAction
					.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
				// Wi-Fi已断开
				boolean isConnected = intent.getBooleanExtra(
						WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
				if (!isConnected) {
					m_etSsid.setText("");
				}
			}
			if (intentAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// 接收到了新的Wi-Fi网络信息
				NetworkInfo networkInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				int networkType = networkInfo.getType();
				NetworkInfo.DetailedState networkState = networkInfo
						.getDetailedState();
				if (networkState == NetworkInfo.DetailedState.CONNECTED) {
					WifiManager wifiManager = (WifiManager) context
									.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					m_etSsid.setText(m_wifiManager.getCurrentSSID());
					m_etSsid.setEnabled(false);
					m_etSsid.setFocusable(false);
					m_etSsid.setFocusableInTouchMode(false);
				}
			}
		}
	};

	// ------------------------- Activity Lifecycle Callbacks -------------------------

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, refreshing the current SSID when connected and
		// rebuilding the scan list.
		if (m_wifiManager.isWifiConnected()) {
			m_etSsid.setText(m_wifiManager.getCurrentSSID());
		}

		// 获取本地WIFI列表
		m_localList = m_wifiManager.getWifiManager().getScanResults();
		int wifiNum = m_localList.size();
		if (wifiNum > 0) {
			m_ssidArray = new String[wifiNum];
			for (int i = 0; i < wifiNum; i++) {
				m_ssidArray[i] = m_localList.get(i).SSID;
			}
		}

		// 处理wifi列表listview
		List<Map<String, String>> listWifi = new ArrayList<Map<String, String>>();
		// Each row maps the key ssid to R.id.tv_title; row position equals the array index, which
		// the item click handler relies on to fill the SSID field.
		if (m_ssidArray != null && m_ssidArray.length > 0) {
			for (String ssid: m_ssidArray) {
				Map<String, String> mapItem = new HashMap<String, String>();
				mapItem.put("ssid", ssid);
				listWifi.add(mapItem);
			}

			SimpleAdapter listViewAdapter = new SimpleAdapter(
					MaWifiSmartConfigAcitvity.this, listWifi,
					R.layout.item_wifi_ssid_name, new String[] {"ssid"},
					new int[] { R.id.tv_title });
			m_lvSsid.setAdapter(listViewAdapter);
			m_lvSsid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					layout_listssid.setVisibility(View.GONE);
					if (position < m_ssidArray.length)
						m_etSsid.setText(m_ssidArray[position]);
				}
			});
		}
	}

	// ------------------------- Implemented Event Listeners -------------------------

	@Override
	public void onFirstTimeConfigEvent(FtcEvent event, Exception ex) {
		// Handle First Time Config Events
		switch (event) {
		// The event is only forwarded as a message to handler, which shows the dialog and stops
		// transmission; other event values are ignored.
		case FTC_SUCCESS:
			handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_SUCCESS);
			break;
		case FTC_TIMEOUT:
			handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_TIMEOUT);
			break;
		case FTC_ERROR:
			handler.sendEmptyMessage(CC3XConstants.DLG_CONNECTION_FAILURE);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false and shows the no-network dialog when Wi-Fi is not connected, so the config
	 * click then does nothing more.
	 */
	private boolean checkNetwork() {
		boolean flag = true;
		if (!m_wifiManager.isWifiConnected()) {
			showUserDialog(DIALOG_NO_NETWORK);
			flag = false;
		}
		return flag;
	}

	/**
	 * A type matching none of the four kinds still shows a dialog, with only the title and the
	 * confirm button, which just cancels it.
	 */
	public void showUserDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		if (type == DIALOG_NO_NETWORK) {
			builder.setMessage(getString(R.string.alert_no_network_title));
		} else if (type == DIALOG_CONNECTION_FAILURE) {
			builder.setMessage(getString(R.string.alert_network_connect_fail));
		} else if (type == DIALOG_CONNECTION_TIMEOUT) {
			builder.setMessage(getString(R.string.all_network_timeout));
		} else if (type == DIALOG_CONNECTION_SUCCESS) {
			builder.setMessage(getString(R.string.alert_network_connect_ok));
		}
		builder.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * When idle, builds the transmitter; if building throws, it toasts and returns with isCalled
	 * still false. Otherwise isCalled is set before transmitSettings, and an exception from
	 * transmitSettings propagates to the click handler. When already transmitting, the same press
	 * stops it.
	 */
	private void sendPacketData() throws Exception {
		if (isCalled == false) {
			try{
				// Send First Time Transmitter
				this.firstConfig = getFirstTimeConfigInstance(this);
			}catch(Exception ex){
				ToastUtil.showToastTips(R.string.all_ctrl_fail);
				return;
			}	
			isCalled = true;
			mBtnConfig.setText(getResources().getString(R.string.smartconfig_stop));
			firstConfig.transmitSettings();
			mBtnConfig.setBackgroundResource(R.drawable.skin_common_btn_red);
			mConfigProgress.setVisibility(View.VISIBLE);	
		} else {
			if (firstConfig != null)
				stopPacketData();
		}
	}

	/**
	 * Does nothing unless a transmission is running, so the handler, back navigation and
	 * onDestroy may all call it.
	 */
	private void stopPacketData() {
		if (isCalled) {
			try {
				isCalled = false;
				mBtnConfig.setText(getResources().getString(R.string.smartconfig_start));
				mBtnConfig.setBackgroundResource(R.drawable.skin_common_btn_blue_unpressed);
				if (mConfigProgress != null ) mConfigProgress.setVisibility(View.INVISIBLE);
				firstConfig.stopTransmitting();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private FirstTimeConfig getFirstTimeConfigInstance(
			FirstTimeConfigListener apiListener) throws Exception {
		// The SSID is trimmed, so " home " is sent as "home"; the password is sent as typed. The
		// gateway address comes from the current connection.
		String strSsid = m_etSsid.getText().toString().trim();
		String strPassword = m_etPsw.getText().toString();
		return new FirstTimeConfig(apiListener, strPassword, null,
				m_wifiManager.getGatewayIpAddress(), strSsid, "CC300");
	}

	@Override
	protected void onDestroy() {
		// A transmission still running, e.g. after the system back key, ends with the screen.
		stopPacketData();
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Used by the title-bar back button: stops any running transmission, finishes, then applies
	 * the slide animation, which overridePendingTransition requires to come right after finish.
	 */
	private void backToActivity() {
		stopPacketData();
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
