/*
 * Drives the panel's time screen and its timed arming screens through the dialogs they raise: date
 * and time pickers, hour and minute wheels, and day, status and area choices. Wheels are turned by
 * dispatching drag events until they show the wanted value. Each dialog step is followed by
 * DeviceTab.load() before the next dialog is looked up. Checks read rows of reopened screens and
 * values in PanelState. Two tests stop or close CtrlManage to see a save or a load that gets no
 * answer.
 */
package com.miledor;

import static com.miledor.ManageTab.edit;
import static com.miledor.ManageTab.rowText;
import static com.miledor.ManageTab.rows;
import static com.miledor.ManageTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.manage.CtrlManage;
import com.seldeto.sim.PanelState;
import com.view.time.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage tab: the panel's time, time zone and time server, and its timed arming. */
@RunWith(RobolectricTestRunner.class)
public class TimeSettingsTest {
    /**
     * Grid entry 9 on the default panel; the max panel's timed arming is at entry 8 with
     * devType=2.
     */
    private static final int GRID_TIMED_ARMING = 9;

    @After
    public void close() {
        DeviceTab.close();
    }

    /**
     * Returns the AlertDialog held by the DialogFragment with the given tag. DeviceTab.load() is
     * called first, so the lookup follows the click that opens the fragment.
     */
    private static AlertDialog picker(SettingTimeServerActivity time, String tag) {
        DeviceTab.load();
        return (AlertDialog) ((DialogFragment) time.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void timeZoneServerAndClockAreSaved() {
        SettingTimeServerActivity time = (SettingTimeServerActivity) ManageTab.openGridEntry(11);
        AdapterView<?> rows = rows(time);
        String[] zones = time.getResources().getStringArray(R.array.TimeGMT);
        // Index 12 of TimeGMT is the zone first shown; the test later picks index 20 and expects
        // that caption back.
        assertTrue(rowText(rows, 2).endsWith(" " + zones[12]));
        edit(time, tap(time, rows, 1), "pool.example");
        Activity zoneList = tap(time, rows, 2);
        ManageTab.tap(rows(zoneList), 20);
        DeviceTab.giveBack(time, zoneList);

        // The clock row asks for the date, then the time.
        ManageTab.tap(rows, 3);
        AlertDialog date = picker(time, SettingTimeServerActivity.DATEPICKER_TAG);
        ((DatePicker) shadowOf(date).getView()).updateDate(2030, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog clock = picker(time, SettingTimeServerActivity.TIMEPICKER_TAG);
        // The time dialog's view is a group whose first child is the TimePicker.
        TimePicker timePicker = (TimePicker) ((ViewGroup) shadowOf(clock).getView()).getChildAt(0);
        timePicker.setHour(7);
        timePicker.setMinute(8);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceTab.load();
        // The row shows seconds as 00, since only hour and minute were set.
        assertTrue(rowText(rows, 3).endsWith(" 2030-05-06 07:08:00"));
        ManageTab.save(time);

        rows = rows(ManageTab.reopen(time));
        assertTrue(rowText(rows, 1).endsWith(" pool.example"));
        assertTrue(rowText(rows, 2).endsWith(" " + zones[20]));
        // After the reopen only the date, hours and minutes are checked, with contains, leaving
        // the seconds out.
        assertTrue(rowText(rows, 3).contains(" 2030-05-06 07:08"));
    }

    /** Drags a wheel up, as a finger does, until it shows the value. */
    private static void spin(WheelView wheel, int value) {
        // Starts half way down the wheel. Each move is 5 pixels up and 100 ms after the last, and
        // the wheel is checked after every move, so the drag stops on the first step that shows
        // the value. Up to 10000 moves are made.
        float y = wheel.getHeight() / 2f;
        long t = 0;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 10000 && wheel.getCurrentItem() != value; i++) {
            t += 100;
            y -= 5;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The lift comes 1000 ms after the last move, at the same spot, ending the drag where the
        // wheel stopped.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Sets the time on the wheel dialog that is showing and confirms it. */
    private static void pickTime(int hour, int minute) {
        // The wheel dialog is the latest dialog shown. Hour is spun before minute, and OK then
        // confirms both.
        Dialog wheels = ShadowDialog.getLatestDialog();
        DeviceTab.load();
        spin((WheelView) wheels.findViewById(R.id.hour), hour);
        spin((WheelView) wheels.findViewById(R.id.minute), minute);
        wheels.findViewById(R.id.btn_ok).performClick();
        DeviceTab.load();
    }

    /**
     * Presses OK on an AlertDialog and loads, so the next dialog it opens can be fetched as the
     * latest.
     */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceTab.load();
    }

    /** The times a timed arming row shows, arm and disarm (or status), as "22:00 07:00". */
    private static String times(AdapterView<?> rows, int position) {
        // Builds a fresh row view with no view to reuse and joins its two text fields with one
        // space.
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.tv_content)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_content2)).getText();
    }

