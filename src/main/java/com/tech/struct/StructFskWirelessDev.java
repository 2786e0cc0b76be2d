package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the FSK wireless device list (GetWlsList): a row per device with its type, code
 * and position.
 */
public class StructFskWirelessDev {
	private int s32total;
	private int s32ReqOffset;
	private boolean bReqContinue;
	private String strErrNo;
	private List<FskWirelessDev> listDev = new ArrayList<FskWirelessDev>();

	private static class FskWirelessDev {
		int type;
		String code;
		int pos;
	}

	public int getS32total() {
		return s32total;
	}

	public void setS32total(int s32total) {
		this.s32total = s32total;
	}

	public void setS32ReqOffset(int s32ReqOffset) {
		this.s32ReqOffset = s32ReqOffset;
	}

	public void setbReqContinue(boolean bReqContinue) {
		this.bReqContinue = bReqContinue;
	}

	public void setStrErrNo(String strErrNo) {
		this.strErrNo = strErrNo;
	}

	public void addFskWirelessDev(int type, String code, int pos) {
		FskWirelessDev dev = new FskWirelessDev();
		dev.type = type;
		dev.code = code;
		dev.pos = pos;
		listDev.add(dev);
	}
}
