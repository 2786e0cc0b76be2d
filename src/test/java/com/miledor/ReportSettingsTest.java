/*
 * Drives the Manage tab screens that set how the panel reports, through the ManageTab helpers.
 * Each test opens a grid entry, checks the value first shown, changes a row or a switch, saves,
 * and checks the change on a reopened screen. A save the panel takes is shown by the
 * all_ctrl_success toast.
 */
package com.miledor;

import static com.miledor.ManageTab.edit;
import static com.miledor.ManageTab.rowText;
import static com.miledor.ManageTab.rows;
import static com.miledor.ManageTab.switchOf;
import static com.miledor.ManageTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.activity.DeviceTab;
import com.calneza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Manage tab: how the panel reports, by GPRS and by email, and which faults a max panel's keyboards show. */
@RunWith(RobolectricTestRunner.class)
public class ReportSettingsTest {
    /**
     * Runs after every test, so the control channel the opened screens started is closed and does
     * not carry into the next test.
     */
    @After
    public void close() {
        DeviceTab.close();
    }

    @Test
    public void gprsIsReadAndSaved() {
        // Grid entry 8 is GPRS on the default panel. With devType=2 the same place opens timed
        // arming, so a grid number holds for one panel type only.
        Activity gprs = ManageTab.openGridEntry(8);
        // rowText joins a row's caption and value with a space, so endsWith(" internet") tests the
        // value alone.
        assertTrue(rowText(rows(gprs), 0).endsWith(" internet"));
        edit(gprs, tap(gprs, rows(gprs), 0), "web.example");
        ManageTab.save(gprs);
        assertEquals(gprs.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        assertTrue(rowText(rows(ManageTab.reopen(gprs)), 0).endsWith(" web.example"));
    }

    @Test
    public void emailIsReadAndSaved() {
        Activity email = ManageTab.openGridEntry(10);
        AdapterView<?> rows = rows(email);
        assertFalse(switchOf(rows, 0).isSelect());
        ManageTab.slide(switchOf(rows, 0));
        edit(email, tap(email, rows, 1), "smtp.example.com");
        ManageTab.save(email);
        assertEquals(email.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        rows = rows(ManageTab.reopen(email));
        assertTrue(switchOf(rows, 0).isSelect());
        assertTrue(rowText(rows, 1).endsWith(" smtp.example.com"));
    }

    @Test
    public void maxPanelKeyboardFaultsAreReadAndSaved() {
        // On the default panel entry 6 opens the RFID cards. With devType=2 it opens a screen
        // whose second row leads to the keyboard fault switches.
        Activity alarm = ManageTab.openGridEntry(6, "devType=2");
        Activity faults = tap(alarm, rows(alarm), 1);
        assertEquals(SettingFaultDisplayActivity.class, faults.getClass());
        assertFalse(switchOf(rows(faults), 4).isSelect());
        ManageTab.slide(switchOf(rows(faults), 4));
        ManageTab.save(faults);

        // The switch is checked on a reopened screen, so the test sees what was saved and not the
        // switch that was slid.
        assertTrue(switchOf(rows(ManageTab.reopen(faults)), 4).isSelect());
    }
}
