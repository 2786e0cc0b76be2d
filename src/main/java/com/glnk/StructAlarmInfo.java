package com.glnk;

/**
 * An alarm on a zone linked to a -KNLG camera, as PushUtil.getAlarmInfo reads it from the alarm
 * intent for MaAlarmIpcVideoGlnkActivity.
 */
public class StructAlarmInfo {
	public String alarmDevId;		// panel (login user) that raised the alarm
	public String relateIpcId;		// middle part of the linked camera's DID
	public int zoneNum;
	public String alarmCodeName;
	public String alarmTime;
	public String alarmSubDevAlias;	// zone name
}
