/*
 * Holds the state of one peer-to-peer device for a device list: status, type, version, video
 * channel and video status, name, phone, id and password, defense and share flags, user and notice
 * counts, user id, zone, enable text and device number. The fields are package-private, so classes
 * in com.tech.struct can read and change them without going through the setters.
 */
package com.tech.struct;

public class StructP2pDevInfo {

	public static final int STA_ONLINE = 0;// 在线
	public static final int STA_OFFLINE = 1;// 离线
	public static final int STA_LOGIN_OK = 2;// 登陆成功
	public static final int STA_LOGIN_FAIL = 3;// 登陆失败

	int m_s32DevStatus;
	int m_s32DevType;
	int m_s32Version;
	int m_s32Ch;
	int m_s32VideoStatus;
	String tel;
	/**
	 * runFlag starts at 1 and name is set to null explicitly. Every other field keeps Java's
	 * default of 0, false or null.
	 */
	int runFlag = 1;
	boolean isDefense = false;
	boolean isShare = false;
	String name = null;
	String did;
	String psw;
	int type;
	int userNum;
	int noticeCnt;
	String userId;
	String zone;
	String enable;
	// 设备编号
	int devNum;

	public int getDevNum() {
		return devNum;
	}

	public void setDevNum(int devNum) {
		this.devNum = devNum;
	}

	public int getDevStatus() {
		return m_s32DevStatus;
	}

	public void setDevStatus(int m_s32DevStatus) {
		this.m_s32DevStatus = m_s32DevStatus;
	}

	public int getDevType() {
		return m_s32DevType;
	}

	public void setDevType(int m_s32DevType) {
		this.m_s32DevType = m_s32DevType;
	}

	public int getVersion() {
		return m_s32Version;
	}

	public void setVersion(int m_s32Version) {
		this.m_s32Version = m_s32Version;
	}

	/**
	 * The video channel lives in m_s32Ch, which is separate from the type and devNum fields.
	 */
	public int getVideoCh() {
		return m_s32Ch;
	}

	public void setVideoCh(int m_s32Ch) {
		this.m_s32Ch = m_s32Ch;
	}

	public int getVideoStatus() {
		return m_s32VideoStatus;
	}

	public void setVideoStatus(int m_s32VideoStatus) {
		this.m_s32VideoStatus = m_s32VideoStatus;
	}

	/**
	 * @return 表示设备名字
	 */
	public String getName() {
		return name;
	}

	public void setName(String val) {
		name = val;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public int getRunFlag() {
		return runFlag;
	}

	public void setRunFlag(int runFlag) {
		this.runFlag = runFlag;
	}

	public boolean isDefense() {
		return isDefense;
	}

	public void setDefense(boolean isDefense) {
		this.isDefense = isDefense;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserNum() {
		return userNum;
	}

	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}

	/**
	 * Adds one to noticeCnt with no upper bound, so past Integer.MAX_VALUE it wraps to a negative
	 * number. setNoticeCnt(0) starts the count again.
	 */
	public void updateNotice() {
		noticeCnt++;
	}

	public int getNoticeCnt() {
		return noticeCnt;
	}

	public void setNoticeCnt(int noticeCnt) {
		this.noticeCnt = noticeCnt;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	/**
	 * enable is a String field, and nothing here converts or checks its text.
	 */
	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

}
