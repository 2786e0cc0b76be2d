/*
 * Opens the system and phone grid entries, checks the first values read from the panel, edits rows
 * and switches, and saves. It then reads the values back on a reopened screen. rowText gives the
 * caption and value joined by a space, so endsWith(" 30") tests the value alone.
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

/** Manage tab: the panel's system parameters (GetSys/SetSys) and phone parameters (GetPhone/SetPhone). */
@RunWith(RobolectricTestRunner.class)
public class SystemPhoneSettingsTest {
    /**
     * Closes the control channel the screens opened after every test, so no test inherits it.
     */
    @After
    public void close() {
        DeviceTab.close();
    }

    @Test
    public void systemParametersAreReadAndSaved() {
        Activity system = ManageTab.openGridEntry(2);
        assertEquals(SettingSystemActivity.class, system.getClass());
        AdapterView<?> rows = rows(system);
        assertTrue(rowText(rows, 0).endsWith(" 30"));
        assertTrue(switchOf(rows, 3).isSelect());
        edit(system, tap(system, rows, 0), "45");
        // Row 3 was read as on, so the slide turns it off; the reopened screen must show it off.
        ManageTab.slide(switchOf(rows, 3));
        ManageTab.save(system);
        assertEquals(system.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        rows = rows(ManageTab.reopen(system));
        assertTrue(rowText(rows, 0).endsWith(" 45"));
        assertFalse(switchOf(rows, 3).isSelect());
    }

    @Test
    public void phoneParametersAreReadAndSaved() {
        Activity phone = ManageTab.openGridEntry(3);
        assertEquals(SettingPhoneActivity.class, phone.getClass());
        AdapterView<?> rows = rows(phone);
        assertTrue(rowText(rows, 0).endsWith(" 5"));
        edit(phone, tap(phone, rows, 0), "9");
        // Row 2 is edited as well as row 0, so one save carries two changed values.
        edit(phone, tap(phone, rows, 2), "654321");
        ManageTab.save(phone);
        assertEquals(phone.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        rows = rows(ManageTab.reopen(phone));
        assertTrue(rowText(rows, 0).endsWith(" 9"));
        // Both values are read from a screen opened afresh, not from the rows that were edited.
        assertTrue(rowText(rows, 2).endsWith(" 654321"));
    }
}
