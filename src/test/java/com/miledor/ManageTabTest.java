/*
 * Checks what the Manage tab offers for each panel type set through ManageTab.open: wired by
 * default, devType=1 and devType=2. assertGrid clicks every grid cell in turn and compares the
 * activity each click asks to start, so both the cell count and their order are pinned down. The
 * bottom button must open the version screen, or on a devType=1 panel a screen of other actions
 * whose second row reboots the panel. DeviceTab.close ends the session after each test.
 */
package com.miledor;

import static com.miledor.ManageTab.rowText;
import static com.miledor.ManageTab.rows;
import static com.miledor.ManageTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;

import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.sim.SimPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Manage tab's grid and its bottom button, for wired, WiFi and max panels; the panel's version and reboot. */
@RunWith(RobolectricTestRunner.class)
public class ManageTabTest {
    @After
    public void close() {
        DeviceTab.close();
    }

    /** The screen each grid entry opens, in order. */
    private static void assertGrid(Activity manage, Class<?>... screens) {
        AdapterView<?> grid = (AdapterView<?>) manage.findViewById(R.id.gv_setting);
        // The count is compared first, so an extra or missing cell fails even when the listed ones
        // match.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            // Reading the next started intent also takes it off Robolectric's queue, so each click
            // is compared with its own start; the screen itself is never built.
            assertEquals(screens[i].getName(),
                    shadowOf(manage).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void wiredPanelGridAndVersion() {
        Activity manage = ManageTab.open();
        assertGrid(manage, SettingCenterActivity.class, SettingNetWorkActivity.class, SettingSystemActivity.class,
                SettingPhoneActivity.class, SettingWirelessActivity.class, SettingZoneActivity.class,
                SettingRfidActivity.class, SettingAlarmActivity.class, SettingAlarmGprsActivity.class,
                SettingTimeDefenseActivity.class, SettingEmailActivity.class, SettingTimeServerActivity.class);
        manage.findViewById(R.id.btn_ctrl).performClick();
        Activity about = DeviceTab.next(manage);
        assertEquals(SettingAboutVersionActivity.class, about.getClass());
        // Rows 0 and 1 must end with the dev and version settings that SimPanel reports for the
        // panel.
        assertTrue(rowText(rows(about), 0).endsWith(" " + SimPanel.setting("dev")));
        assertTrue(rowText(rows(about), 1).endsWith(" " + SimPanel.setting("version")));
    }

    @Test
    public void maxPanelGridLeavesOutCardsAndEmail() {
        Activity manage = ManageTab.open("devType=2");
        assertGrid(manage, SettingCenterActivity.class, SettingNetWorkActivity.class, SettingSystemActivity.class,
                SettingPhoneActivity.class, SettingWirelessActivity.class, SettingZoneActivity.class,
                SettingAlarmActivity.class, SettingAlarmGprsActivity.class, SettingTimeDefenseActivity.class,
                SettingTimeServerActivity.class);
        manage.findViewById(R.id.btn_ctrl).performClick();
        assertEquals(SettingAboutVersionActivity.class, DeviceTab.next(manage).getClass());
    }

    @Test
    public void gridWithoutGestureLockOpensTheCellsAMaxPanelShows() {
        // The devType=2 login sets the panel that the plain grid is built against. Its seventh
        // cell opens SettingAlarmInfoActivity, where the gesture-locked menu opens
        // SettingAlarmActivity.
        ManageTab.open("devType=2");
        Activity grid = Robolectric.buildActivity(SettingMainGridViewActivity.class).setup().get();
        assertGrid(grid, SettingCenterActivity.class, SettingNetWorkActivity.class, SettingSystemActivity.class,
                SettingPhoneActivity.class, SettingWirelessActivity.class, SettingZoneActivity.class,
                SettingAlarmInfoActivity.class, SettingAlarmGprsActivity.class, SettingTimeDefenseActivity.class,
                SettingTimeServerActivity.class);
    }

    @Test
    public void wifiPanelOthersShowVersionAndReboot() {
        Activity manage = ManageTab.open("devType=1");
        // On a devType=1 panel, cell 1 opens SettingNetConfigActivity instead of
        // SettingNetWorkActivity.
        assertEquals(SettingNetConfigActivity.class, tap(manage, (AdapterView<?>) manage.findViewById(R.id.gv_setting), 1).getClass());
        manage.findViewById(R.id.btn_ctrl).performClick();
        Activity others = DeviceTab.next(manage);
        assertEquals(SettingOthersActivity.class, others.getClass());
        assertEquals(SettingAboutVersionActivity.class, tap(others, rows(others), 0).getClass());

        // Row 1 of the others screen opens a confirmation dialog, not a screen, so the tap that
        // starts no screen is used.
        ManageTab.tap(rows(others), 1);
        // The reboot is confirmed with the "sure" button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        // load lets the panel answer the reboot before the toast is checked.
        DeviceTab.load();
        assertEquals(others.getString(R.string.setting_reboot_success), ShadowToast.getTextOfLatestToast());
    }
}
