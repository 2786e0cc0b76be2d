package com.tech.custom;

/**
 * Row events from the setting adapters to their screen: what happened, the row, and a value
 * such as "T"/"F" for a switch.
 */
public interface CallBackListener {
	void onVideoCallBack(int nWhat, int nPosition, String strValue);
}
