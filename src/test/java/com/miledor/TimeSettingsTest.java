package com.miledor;

import static com.miledor.ManageScreens.choose;
import static com.miledor.ManageScreens.edit;
import static com.miledor.ManageScreens.layout;
import static com.miledor.ManageScreens.next;
import static com.miledor.ManageScreens.rowValue;
import static com.miledor.ManageScreens.save;
import static com.miledor.ManageScreens.tapRow;
import static com.miledor.ManageScreens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calneza.R;
import com.seldeto.manage.CtrlManage;
import com.view.time.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Manage tab: the panel's time, time zone and time server, and its timed arming. */
@RunWith(RobolectricTestRunner.class)
public class TimeSettingsTest {
    @After
    public void close() {
        ManageScreens.close();
    }

    private static <T extends Activity> T open(int entry, Class<T> type) {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(0);
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, entry, entry);
        return next(manage, type);
    }

    private static AlertDialog picker(SettingTimeServerActivity time, String tag) {
        layout();
        return (AlertDialog) ((DialogFragment) time.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void timeZoneServerAndClockAreSaved() {
        SettingTimeServerActivity time = open(11, SettingTimeServerActivity.class);
        String[] zones = time.getResources().getStringArray(R.array.TimeGMT);
        assertEquals(zones[12], rowValue(time, 2));
        edit(time, 1, "pool.example");
        choose(time, 2, 20);

        // The clock row asks for the date, then the time.
        tapRow(time, 3);
        AlertDialog date = picker(time, SettingTimeServerActivity.DATEPICKER_TAG);
        ((DatePicker) shadowOf(date).getView()).updateDate(2030, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog clock = picker(time, SettingTimeServerActivity.TIMEPICKER_TAG);
        TimePicker timePicker = (TimePicker) ((ViewGroup) shadowOf(clock).getView()).getChildAt(0);
        timePicker.setHour(7);
        timePicker.setMinute(8);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        assertEquals("2030-05-06 07:08:00", rowValue(time, 3));
        save(time);

        SettingTimeServerActivity again = ManageScreens.start(SettingTimeServerActivity.class, time.getIntent());
        assertEquals("pool.example", rowValue(again, 1));
        assertEquals(zones[20], rowValue(again, 2));
        assertTrue(rowValue(again, 3).startsWith("2030-05-06 07:08"));
    }

    /** Drags a wheel up, as a finger does, until it shows the value. */
    private static void spin(WheelView wheel, int value) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 10000 && wheel.getCurrentItem() != value; i++) {
            t += 100;
            y -= 5;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Sets the time on the wheel dialog that is showing and confirms it. */
    private static void pickTime(int hour, int minute) {
        Dialog wheels = ShadowDialog.getLatestDialog();
        layout();
        spin((WheelView) wheels.findViewById(R.id.hour), hour);
        spin((WheelView) wheels.findViewById(R.id.minute), minute);
        wheels.findViewById(R.id.btn_ok).performClick();
        layout();
    }

    @Test
    public void timedArmingIsReadAndSaved() {
        SettingTimeDefenseActivity defense = open(9, SettingTimeDefenseActivity.class);
        assertEquals(4, ManageScreens.list(defense).getAdapter().getCount());
        tapRow(defense, 1);
        pickTime(21, 30);
        pickTime(6, 45);
        // Then the days: Sunday is added to Monday to Friday.
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(days).getView().findViewById(R.id.cb_sun)).performClick();
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();

        SettingTimeDefenseActivity again = ManageScreens.start(SettingTimeDefenseActivity.class, defense.getIntent());
        View row = ManageScreens.list(again).getAdapter().getView(1, null, ManageScreens.list(again));
        assertEquals("21:30", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("06:45", ((TextView) row.findViewById(R.id.tv_content2)).getText().toString());
        View first = ManageScreens.list(again).getAdapter().getView(0, null, ManageScreens.list(again));
        assertEquals("22:00", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void maxPanelTimedArmingSetsStatusAndAreas() {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(2);
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, 8, 8);
        SettingTimeDefenseActivity defense = next(manage, SettingTimeDefenseActivity.class);
        tapRow(defense, 2);
        pickTime(20, 15);
        // Then what the panel does at that time, and in which areas.
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(status).clickOnItem(2);
        status.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(areas).clickOnItem(2);
        areas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();

        SettingTimeDefenseActivity again = ManageScreens.start(SettingTimeDefenseActivity.class, defense.getIntent());
        View row = ManageScreens.list(again).getAdapter().getView(2, null, ManageScreens.list(again));
        assertEquals("20:15", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(again.getString(R.string.all_system_stay), ((TextView) row.findViewById(R.id.tv_content2)).getText().toString());
    }

    @Test
    public void timedArmingGivesUpWhenThePanelDoesNotAnswer() throws InterruptedException {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(0);
        CtrlManage.getSingleton().finalClose();
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, 9, 9);
        SettingTimeDefenseActivity defense = next(manage, SettingTimeDefenseActivity.class);
        assertEquals(View.VISIBLE, defense.findViewById(R.id.iv_more).getVisibility());
        Thread.sleep(15500);
        layout();
        assertTrue(toasted(R.string.all_network_timeout));
        assertEquals(View.INVISIBLE, defense.findViewById(R.id.iv_more).getVisibility());
    }
}
