package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a list reply (Total, Offset, L0..Ln-1, Err). Text entries go to stringData (and
 * stringName for entries with a Name), entries with child fields to labelData, one map each.
 * The lists exist from the start, so callers can add to them.
 */
public class StructMuxList {
	private int total;
	private int offset;
	private String errNum;
	private List<String> stringData = new ArrayList<String>();
	private List<String> stringName = new ArrayList<String>();
	@SuppressWarnings("rawtypes")
	private List<HashMap> labelData = new ArrayList<HashMap>();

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

	public void setErrNum(String errNum) {
		this.errNum = errNum;
	}

	public List<String> getStringData() {
		return stringData;
	}

	public List<String> getStringName() {
		return stringName;
	}

	@SuppressWarnings("rawtypes")
	public List<HashMap> getLabelData() {
		return labelData;
	}

	@SuppressWarnings("rawtypes")
	public void setLabelData(List<? extends HashMap> labelData) {
		this.labelData = new ArrayList<HashMap>(labelData);
	}
}
