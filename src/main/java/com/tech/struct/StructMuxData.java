/*
 * Holds one batch of query results: the total count, the start offset of the batch, an error code,
 * the row list and an optional label map.
 */
package com.tech.struct;

import java.util.HashMap;

/**
 * 
 *功能描述：裸数据
 */
public class StructMuxData {
	private int total;//总数
	private int offset;//起始搜索值
	private int errNo;//错误码
	private StructMuxList structMuxList;//数据
	private HashMap<String, String> labels = null;
	
	/**
	 * The list starts as an empty StructMuxList, so getListData is non-null unless setListData is
	 * given null. The labels map stays null until setMapLabel runs.
	 */
	public StructMuxData(){
		structMuxList = new StructMuxList();
	}
	
	public StructMuxList getListData() {
		return structMuxList;
	}
	public void setListData(StructMuxList structMuxList) {
		this.structMuxList = structMuxList;
	}
	public HashMap<String, String> getMapLabel() {
		return labels;
	}
	public void setMapLabel(HashMap<String, String> mapLabel) {
		labels = mapLabel;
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
}
