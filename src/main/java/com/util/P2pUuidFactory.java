package com.util;

import android.content.Context;

import java.util.Date;

/**
 * Universally Unique Identifier for the Device
 * <p/>
 * 모든 디바이스를 식별하기 위함.
 * 식별값을 생성해서 SharedPreference 로 저장해서 사용함.
 * <p/>
 * UUID 최초 생성 기준 조건 : UUID값이 없고, SharedPrefrence에 값이 없는 경우
 * 한번 생성되면 재사용함.
 */

public class P2pUuidFactory {

	protected static final String PREFS_FILE = "com.smart";
	protected static final String PREFS_DEVICE_ID = "P2P_UUID";
	protected static String strUuid = null;

	public P2pUuidFactory(Context context) {

		// The id is created once per process and shared by every instance. SharedPreferences keeps
		// it across restarts.
		if (strUuid == null) {
			synchronized (P2pUuidFactory.class) {
				if (strUuid == null) {

					// Check SharefPreference
					strUuid = SharedPreferencesUtil.getDeviceUuid();

					if (strUuid == null) {

						// Generate New UUID Manually
						Date date = new Date();
						// getYear counts from 1900, so the offset 114 maps one year to 'a' and
						// each later year to the next letter. Months 0-11 become 'a'..'l'.
						int int_char1 = date.getYear() - 114 + 0x61;
						int int_char2 = date.getMonth() + 0x61;
						int date_int =date.getDate();
						// 날짜를 한 글자로 표현: 26일 이후는 대문자 사용
						char char_date;
						// Days 1-26 map to 'a'..'z'. Days 27-31 map to 'C'..'G'.
						if(date_int > 26)
							char_date = (char)(date_int - 25 + 0x41);
						else
							char_date = (char)(date_int - 1 + 0x61);

						// Generate Unique Key via NanoTime
						int int_nanotime = (int)System.nanoTime();
						// The result is "ma10", then the year, month and day characters, then 1 to
						// 8 unpadded hex digits of the low 32 bits of nanoTime.
						strUuid = "ma" + "1" + "0" + (char) int_char1 + (char) int_char2 + char_date + Integer.toHexString(int_nanotime);

						SharedPreferencesUtil.saveDeviceUuid(strUuid);
					}

				}
			}
		}
	}


	public String getP2pUuid() {
		return strUuid;
	}


}
