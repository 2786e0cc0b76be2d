/*
 * Shows a grid of settings cells and opens the screen mapped to the tapped cell. onCreate builds
 * that mapping from the logged-in device type: each key is a cell position written as a decimal
 * string, and each value is the activity class to start. The click listener reads the map only
 * when a cell is tapped, so filling the map after the listener is attached still works. The back
 * key sends the whole task to the background instead of closing this screen.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSettingGridViewAdapter;
import com.calneza.R;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

public class SettingMainGridViewActivity extends MaBaseActivity {

	/**
	 * Keys are positions made with String.valueOf, so every lookup must build its key the same
	 * way; a position with no entry yields a null class.
	 */
	HashMap<String, Class<?>> m_hmGoToClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("MainGridViewSettingActivity()");
		setContentView(R.layout.activity_ma_setting_host_gridview);

		GridView gridView = (GridView) findViewById(R.id.gv_setting);
		gridView.setAdapter(new MaSettingGridViewAdapter(this));
		// A drawable of color 0 is fully transparent, so tapped cells get no visible selector
		// highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Intent intent = new Intent();
				// The grid position becomes the key, so cell N opens whatever class was stored
				// under "N" below.
				intent.setClass(SettingMainGridViewActivity.this, m_hmGoToClass.get(String.valueOf(pos)));
				startActivity(intent);
				SettingMainGridViewActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		m_hmGoToClass = new HashMap<String, Class<?>>();
		m_hmGoToClass.put(String.valueOf(0), SettingCenterActivity.class);
		// Device type 1 changes only the target of cell 1. Device type 2 hides the Rfid and Email
		// cells, so the cells after them move up, as in the adapter's order.
		if (SharedPreferencesUtil.getLoginDevType() == 1) {
			m_hmGoToClass.put(String.valueOf(1), SettingNetConfigActivity.class);
		} else {
			m_hmGoToClass.put(String.valueOf(1), SettingNetWorkActivity.class);
		}
		m_hmGoToClass.put(String.valueOf(2), SettingSystemActivity.class);
		m_hmGoToClass.put(String.valueOf(3), SettingPhoneActivity.class);
		m_hmGoToClass.put(String.valueOf(4), SettingWirelessActivity.class);
		m_hmGoToClass.put(String.valueOf(5), SettingZoneActivity.class);
		// Worked trace: for device type 2, AlarmInfo gets 6, Gprs 7, TimeDefense 8 and TimeServer
		// 9; for any other type, Rfid gets 6, AlarmInfo 7, Gprs 8, TimeDefense 9, Email 10 and
		// TimeServer 11.
		int index = 6;
		if (SharedPreferencesUtil.getLoginDevType() != 2) {
			m_hmGoToClass.put(String.valueOf(index++), SettingRfidActivity.class);
		}
		m_hmGoToClass.put(String.valueOf(index++), SettingAlarmInfoActivity.class);
		m_hmGoToClass.put(String.valueOf(index++), SettingAlarmGprsActivity.class);
		m_hmGoToClass.put(String.valueOf(index++), SettingTimeDefenseActivity.class);
		if (SharedPreferencesUtil.getLoginDevType() != 2) {
			m_hmGoToClass.put(String.valueOf(index++), SettingEmailActivity.class);
		}
		// No increment here because no cell follows the last one.
		m_hmGoToClass.put(String.valueOf(index), SettingTimeServerActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check limits this to the first press, so holding the key does not fire
		// it again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Skipping super means the default back handling never starts, so the activity stays
			// alive behind the moved task.
			moveTaskToBack(true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
