/*
 * Tests the Zone grid entry. Row 0 leads to the zone list, and row 1 to zone groups or, with
 * devType=2, keyboard areas. Lists load in pages kept under lv_list, and each detail screen's rows
 * are under lv_setting_system. A detail is saved with its Save button, and its result is handed
 * back to the list. Several tests mute the panel and time out a request, to show that the screens
 * ask again or still load.
 */
package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.manage.CtrlManage;
import com.seldeto.sim.PanelState;
import com.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Zones, zone groups and keyboard areas: Manage tab, Zone. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSettingsTest {
	private static final int GRID_ZONE = 5;

	private static AdapterView<?> list(Activity screen) {
		return (AdapterView<?>) screen.findViewById(R.id.lv_setting_system);
	}

	private static AdapterView<?> pages(Activity screen) {
		return (AdapterView<?>) screen.findViewById(R.id.lv_list);
	}

	/** Opens the Zone screen's row: 0 the zones, 1 the zone groups or (DevType 2) keyboard areas. */
	private static Activity openZoneRow(int row, String... panelSettings) {
		Activity zone = ManageTab.openGridEntry(GRID_ZONE, panelSettings);
		return ManageTab.tap(zone, list(zone), row);
	}

	@Test
	public void zoneIsRenamedOnThePanel() {
		Activity zones = openZoneRow(0);
		Activity zone = ManageTab.tap(zones, pages(zones), 0);
		assertEquals("Zone type Instant", ManageTab.rowText(list(zone), 1));
		assertEquals("Alarm sound Pulse", ManageTab.rowText(list(zone), 2));

		ManageTab.edit(zone, ManageTab.tap(zone, list(zone), 0), "Front door");
		zone.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		// The list row changes only after the zone screen's result is handed back to it.
		DeviceTab.giveBack(zones, zone);
		assertEquals("Front door", PanelState.value("GetZone", 0, "Name"));
		assertTrue(ManageTab.rowText(pages(zones), 0).endsWith("Front door"));
	}

	@Test
	public void zonesAfterOneListedWithoutANameAreRenamedThemselves() {
		Activity zone = ManageTab.openGridEntry(GRID_ZONE);
		// With zone 0's name removed, the list opens at Zone 2. Its row 0 is then the panel's
		// index 1, and that is the index the rename is saved to.
		PanelState.remove("GetZone", 0, "Name");
		Activity zones = ManageTab.tap(zone, list(zone), 0);
		assertTrue(ManageTab.rowText(pages(zones), 0).endsWith("Zone 2"));
		Activity detail = ManageTab.tap(zones, pages(zones), 0);
		ManageTab.edit(detail, ManageTab.tap(detail, list(detail), 0), "Front door");
		detail.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		DeviceTab.giveBack(zones, detail);
		assertEquals("Front door", PanelState.value("GetZone", 1, "Name"));
		assertTrue(ManageTab.rowText(pages(zones), 0).endsWith("Front door"));
	}

	@Test
	public void zoneTypeAndVoiceShortNamesPickTheirCaptions() {
		String[] local = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ZoneType);
		String[] localShort = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ZoneTypeShort);
		// The panel's own order counts, and a name the app does not know still takes its place.
		assertEquals(Arrays.asList("Fire", "Delay", "unknown", "Instant"),
				StringUtil.matchLocalStr(Arrays.asList("FIR", "DLY", "XYZ", "INS"), localShort, local));
		assertEquals(Arrays.asList("Silent", "Pulse"), StringUtil.matchLocalStr(Arrays.asList("MUT", "PLS"),
				RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.AlarmTypeShort),
				RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.AlarmType)));
	}

	@Test
	public void maxHostZoneKeepsItsAreasOnThePanel() {
		Activity zones = openZoneRow(0, "devType=2");
		Activity zone = ManageTab.tap(zones, pages(zones), 1);
		// On a max panel, row 1 of the zone screen is its area, edited as a four-digit string.
		assertEquals("Area", ManageTab.rowText(list(zone), 1));
		// "0011" is areas 2 and 1, since the last digit is area 1.
		ManageTab.edit(zone, ManageTab.tap(zone, list(zone), 1), "0011");
		zone.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		assertEquals("0011", PanelState.value("GetZone", 1, "Area"));
	}

	@Test
	public void zoneGroupIsSavedOnThePanel() {
		Activity groups = openZoneRow(1);
		assertEquals(SettingZoneGroupActivity.class, groups.getClass());
		Activity group = ManageTab.tap(groups, pages(groups), 2);
		// Row 0 of group 2 sets its first zone, stored as Zone1 of GetOverlapZone index 2.
		ManageTab.edit(group, ManageTab.tap(group, list(group), 0), "3");
		group.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		DeviceTab.giveBack(groups, group);
		assertEquals("3", PanelState.value("GetOverlapZone", 2, "Zone1"));
	}

	@Test
	public void zoneGroupIsSavedByPressingSaveAgainAfterATimeout() {
		Activity groups = openZoneRow(1);
		Activity group = ManageTab.tap(groups, pages(groups), 2);
		ManageTab.edit(group, ManageTab.tap(group, list(group), 0), "3");
		// Muted so the first save times out; the second save must then store the group.
		ManageTab.mute();
		ManageTab.save(group);
		ManageTab.timeOut();
		ManageTab.save(group);
		assertEquals("3", PanelState.value("GetOverlapZone", 2, "Zone1"));
	}

	@Test
	public void keyboardAreasAreSavedOnThePanel() {
		Activity keyboards = openZoneRow(1, "devType=2");
		assertEquals(SettingZoneKeyboardActivity.class, keyboards.getClass());
		// Keyboard 3 is edited straight from the list with no detail screen, and the success toast
		// follows the save.
		ManageTab.edit(keyboards, ManageTab.tap(keyboards, pages(keyboards), 3), "0110");
		assertEquals("0110", PanelState.value("GetKeyboard", 3, "Area"));
		assertEquals(keyboards.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyboardAreasLoadAfterTheirRequestTimesOut() throws InterruptedException {
		Activity zone = ManageTab.openGridEntry(GRID_ZONE, "devType=2");
		ManageTab.mute();
		Activity keyboards = ManageTab.tap(zone, list(zone), 1);
		// iv_more shows while the list waits. startRun and a real 15.5 s sleep let the request
		// time out before the load.
		assertEquals(View.VISIBLE, keyboards.findViewById(R.id.iv_more).getVisibility());
		CtrlManage.getSingleton().startRun();
		Thread.sleep(15500);
		DeviceTab.load();
		// Once the list is filled, iv_more is hidden.
		assertEquals(4 + 1, pages(keyboards).getCount());
		assertEquals(View.INVISIBLE, keyboards.findViewById(R.id.iv_more).getVisibility());
	}

	@Test
	public void zonePageThatTimesOutIsAskedForAgain() {
		Activity zone = ManageTab.openGridEntry(GRID_ZONE);
		ManageTab.mute();
		// The zone list's first page gets no answer. After the timeout row 0 still shows Zone 1,
		// so the page was asked for again.
		Activity typesUnanswered = ManageTab.tap(zone, list(zone), 0);
		ManageTab.timeOut();
		assertTrue(ManageTab.rowText(pages(typesUnanswered), 0).endsWith("Zone 1"));

		Activity zones = openZoneRow(0);
		AdapterView<?> rows = pages(zones);
		int shown = rows.getCount();
		ManageTab.mute();
		// Selecting the second-to-last row asks for the next page. The panel is muted, so the
		// count stays as it was.
		rows.setSelection(shown - 2);
		DeviceTab.load();
		assertEquals(shown, rows.getCount());
		ManageTab.timeOut();
		// After the timeout the same selection asks again, and this time the list grows.
		rows.setSelection(shown - 2);
		DeviceTab.load();
		assertTrue(rows.getCount() > shown);
	}
}
