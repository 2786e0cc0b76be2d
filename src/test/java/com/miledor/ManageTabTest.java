package com.miledor;

import static com.miledor.ManageScreens.layout;
import static com.miledor.ManageScreens.next;
import static com.miledor.ManageScreens.rowValue;
import static com.miledor.ManageScreens.tapRow;
import static com.miledor.ManageScreens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;

import com.calneza.R;
import com.seldeto.sim.SimPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The Manage tab's grid and its bottom button, for wired, WiFi and max panels; the panel's version and reboot. */
@RunWith(RobolectricTestRunner.class)
public class ManageTabTest {
    @After
    public void close() {
        ManageScreens.close();
    }

    /** The screen each grid entry opens, in order. */
    private static void assertGrid(SettingMenuWithGestureLockActivity manage, List<Class<?>> screens) {
        GridView grid = manage.findViewById(R.id.gv_setting);
        assertEquals(screens.size(), grid.getAdapter().getCount());
        for (int i = 0; i < screens.size(); i++) {
            grid.performItemClick(null, i, i);
            assertEquals(screens.get(i).getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wiredPanelGridAndVersion() {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(0);
        assertGrid(manage, Arrays.<Class<?>>asList(SettingCenterActivity.class, SettingNetWorkActivity.class,
                SettingSystemActivity.class, SettingPhoneActivity.class, SettingWirelessActivity.class,
                SettingZoneActivity.class, SettingRfidActivity.class, SettingAlarmActivity.class,
                SettingAlarmGprsActivity.class, SettingTimeDefenseActivity.class, SettingEmailActivity.class,
                SettingTimeServerActivity.class));
        manage.findViewById(R.id.btn_ctrl).performClick();
        SettingAboutVersionActivity about = next(manage, SettingAboutVersionActivity.class);
        assertEquals("SIM-PANEL-100", rowValue(about, 0));
        assertEquals(SimPanel.setting("version"), rowValue(about, 1));
    }

    @Test
    public void maxPanelGridLeavesOutCardsAndEmail() {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(2);
        assertGrid(manage, Arrays.<Class<?>>asList(SettingCenterActivity.class, SettingNetWorkActivity.class,
                SettingSystemActivity.class, SettingPhoneActivity.class, SettingWirelessActivity.class,
                SettingZoneActivity.class, SettingAlarmActivity.class, SettingAlarmGprsActivity.class,
                SettingTimeDefenseActivity.class, SettingTimeServerActivity.class));
        manage.findViewById(R.id.btn_ctrl).performClick();
        next(manage, SettingAboutVersionActivity.class);
    }

    @Test
    public void wifiPanelOthersShowVersionAndReboot() {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(1);
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, 1, 1);
        next(manage, SettingNetConfigActivity.class);
        manage.findViewById(R.id.btn_ctrl).performClick();
        SettingOthersActivity others = next(manage, SettingOthersActivity.class);
        tapRow(others, 0);
        next(others, SettingAboutVersionActivity.class);

        tapRow(others, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The reboot is confirmed with the "sure" button.
        ask.findViewById(R.id.btn_dialog_negative).performClick();
        layout();
        assertTrue(toasted(R.string.setting_reboot_success));
    }
}
