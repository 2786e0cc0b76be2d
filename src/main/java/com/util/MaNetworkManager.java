package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.MaApplication;

public class MaNetworkManager {
	
	private WifiManager mWifiManager = null;
	private WifiInfo mWifiInfo = null;
	private Context mContext = null;
	
	/* BuildVersion */
	private final static int BUILD_VERSION_JELLYBEAN = 17;	//Jelly Bean Build Version
	
	/**
	 * Values returned by getNetworkState. WiFi takes precedence when WiFi and mobile are both up.
	 */
	public static final int NETWORN_NONE = 0;
	public static final int NETWORN_WIFI = 1;
	public static final int NETWORN_MOBILE = 2;
	
	public MaNetworkManager(Context ctx) {
		mContext = ctx;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// WifiInfo is read once here. The SSID, BSSID and IP getters report the connection as it
		// was at construction, so create a new instance after the network changes.
		mWifiInfo = mWifiManager.getConnectionInfo();
		
	}
	
	/* Get WifiManager Instance initialized */
	public WifiManager getWifiManager() {
		return mWifiManager;
	}
	
	/* Get Current BaseSSID */
	public String getBaseSSID() {
		return mWifiInfo.getBSSID();
	}
		
	/* Get Current SSID, Caution: SSID is not BASEID */
	public String getCurrentSSID() {
		String ssid = mWifiInfo.getSSID();
		ssid = removeSSIDQuotes(ssid);
		
		return ssid;
	}
	
	/* Check that whether it is connected to wireless network or not */
	public boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    if (wifiNetInfo.isConnected())
	    	return true;
	    else
	    	return false;
	}
	
	/* Get IP Address of Wifi that Client has connected */
	public String getCurrentIpAddressConnected() {
		int ip = mWifiInfo.getIpAddress();
		String unpackedIpAddress = String.format("%d.%d.%d.%d",
				(ip & 0xff), (ip >> 8 & 0xff),
				(ip >> 16 & 0xff), (ip >> 24 & 0xff));
		
		return unpackedIpAddress;
	}

	/* Get Gateway IP Address from DHCP info */
	public String getGatewayIpAddress() {
		int gatewayIp;
		String assignedIpAddress;
		
		WifiManager wManager = this.getWifiManager();
		DhcpInfo dhcpInfo = wManager.getDhcpInfo();
		
		gatewayIp = dhcpInfo.gateway;
		
		// Same byte order as the client IP: the lowest byte is the first octet.
		assignedIpAddress = String.format("%d.%d.%d.%d",
				(gatewayIp & 0xff), (gatewayIp >> 8 & 0xff),
				(gatewayIp >> 16 & 0xff), (gatewayIp >> 24 & 0xff)); 
		
		return assignedIpAddress;
	}

	/*
	 * In JellyBean build version, WifiConfiguration 의 setting 을 위해서
	 * Quotation 이 추가 되어진다.
	 */
	public static String removeSSIDQuotes(String ssid) {
		// Quotes are stripped only from API 17 on. Earlier versions get the SSID unchanged. On
		// those versions ssid must be non-null. For example, "\"Home\"" becomes Home.
		if(Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN)
			if (ssid.startsWith("\"") && ssid.endsWith("\"")){
				ssid = ssid.substring(1, ssid.length() - 1);
			}
	    return ssid;
	}
	
	/* 현재 접속된 네트워크가 WiFi 망인지 Mobile 망인지 구분해서 반환 */
	public static int getNetworkState(Context context) {
		int ret_network_state = 0;

		NetworkInfo wifiNetInfo, mobileNetInfo;

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = wifiNetInfo.getState();

		// 우선 wifi 부터 체크
		if (wifiState == NetworkInfo.State.CONNECTED
				|| wifiState == NetworkInfo.State.CONNECTING) {
			ret_network_state = NETWORN_WIFI;
		} else {
			// 이제 모바일 data 체크
			mobileNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A device without a mobile radio has no mobile network info: no network then.
			NetworkInfo.State mobileState = mobileNetInfo == null ? null : mobileNetInfo.getState();

			if (mobileState == NetworkInfo.State.CONNECTED
					|| mobileState == NetworkInfo.State.CONNECTING) {
				ret_network_state = NETWORN_MOBILE;
			} else {
				ret_network_state = NETWORN_NONE;
			}
		}
		return ret_network_state;
	}
	
	/**
	 * getActiveNetworkInfo를 통해 현재 Network 연결 상태 구하기.
	 */
	public static boolean isNetworkConnected(Context applicationContext){

		boolean isConnected = false;

		// A null context gives false instead of throwing.
		if(applicationContext != null) {
			ConnectivityManager connectivity = (ConnectivityManager) applicationContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null) {
				// isAvailable reports whether connectivity is possible, which can be true before
				// the network is actually connected.
				isConnected = networkInfo.isAvailable();
			} else {
				isConnected = false;
			}

		}

		return isConnected;
	}

	/**
	 * The same check on the application's context.
	 */
	public static boolean isNetworkConnected() {
		return isNetworkConnected(MaApplication.getContext());
	}
}
