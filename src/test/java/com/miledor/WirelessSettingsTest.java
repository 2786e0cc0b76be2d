/*
 * Tests the code editors of the Wireless list screens: remotes in row 0, sensors in row 1 and
 * switches in row 2. Each test reads a code from the panel, edits one device through its editor,
 * and checks the stored value in PanelState. For sensors and switches it also checks the code on a
 * reopened list.
 */
package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.calneza.R;
import com.seldeto.sim.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wireless remotes, sensors and switches: Manage tab, Wireless, one of the first three rows. */
@RunWith(RobolectricTestRunner.class)
public class WirelessSettingsTest {
	private static final int GRID_WIRELESS = 4;

	private static AdapterView<?> list(Activity screen) {
		return (AdapterView<?>) screen.findViewById(R.id.lv_list);
	}

	/** Opens the device list of the given Wireless row. */
	private static Activity openDevices(int row, String... panelSettings) {
		Activity wireless = ManageTab.openGridEntry(GRID_WIRELESS, panelSettings);
		return ManageTab.tap(wireless, (AdapterView<?>) wireless.findViewById(R.id.lv_setting_system), row);
	}

	@Test
	public void sensorCodeIsReadAndSavedOnThePanel() {
		Activity sensors = openDevices(1);
		assertTrue(ManageTab.rowText(list(sensors), 0).endsWith("234567891"));

		Activity editor = ManageTab.tap(sensors, list(sensors), 2);
		// The editor's result is handed to the sensor list, and the code is then stored as
		// GetSensor index 2.
		ManageTab.edit(sensors, editor, "010020030");
		assertEquals("010020030", PanelState.value("GetSensor", 2, null));
		assertTrue(ManageTab.rowText(list(ManageTab.reopen(sensors)), 2).endsWith("010020030"));
	}

	@Test
	public void sensorsLoadAfterAPageRequestTimesOut() {
		Activity wireless = ManageTab.openGridEntry(GRID_WIRELESS);
		// Muted before the sensor list opens, so its page request times out; row 0 must still show
		// the first code.
		ManageTab.mute();
		Activity sensors = ManageTab.tap(wireless, (AdapterView<?>) wireless.findViewById(R.id.lv_setting_system), 1);
		ManageTab.timeOut();
		assertTrue(ManageTab.rowText(list(sensors), 0).endsWith("234567891"));
	}

	@Test
	public void switchCodesAreShownAndSentWithTheMiddleGroupShifted() {
		Activity switches = openDevices(2);
		// The panel holds 345 123 678; the middle group is shown 0x70 higher, modulo 256.
		assertTrue(ManageTab.rowText(list(switches), 0).endsWith("345235678"));

		ManageTab.edit(switches, ManageTab.tap(switches, list(switches), 1), "001020003");
		// On the way back 0x70 is taken off the middle group, modulo 256: 20 - 112 = -92, plus 256
		// gives 164. The outer groups 001 and 003 pass unchanged.
		assertEquals("001164003", PanelState.value("GetSwitch", 1, null));
		assertTrue(ManageTab.rowText(list(ManageTab.reopen(switches)), 1).endsWith("001020003"));
	}

	@Test
	public void maxHostRemoteKeepsCodeAndAreasOnThePanel() {
		Activity remotes = openDevices(0, "devType=2");
		Activity editor = ManageTab.tap(remotes, list(remotes), 0);
		assertEquals(SettingEditParaMaxAreaActivity.class, editor.getClass());
		// Area 1 is the last of the four bits: the panel's 1000 is area 4 alone.
		assertTrue(((CheckBox) editor.findViewById(R.id.cb_area4)).isChecked());
		assertFalse(((CheckBox) editor.findViewById(R.id.cb_area1)).isChecked());

		((CheckBox) editor.findViewById(R.id.cb_area1)).setChecked(true);
		ManageTab.edit(remotes, editor, "200100050");
		assertEquals("200100050", PanelState.value("GetRemoteEx", 0, "Code"));
		assertEquals("1001", PanelState.value("GetRemoteEx", 0, "Area"));
	}
}
