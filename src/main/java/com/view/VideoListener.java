package com.view;

/**
 * Video events (an event code and its value) from VideoSurface and RealView to their owner.
 */
public interface VideoListener {
	void onVideoCallBack(int nType, int nValue);
}
