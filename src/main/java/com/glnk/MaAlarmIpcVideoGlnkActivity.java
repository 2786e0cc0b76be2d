package com.glnk;

import android.os.Bundle;

import com.MaApplication;
import com.calneza.R;
import com.util.PushUtil;

/**
 * Alarm video of a -KNLG camera, opened by MaApplication.popupAlarmNormal for an alarm on a zone
 * linked to it (IT_DEV_ID, ALARM_ZONE, ALARM_ZONE_NAME, ALARM_CID, ALARM_TIME). It plays the
 * camera as MaIpcVideoGlnkActivity does, records on its own as an alarm video does, shows the
 * alarm in the title, and stops the alarm sound when it closes.
 */
public class MaAlarmIpcVideoGlnkActivity extends MaIpcVideoGlnkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StructAlarmInfo stAlarmInfo = null;
		try {
			stAlarmInfo = PushUtil.getAlarmInfo(getIntent());
			m_strGlnkId = stAlarmInfo.relateIpcId;
		} catch (Exception e) {
			// getAlarmInfo throws for a CID that AlarmDef lacks; the camera still plays.
			e.printStackTrace();
		}
		m_strFromActivity = "ALARM";
		super.onCreate(savedInstanceState);

		String strZone = getString(R.string.alarm_zone) + getIntent().getIntExtra("ALARM_ZONE", -1);
		if (null == stAlarmInfo) {
			setTitle(getString(R.string.alarm_wrong) + " " + strZone);
		} else {
			// As MaDeviceAlarmDialogActivity names a zone: "Zone Door(3)".
			if (null != stAlarmInfo.alarmSubDevAlias && !stAlarmInfo.alarmSubDevAlias.equals("")) {
				strZone = getString(R.string.alarm_zone) + stAlarmInfo.alarmSubDevAlias + "(" + stAlarmInfo.zoneNum + ")";
			}
			setTitle(stAlarmInfo.alarmCodeName + " " + strZone + " " + stAlarmInfo.alarmTime);
		}
	}

	@Override
	protected void onDestroy() {
		MaApplication.stopPlaySound();
		super.onDestroy();
	}
}
