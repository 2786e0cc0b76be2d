/*
 * Tests learning of wireless devices. The Wireless grid entry is opened with optional panel
 * settings and one of its rows is tapped. The screen reached is then driven by clicks, confirm
 * dialogs and long clicks. The FSK screens need a Wi-Fi panel named ST6_WF, whose first Wireless
 * row is the FSK screen. Results are checked in PanelState's lists and in row texts, where rowText
 * joins caption and value with a space.
 */
package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.sim.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Learning wireless devices: Manage tab, Wireless, the learning rows and the FSK panel's screens. */
@RunWith(RobolectricTestRunner.class)
public class WirelessLearningTest {
	private static final int GRID_WIRELESS = 4;

	/**
	 * The Wireless screen, the learning screens and the FSK screens share the lv_setting_system
	 * list id.
	 */
	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lv_setting_system);
	}

	private static Activity openWirelessRow(int row, String... panelSettings) {
		Activity wireless = ManageTab.openGridEntry(GRID_WIRELESS, panelSettings);
		return ManageTab.tap(wireless, list(wireless), row);
	}

	/** The FSK device screen, the only Wireless row of a Wi-Fi panel named ST6_WF. */
	private static Activity openFskDevices() {
		Activity fsk = openWirelessRow(0, "devType=1", "dev=ST6_WF");
		assertEquals(SettingFskWirelessConfigActivity.class, fsk.getClass());
		return fsk;
	}

	/**
	 * Confirms the latest AlertDialog with its positive button, then loads so the list and
	 * PanelState reflect it.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DeviceTab.load();
	}

	@Test
	public void alarmCodeLearningAnswersEachStart() {
		Activity learning = openWirelessRow(3);
		// Starting learning shows the setting_add_alarm toast and sets the start label to
		// all_start.
		learning.findViewById(R.id.iv_config).performClick();
		DeviceTab.load();
		assertEquals(learning.getString(R.string.setting_add_alarm), ShadowToast.getTextOfLatestToast());
		assertEquals(learning.getString(R.string.all_start), ((TextView) learning.findViewById(R.id.tv_start)).getText());

		learning.findViewById(R.id.iv_config).performClick();
		DeviceTab.load();
		// A second start gives a second toast, so each start is answered, not only the first.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void learnedDeviceIsSavedOnThePanel() {
		Activity learning = openWirelessRow(4);
		learning.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		// The panel heard a sensor, for its first free slot (2).
		confirm();
		// Slot 2 is index 1 in GetSensor, and its code shows in row 0 as "Zone 2".
		assertEquals("100200001", PanelState.value("GetSensor", 1, null));
		assertEquals("Zone 2 100200001", ManageTab.rowText(list(learning), 0));
	}

	@Test
	public void fskDevicesAreLearnedAndDeleted() {
		Activity fsk = openFskDevices();
		// Sensors and switch scan, then the panel's six devices read page by page.
		assertEquals(2 + 6, list(fsk).getCount());
		fsk.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		// Learning adds a seventh device to GetWlsList. It appears at list position 8, after the
		// two fixed rows and the six devices.
		assertEquals(7, PanelState.size("GetWlsList"));
		assertEquals("Zone 6 100200001", ManageTab.rowText(list(fsk), 8));

		// Position 2 is the first device after the two fixed rows. After the deletion six devices
		// remain, the first now numbered 1, and the list is back to 2 + 6 rows.
		list(fsk).getOnItemLongClickListener().onItemLongClick(list(fsk), null, 2, 2);
		confirm();
		assertEquals(6, PanelState.size("GetWlsList"));
		assertEquals("1", PanelState.value("GetWlsList", 0, "Num"));
		assertEquals(2 + 6, list(fsk).getCount());
	}

	@Test
	public void fskDeviceStatusIsRead() {
		Activity fsk = openFskDevices();
		// Position 3 is the second device row; its screen's title is the device's code.
		Activity status = ManageTab.tap(fsk, list(fsk), 3);
		assertEquals("000000001", ((TextView) status.findViewById(R.id.tv_title)).getText());
		assertEquals("Device number 1", ManageTab.rowText(list(status), 0));
		// Bat 36 has one decimal place.
		assertEquals("Battery (V) 3.6", ManageTab.rowText(list(status), 1));
		assertEquals("Status Normal", ManageTab.rowText(list(status), 3));
	}

	@Test
	public void switchScanAddsTheFoundSwitch() {
		Activity fsk = openFskDevices();
		Activity scan = ManageTab.tap(fsk, list(fsk), 1);
		// The switch list starts empty; the scan adds one switch to SwList, shown by its address.
		assertEquals(0, list(scan).getCount());
		scan.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		assertEquals(1, PanelState.size("SwList"));
		assertTrue(ManageTab.rowText(list(scan), 0).endsWith("5C:CF:7F:00:00:00"));
	}

	@Test
	public void switchScanEndsItsWaitWhenTheReloadFails() {
		Activity fsk = openFskDevices();
		Activity scan = ManageTab.tap(fsk, list(fsk), 1);
		scan.findViewById(R.id.btn_right).performClick();
		// The panel found a switch, then answers the reload of the list with an error.
		PanelState.refuse("SwList");
		DeviceTab.load();
		// The failed reload gives the wireless_not_found toast, and the waiting dialog is closed
		// rather than left showing.
		assertEquals(scan.getString(R.string.wireless_not_found), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sensorIsRenamedOnThePanel() {
		Activity fsk = openFskDevices();
		Activity sensors = ManageTab.tap(fsk, list(fsk), 0);
		AdapterView<?> sensorList = (AdapterView<?>) sensors.findViewById(R.id.lv_list);
		Activity sensor = ManageTab.tap(sensors, sensorList, 0);
		// Row 2 of the sensor screen shows the zone type caption.
		assertEquals("Zone type Instant", ManageTab.rowText(list(sensor), 2));
		ManageTab.edit(sensor, ManageTab.tap(sensor, list(sensor), 0), "Kitchen");
		sensor.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		// The sensor list shows the new name only after the sensor screen's result is handed back
		// to it.
		DeviceTab.giveBack(sensors, sensor);
		assertEquals("Kitchen", PanelState.value("GetSensorEx", 0, "Name"));
		assertTrue(ManageTab.rowText(sensorList, 0).endsWith("Kitchen"));
	}

	@Test
	public void sensorsLoadAndSaveAgainAfterATimeout() {
		Activity fsk = openFskDevices();
		// Muted before the sensors screen opens, so its first load gets no answer. After the
		// timeout the list still loads, with Sensor 1 in row 0.
		ManageTab.mute();
		Activity sensors = ManageTab.tap(fsk, list(fsk), 0);
		ManageTab.timeOut();
		AdapterView<?> sensorList = (AdapterView<?>) sensors.findViewById(R.id.lv_list);
		assertTrue(ManageTab.rowText(sensorList, 0).endsWith("Sensor 1"));

		Activity sensor = ManageTab.tap(sensors, sensorList, 0);
		ManageTab.mute();
		ManageTab.save(sensor);
		ManageTab.timeOut();
		// After a save that timed out, Save stays visible, and the second save closes the screen.
		assertEquals(View.VISIBLE, sensor.findViewById(R.id.btn_right).getVisibility());
		ManageTab.save(sensor);
		assertTrue(sensor.isFinishing());
	}
}
