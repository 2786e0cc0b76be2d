package com.util;

/**
 * Broadcast actions the app sends to itself.
 */
public class IntentUtil {
	public static final String ACTION_PUSH_NAME = "com.calneza.ACTION_PUSH_NAME";			// an alarm push arrived
	public static final String ACTION_UPDATE_PUSH = "com.calneza.ACTION_UPDATE_PUSH";		// the push token changed
	public static final String ACTION_SETTING_PARAM = "com.calneza.ACTION_SETTING_PARAM";	// a host parameter was changed
	public static final String ACTION_SCREEN = "com.calneza.ACTION_SCREEN";
	public static final String ACTION_DEVICE_ONLINE = "com.calneza.ACTION_DEVICE_ONLINE";	// a camera came online
}
