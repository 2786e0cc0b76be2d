/*
 * Tests the Device tab against SimPanel after a login: the status line and its four buttons, the
 * mapping of broadcast status values to labels, area arming on a DevType 2 panel (which opens
 * MaIndexExActivity), and the local alarm log. Each button press is followed by a pause and resume
 * so that the tab queries the panel again. After each test DeviceTab.close shuts the session's
 * channels.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.R;
import com.database.MaDataBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Device tab against the stand-in panel: status and the four buttons, a DevType 2 panel's areas, the local alarm log. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    /**
     * Each test assigns this before shownStatus, press or comeBack, all of which read it.
     */
    private ActivityController<? extends Activity> tab;

    @After
    public void close() {
        DeviceTab.close();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Builds the expected status line as the prefix string followed by the state label, in the
     * same form tv_status is compared against.
     */
    private static String status(int label) {
        return text(R.string.device_index_status) + text(label);
    }

    private String shownStatus() {
        return ((TextView) tab.get().findViewById(R.id.tv_status)).getText().toString();
    }

    /** Comes back to the tab, which asks the panel for its status again. */
    private void comeBack() {
        tab.pause().resume();
        // Settling gives the panel's status reply time to arrive before tv_status is read.
        AppSession.settle();
    }

    private void press(int button) {
        tab.get().findViewById(button).performClick();
        AppSession.settle();
    }

    @Test
    public void theFourButtonsSetThePanelStatus() {
        tab = DeviceTab.open();
        assertTrue(tab.get().getClass() == MaIndexActivity.class);
        assertEquals(status(R.string.all_system_disarm), shownStatus());
        // The order matters because each press starts from the state the previous one left:
        // disarmed, then arm, then stay, then clear (still stay), then disarm.
        int[][] pressed = { { R.id.btn_leaveDefense, R.string.all_system_arm },
                { R.id.btn_stayDefense, R.string.all_system_stay },
                // Clearing the alarm keeps the arm state.
                { R.id.btn_clearAlarm, R.string.all_system_stay },
                { R.id.btn_cancelDefense, R.string.all_system_disarm } };
        for (int[] p : pressed) {
            press(p[0]);
            // The success toast is checked before returning, so a refused command fails here
            // rather than at the status check.
            assertEquals(text(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
            comeBack();
            assertEquals(status(p[1]), shownStatus());
        }
    }

    @Test
    public void statusValuesShowTheirLabels() {
        // The screen is built from an empty Intent with no login, so the status line changes only
        // through the broadcasts below. The values 1 and 3 both map to the disarm label.
        tab = Robolectric.buildActivity(MaIndexActivity.class).setup();
        int[][] shown = { { 0, R.string.all_system_arm }, { 1, R.string.all_system_disarm },
                { 2, R.string.all_system_stay }, { 3, R.string.all_system_disarm } };
        for (int[] s : shown) {
            tab.get().sendBroadcast(new Intent("ARM_STATUS_CHANGED").putExtra("ARM_STATUS", s[0]));
            AppSession.settle();
            assertEquals(status(s[1]), shownStatus());
        }
    }

    @Test
    public void aDevType2PanelArmsTheChosenAreas() {
        // The property is set only for the open call and is cleared in finally, so it never
        // reaches other tests, even when open throws.
        System.setProperty("panel.devType", "2");
        try {
            tab = DeviceTab.open();
        } finally {
            System.clearProperty("panel.devType");
        }
        assertTrue(tab.get() instanceof MaIndexExActivity);
        press(R.id.btn_leaveDefense);
        AlertDialog areas = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = areas.getListView();
        // Positions 2 and 3 of the area list are checked before the positive button confirms the
        // choice.
        choices.performItemClick(null, 2, 2);
        choices.performItemClick(null, 3, 3);
        areas.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSession.settle();
        comeBack();
        assertEquals(status(R.string.all_system_arm), shownStatus());

        // The panel's event log tells the areas it armed: the last character is area 1.
        Activity log = DeviceTab.openRow(tab.get(), 2);
        ListView entries = log.findViewById(R.id.lv_list);
        assertEquals(text(R.string.alarm_3401), ((TextView) entries.getChildAt(0).findViewById(R.id.tv_log_event)).getText());
        assertEquals("0011", ((TextView) entries.getChildAt(0).findViewById(R.id.tv_log_area)).getText());
    }

    @Test
    public void theAlarmLogListsNewestFirstAndIsClearedAfterAsking() {
        tab = DeviceTab.open();
        // Stored as PushService stores the alarms it receives.
        MaDataBase db = new MaDataBase(tab.get());
        if (!db.isTableExist(MaDataBase.TABLE_ALARM_LOG)) {
            db.createTableAlarmLog();
        }
        // The rows are inserted out of date order. The list must sort them newest first: 01.03
        // (1999), then 01.02 (3401), then 01.01 (1120).
        db.insertAlarmLogsData("1120", "2024.01.01.08.00.00", "0", "");
        db.insertAlarmLogsData("1999", "2024.01.03.08.00.00", "7", "Garage");
        db.insertAlarmLogsData("3401", "2024.01.02.08.00.00", "0", "");
        Activity logs = DeviceTab.openRow(tab.get(), 3);
        ListView rows = logs.findViewById(R.id.lv_setting_system);
        // The title shows the name when one is stored ("Garage") and otherwise the third value
        // ("0"). Code 1999 is expected to show the alarm_wrong text.
        String[][] shown = { { "Garage", text(R.string.alarm_wrong) }, { "0", text(R.string.alarm_3401) },
                { "0", text(R.string.alarm_1120) } };
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_log_title)).getText().toString());
            assertEquals(shown[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_log_content)).getText().toString());
        }

        logs.findViewById(R.id.btn_right).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_dialog_negative).performClick();
        // Declining keeps all three rows.
        assertEquals(3, rows.getAdapter().getCount());
        logs.findViewById(R.id.btn_right).performClick();
        // The latest dialog is fetched again instead of reusing the declined one.
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(ask.isShowing());
        assertEquals(0, rows.getAdapter().getCount());
    }
}
