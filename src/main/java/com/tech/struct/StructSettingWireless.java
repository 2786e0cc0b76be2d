package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a wireless list reply. Code lists fill list; the switch scan fills wifiSwitchList.
 * reqContinue tells that more entries follow from offset.
 */
public class StructSettingWireless {
	private int total;
	private int offset;
	private int errNo;
	private boolean bReqContinue;
	private int numMaxLen;
	private int numMinLen;
	private List<String> list = new ArrayList<String>();
	private List<WifiSwitch> wifiSwitchList = new ArrayList<WifiSwitch>();

	/**
	 * A wireless switch found by the host's scan.
	 */
	public static class WifiSwitch {
		private String mac;
		private int num;

		public WifiSwitch(String mac, int num) {
			this.mac = mac;
			this.num = num;
		}

		public String getMac() {
			return mac;
		}
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	public boolean isReqContinue() {
		return bReqContinue;
	}

	public void setIsReqContinue(boolean bReqContinue) {
		this.bReqContinue = bReqContinue;
	}

	public void setNumMaxLen(int numMaxLen) {
		this.numMaxLen = numMaxLen;
	}

	public void setNumMinLen(int numMinLen) {
		this.numMinLen = numMinLen;
	}

	public List<String> getList() {
		return list;
	}

	public List<WifiSwitch> getWifiSwitchList() {
		return wifiSwitchList;
	}

	public void addWifiSwitch(String mac, int num) {
		wifiSwitchList.add(new WifiSwitch(mac, num));
	}
}
