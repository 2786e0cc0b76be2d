package com.tech.define;

import com.calneza.R;

import java.util.HashMap;

/**
 * Names of the Contact ID event codes (CID) that panels report: code to string resource id.
 * Codes not listed here are shown by the callers' own fallback (alarm_wrong or the raw code).
 */
public class AlarmDef {
	public static final HashMap<String, Integer> ALARM = new HashMap<String, Integer>();

	static {
		ALARM.put("1100", R.string.alarm_1100);	// medical
		ALARM.put("1101", R.string.alarm_1101);	// personal emergency
		ALARM.put("1110", R.string.alarm_1110);	// fire
		ALARM.put("1120", R.string.alarm_1120);	// panic
		ALARM.put("1131", R.string.alarm_1131);	// perimeter
		ALARM.put("1132", R.string.alarm_1132);	// interior
		ALARM.put("1133", R.string.alarm_1133);	// 24 hour
		ALARM.put("1134", R.string.alarm_1134);	// entry/exit
		ALARM.put("1401", R.string.alarm_1401);	// disarm
		ALARM.put("3401", R.string.alarm_3401);	// arm
		ALARM.put("3441", R.string.alarm_3441);	// stay arm
	}
}
