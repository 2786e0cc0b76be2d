/*
 * Holds one file entry for a list: its name and path plus a locked flag and a selected flag, both
 * starting false. Each field has only a plain getter and setter, so nothing here ties the name to
 * the path.
 */
package com.tech.struct;

public class StructFile {
	// 是否锁定
	private boolean isLocked=false;
	public boolean isLocked(){
		return isLocked;
	}
	public void setIsLocked(boolean isLocked){
		this.isLocked = isLocked;
	}
	// 文件路径
	private String filePath;
	// 文件路径
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	// 是否选择状态
	private boolean isSeleted = false;

	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

	// 文件名
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
