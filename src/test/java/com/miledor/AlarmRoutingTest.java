/*
 * Drives the Manage tab from the alarm grid entry to its event list and then to one event's
 * reporting routes. It slides the email switch of the second event, "Fire alarm", to on and
 * presses Save. It then checks through PanelState that GetSendby entry 1 has Email "T" and entry 0
 * still has "F".
 */
package com.miledor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.sim.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alarm-event routing: Manage tab, Alarm, the events and how each one is reported. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRoutingTest {
	/**
	 * Grid position 7 opens SettingAlarmActivity on a wired panel, the order that ManageTabTest's
	 * wiredPanelGridAndVersion pins down.
	 */
	private static final int GRID_ALARM = 7;

	@Test
	public void eventIsReportedByEmailOnceSwitchedOn() {
		Activity alarm = ManageTab.openGridEntry(GRID_ALARM);
		Activity events = ManageTab.tap(alarm, (AdapterView<?>) alarm.findViewById(R.id.lv_setting_system), 0);
		AdapterView<?> eventList = (AdapterView<?>) events.findViewById(R.id.lv_list);
		// The panel's CIDs 1100 and 1110 under their names.
		assertEquals("Medical alarm", ManageTab.rowText(eventList, 0));
		assertEquals("Fire alarm", ManageTab.rowText(eventList, 1));

		Activity routes = ManageTab.tap(events, eventList, 1);
		AdapterView<?> routeList = (AdapterView<?>) routes.findViewById(R.id.lv_setting_system);
		// Tel, SMS, network, email: the user slides the email switch on.
		View email = routeList.getChildAt(3).findViewById(R.id.sbtn_zone_bypass);
		email.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Releasing at x 1000, far right of the press at x 1, moves the switch to its on side.
		email.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1000, 1, 0));
		routes.findViewById(R.id.btn_right).performClick();
		// load lets the save reach the panel and its answer come back before PanelState is read.
		DeviceTab.load();
		assertEquals("T", PanelState.value("GetSendby", 1, "Email"));
		assertEquals("F", PanelState.value("GetSendby", 0, "Email"));
	}
}
