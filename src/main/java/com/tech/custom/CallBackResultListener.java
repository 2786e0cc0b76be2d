package com.tech.custom;

/**
 * Like CallBackListener, but the screen answers: a non-zero result tells the caller to drop the
 * event.
 */
public interface CallBackResultListener {
	int onResultCallBack(int nWhat, int nPosition, String strValue);
}
