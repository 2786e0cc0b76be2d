package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A list reply whose entries are plain text values, such as the CIDs of GetEvents.
 */
public class StructSettingListString {
	private int total;
	private int offset;
	private int errNum;
	private List<String> list = new ArrayList<String>();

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

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public List<String> getList() {
		return list;
	}
}