    @Test
    public void timedArmingIsReadAndSaved() {
        Activity defense = ManageTab.openGridEntry(GRID_TIMED_ARMING);
        // The default panel lists four timed arming rows.
        assertEquals(4, rows(defense).getAdapter().getCount());
        ManageTab.tap(rows(defense), 1);
        // Row 1 asks for the arm time, then the disarm time, then the days.
        pickTime(21, 30);
        pickTime(6, 45);
        // Then the days: Sunday (the first digit) is taken off.
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(days).getView().findViewById(R.id.cb_sun).performClick();
        confirm(days);

        AdapterView<?> rows = rows(ManageTab.reopen(defense));
        assertEquals("21:30 06:45", times(rows, 1));
        // Row 0 keeps its 22:00 07:00, so saving changes only the row edited.
        assertEquals("22:00 07:00", times(rows, 0));
        assertEquals("0111100", PanelState.value("GetDefense", 1, "Week"));
    }

    @Test
    public void maxPanelTimedArmingSetsStatusAndAreas() {
        Activity defense = ManageTab.openGridEntry(8, "devType=2");
        assertEquals(SettingTimeDefenseActivity.class, defense.getClass());
        // On the max panel, row 2 takes one time, then a status, then the areas.
        ManageTab.tap(rows(defense), 2);
        pickTime(20, 15);
        // Then what the panel does at that time, and in which areas.
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        // Status item 2 is the stay caption the row shows afterwards.
        shadowOf(status).clickOnItem(2);
        confirm(status);
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        // Area item 2 is area 3. The four digits run from area 4 down to area 1, so "1100" is
        // areas 4 and 3.
        shadowOf(areas).clickOnItem(2);
        confirm(areas);

        assertEquals("20:15 " + defense.getString(R.string.all_system_stay), times(rows(ManageTab.reopen(defense)), 2));
        // Area 3 joins area 4, which the panel had; the last digit is area 1.
        assertEquals("1100", PanelState.value("GetDefense", 2, "Area"));
    }

    @Test
    public void maxPanelTimedArmingSendsArmWhenNoOtherStatusIsTapped() {
        Activity defense = ManageTab.openGridEntry(8, "devType=2");
        ManageTab.tap(rows(defense), 2);
        pickTime(20, 15);
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(status).clickOnItem(2);
        confirm(status);
        // The area dialog is confirmed with no change.
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        // The next row's status dialog ticks arm again, and arm is sent.
        ManageTab.tap(rows(defense), 0);
        pickTime(20, 15);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("2", PanelState.value("GetDefense", 2, "Status"));
        assertEquals("0", PanelState.value("GetDefense", 0, "Status"));
    }

    @Test
    public void timedArmingSavesAgainAfterASaveThePanelDidNotAnswer() throws InterruptedException {
        Activity defense = ManageTab.openGridEntry(GRID_TIMED_ARMING);
        // With the channel stopped, the first save gets no answer. The sleep is 15.5 s of real
        // time before the loaded state is checked.
        CtrlManage.getSingleton().stopRun();
        ManageTab.tap(rows(defense), 1);
        pickTime(21, 30);
        pickTime(6, 45);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        Thread.sleep(15500);
        DeviceTab.load();

        // After the restart the same edit is made again and must now be stored, with the disarm
        // time 06:45 as Undef.
        CtrlManage.getSingleton().startRun();
        ManageTab.tap(rows(defense), 1);
        pickTime(21, 30);
        pickTime(6, 45);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("06:45", PanelState.value("GetDefense", 1, "Undef"));
    }

    @Test
    public void timedArmingGivesUpWhenThePanelDoesNotAnswer() throws InterruptedException {
        SettingMenuWithGestureLockActivity manage = ManageTab.open();
        // Closed before the entry is tapped, so the load the screen starts is never answered.
        // iv_more is visible while it waits and invisible after the network timeout toast.
        CtrlManage.getSingleton().finalClose();
        Activity defense = tap(manage, (AdapterView<?>) manage.findViewById(R.id.gv_setting), GRID_TIMED_ARMING);
        assertEquals(View.VISIBLE, defense.findViewById(R.id.iv_more).getVisibility());
        Thread.sleep(15500);
        DeviceTab.load();
        assertEquals(defense.getString(R.string.all_network_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, defense.findViewById(R.id.iv_more).getVisibility());
    }

    @Test
    public void theTimeWheelsDoneButtonKeepsTheWheelsTimeForBack() {
        // The screen opens at 08:30 in position 2, and its wheel dialog is then the latest dialog.
        Activity wheel = Robolectric.buildActivity(SimpleTimeWheelActivity.class, new Intent().putExtra("TITLE", "On time")
                .putExtra("POSITION", 2).putExtra("TXTCONTENT", "08:30")).setup().get();
        Dialog wheels = ShadowDialog.getLatestDialog();
        DeviceTab.load();
        spin((WheelView) wheels.findViewById(R.id.hour), 7);
        spin((WheelView) wheels.findViewById(R.id.minute), 5);
        // The wheels are left with the back key; the screen's own buttons remain.
        wheels.cancel();
        wheel.findViewById(R.id.btn_right).performClick();
        wheel.findViewById(R.id.btn_back).performClick();
        assertEquals("07:05", shadowOf(wheel).getResultIntent().getStringExtra("CONTENT"));
    }
}
