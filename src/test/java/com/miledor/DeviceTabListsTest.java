/*
 * Exercises the lists behind the Device tab's rows (zone bypass, smart switches with their editor,
 * and the panel's event log) and the input checks of SettingEditParaActivity. Each test opens the
 * tab and a row with DeviceTab.openRow, acts as a finger would through slide or item clicks, and
 * lets the panel answer through DeviceTab.load. It then checks either the views or the panel's
 * values in PanelState. Reopening a row is how a test shows that a change reached the panel and
 * not only the view. Paged lists are driven by scrollToEnd, and lost requests by ManageTab's mute
 * and timeOut.
 */
package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AppSession;
import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.sim.PanelState;
import com.view.SlipButton;
import com.view.time.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists the Device tab opens, against the stand-in panel: zone bypass, smart switches and
 * their editor, the panel's event log; and the parameter editor's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabListsTest {
    /**
     * Positions in the tab's list that DeviceTab.openRow takes.
     */
    private static final int BYPASS = 0;
    private static final int SWITCHES = 1;
    private static final int EVENT_LOG = 2;

    @After
    public void close() {
        DeviceTab.close();
    }

    private static String text(int id) {
        // Expected texts come from the application's own string resources, so the checks follow
        // its locale and wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.lv_list);
    }

    private static <T extends View> T inRow(ListView list, int row, int id) {
        // getChildAt counts only laid-out children from the first visible one, so the list
        // position is shifted by getFirstVisiblePosition. A row scrolled out of view has no child,
        // and findViewById then fails on null.
        return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** Slides a switch to its right end (on) or its left end (off) as a finger does. */
    private static void slide(SlipButton button, boolean on) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Releasing at width - 1 lands inside the right end and releasing at 1 inside the left
        // end, whatever the button's width. load then lets the panel answer the toggle.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, on ? button.getWidth() - 1 : 1, 1, 0));
        DeviceTab.load();
    }

    /** Scrolls a paged list to its end until it loads no more; returns its rows. */
    private static int scrollToEnd(ListView list) {
        // Starting at -1 makes the loop run at least once, even for an empty list.
        int rows = -1;
        // The loop stops when a round of scrolling and loading adds no rows. If the first page
        // held 16 rows plus a footer, the count would go 17, 33, 33 and stop on the repeat.
        while (rows != list.getCount()) {
            rows = list.getCount();
            // The footer under the last row can't be selected.
            list.setSelection(rows - list.getFooterViewsCount() - 1);
            DeviceTab.load();
        }
        // The footer is taken off the result, so 32 means 32 zones.
        return rows - list.getFooterViewsCount();
    }

    @Test
    public void aBypassedZoneShowsAfterReopening() {
        Activity tab = DeviceTab.open().get();
        ListView zones = list(DeviceTab.openRow(tab, BYPASS));
        SlipButton zone1 = inRow(zones, 0, R.id.sbtn_zone_bypass);
        assertFalse(zone1.isSelect());
        // Zone 1 starts unbypassed, so this slide must set its bypass, and reopening the row reads
        // it back from the panel.
        slide(zone1, true);

        zones = list(DeviceTab.openRow(tab, BYPASS));
        assertTrue(((SlipButton) inRow(zones, 0, R.id.sbtn_zone_bypass)).isSelect());
    }

    @Test
    public void zoneFlagBitsShowInUseAlarmAndBypass() {
        Activity tab = DeviceTab.open().get();
        ListView zones = list(DeviceTab.openRow(tab, BYPASS));
        // Flags 5 (bypassed), 3 (alarm) and 0 (not in use) of zones 2, 3 and 4.
        assertTrue(((SlipButton) inRow(zones, 1, R.id.sbtn_zone_bypass)).isSelect());
        assertEquals(View.VISIBLE, inRow(zones, 2, R.id.iv_alarm).getVisibility());
        assertFalse(((SlipButton) inRow(zones, 2, R.id.sbtn_zone_bypass)).isSelect());
        // The not-in-use zone hides its switch and shows a status text in its place.
        assertEquals(View.GONE, inRow(zones, 3, R.id.sbtn_zone_bypass).getVisibility());
        assertEquals(View.VISIBLE, inRow(zones, 3, R.id.tv_status).getVisibility());

        // Restoring zone 2 clears its bypass bit alone, here and on the panel.
        slide((SlipButton) inRow(zones, 1, R.id.sbtn_zone_bypass), false);
        // The view must clear at once, before the reopen checks the panel.
        assertFalse(((SlipButton) inRow(zones, 1, R.id.sbtn_zone_bypass)).isSelect());
        zones = list(DeviceTab.openRow(tab, BYPASS));
        assertFalse(((SlipButton) inRow(zones, 1, R.id.sbtn_zone_bypass)).isSelect());
        // Clearing the bypass keeps the switch shown, so the zone is still in use.
        assertEquals(View.VISIBLE, inRow(zones, 1, R.id.sbtn_zone_bypass).getVisibility());
    }

    @Test
    public void theZoneListPagesToItsEndAsItScrolls() {
        ListView zones = list(DeviceTab.openRow(DeviceTab.open().get(), BYPASS));
        assertEquals(32, scrollToEnd(zones));
        assertEquals("Zone 32", ((TextView) inRow(zones, 31, R.id.tv_id_name)).getText().toString());
        assertEquals(text(R.string.date_time_picker_done_label),
                ((TextView) zones.findViewById(R.id.loadstate_tv)).getText().toString());
    }

    @Test
    public void aZoneToggleOrPageThatTimesOutCanBeAskedForAgain() {
        Activity tab = DeviceTab.open().get();
        ListView zones = list(DeviceTab.openRow(tab, BYPASS));
        // The first toggle goes unanswered while the panel is muted. After timeOut the panel
        // answers again, so the second toggle, on zone 3, must still reach it.
        ManageTab.mute();
        slide((SlipButton) inRow(zones, 0, R.id.sbtn_zone_bypass), true);
        ManageTab.timeOut();
        slide((SlipButton) inRow(zones, 2, R.id.sbtn_zone_bypass), true);
        zones = list(DeviceTab.openRow(tab, BYPASS));
        assertTrue(((SlipButton) inRow(zones, 2, R.id.sbtn_zone_bypass)).isSelect());

        // The same holds for paging: the first page request is lost, and scrolling must ask again
        // until all 32 zones have loaded.
        ManageTab.mute();
        zones = list(DeviceTab.openRow(tab, BYPASS));
        ManageTab.timeOut();
        assertEquals(32, scrollToEnd(zones));
    }

    @Test
    public void aSmartSwitchIsTurnedOn() {
        Activity tab = DeviceTab.open().get();
        ListView switches = list(DeviceTab.openRow(tab, SWITCHES));
        slide((SlipButton) inRow(switches, 0, R.id.sbtn_switch), true);
        assertEquals(text(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        switches = list(DeviceTab.openRow(tab, SWITCHES));
        assertTrue(((SlipButton) inRow(switches, 0, R.id.sbtn_switch)).isSelect());
    }

    @Test
    public void switchesAfterOneListedWithoutStatusAreTurnedOnThemselves() {
        // A DevType 1 panel takes a switch's Num as its Pos, the others its place in the list.
        for (String devType : new String[] { "0", "1" }) {
            // The property is cleared in finally, so even a failed open leaves no panel type set
            // for the next pass or later tests.
            System.setProperty("panel.devType", devType);
            Activity tab;
            try {
                tab = DeviceTab.open().get();
            } finally {
                System.clearProperty("panel.devType");
            }
            // Removing entry 0's Status leaves it out of the list, so list row 0 shows Switch 2
            // and list row 1 is panel entry 2. For both panel types the toggle must reach entry 2,
            // not entry 1, which list place 1 would name.
            PanelState.remove("GetSwitchInfo", 0, "Status");
            ListView switches = list(DeviceTab.openRow(tab, SWITCHES));
            assertEquals("Switch 2", ((TextView) inRow(switches, 0, R.id.tv_name)).getText().toString());
            slide((SlipButton) inRow(switches, 1, R.id.sbtn_switch), true);
            assertEquals("1", PanelState.value("GetSwitchInfo", 2, "Status"));
            assertEquals("0", PanelState.value("GetSwitchInfo", 1, "Status"));
            // Each pass closes its own session so the next pass logs in with its own panel type.
            DeviceTab.close();
        }
    }

    @Test
    public void smartSwitchesLoadAfterTheirRequestTimesOut() {
        Activity tab = DeviceTab.open().get();
        ManageTab.mute();
        // The list's first request is the one lost; after timeOut all 8 switches must still load.
        ListView switches = list(DeviceTab.openRow(tab, SWITCHES));
        ManageTab.timeOut();
        assertEquals(8, scrollToEnd(switches));
    }

    @Test
    public void aSmartSwitchIsRenamedAndRetimed() {
        Activity tab = DeviceTab.open().get();
        Activity switches = DeviceTab.openRow(tab, SWITCHES);
        list(switches).performItemClick(null, 0, 0);
        Activity edit = DeviceTab.next(switches);
        ListView fields = edit.findViewById(R.id.lv_setting_system);

        fields.performItemClick(null, 0, 0);
        Activity name = DeviceTab.next(edit);
        ((EditText) name.findViewById(R.id.edt_content)).setText("Porch light");
        name.findViewById(R.id.btn_right).performClick();
        // giveBack delivers the name editor's result to the switch editor that started it.
        DeviceTab.giveBack(edit, name);

        fields.performItemClick(null, 1, 1);
        Dialog onTime = ShadowDialog.getLatestDialog();
        ((WheelView) onTime.findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) onTime.findViewById(R.id.minute)).setCurrentItem(5);
        onTime.findViewById(R.id.btn_ok).performClick();

        edit.findViewById(R.id.btn_right).performClick();
        AppSession.settle();
        DeviceTab.giveBack(switches, edit);
        assertEquals("Porch light", ((TextView) inRow(list(switches), 0, R.id.tv_name)).getText().toString());

        // The panel keeps them.
        switches = DeviceTab.openRow(tab, SWITCHES);
        assertEquals("Porch light", ((TextView) inRow(list(switches), 0, R.id.tv_name)).getText().toString());
        list(switches).performItemClick(null, 0, 0);
        fields = DeviceTab.next(switches).findViewById(R.id.lv_setting_system);
        assertEquals("07:05", ((TextView) inRow(fields, 1, R.id.tv_content)).getText().toString());
    }

    @Test
    public void aSwitchWithoutAnOnTimeShowsItsToggledStatus() {
        Activity tab = DeviceTab.open().get();
        // Removing entry 0's OnTime changes the editor's fields, as the count below shows.
        PanelState.remove("GetSwitchInfo", 0, "OnTime");
        Activity switches = DeviceTab.openRow(tab, SWITCHES);
        list(switches).performItemClick(null, 0, 0);
        ListView fields = DeviceTab.next(switches).findViewById(R.id.lv_setting_system);
        // Name, off time, the group row and, last, the status.
        assertEquals(4, fields.getCount());
        slide((SlipButton) inRow(fields, 3, R.id.sbtn_switch), true);
        assertEquals("1", PanelState.value("GetSwitchInfo", 0, "Status"));
        assertTrue(((SlipButton) inRow(fields, 3, R.id.sbtn_switch)).isSelect());
        // The group row in place 2 takes no time.
        ShadowDialog.reset();
        fields.performItemClick(null, 2, 2);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theEditorRefusesAValueItsDescriptorDoesNotAllow() {
        // Each case is a PARA descriptor, a value it refuses and the expected toast: 17 characters
        // against a 16-character STR, and 100 against an S32 range of 0 to 99.
        String[][] refused = { { "STR,16|Switch 1", "Seventeen letters", text(R.string.all_set_format_err) },
                { "S32,0,99|5", "100", text(R.string.all_number_range_err) + " 0~99" } };
        for (String[] r : refused) {
            Activity editor = Robolectric.buildActivity(SettingEditParaActivity.class,
                    new Intent().putExtra("TITLE", "T").putExtra("PARA", r[0])).setup().get();
            ((EditText) editor.findViewById(R.id.edt_content)).setText(r[1]);
            editor.findViewById(R.id.btn_right).performClick();
            AppSession.settle();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            // A refused value keeps the editor open so the user can correct it.
            assertFalse(editor.isFinishing());

            ((EditText) editor.findViewById(R.id.edt_content)).setText("12");
            editor.findViewById(R.id.btn_right).performClick();
            assertTrue(editor.isFinishing());
            // The accepted result keeps the descriptor up to and including '|' and replaces the
            // value, so "S32,0,99|5" becomes "S32,0,99|12".
            assertEquals(r[0].substring(0, r[0].indexOf('|') + 1) + "12",
                    shadowOf(editor).getResultIntent().getStringExtra("PARA"));
        }
    }

    @Test
    public void thePanelEventLogShowsNewestFirstAndPagesToItsEnd() {
        ListView events = list(DeviceTab.openRow(DeviceTab.open().get(), EVENT_LOG));
        assertEquals(text(R.string.alarm_3401), ((TextView) inRow(events, 0, R.id.tv_log_event)).getText().toString());
        assertEquals(text(R.string.alarm_wrong), ((TextView) inRow(events, 1, R.id.tv_log_event)).getText().toString());
        assertEquals("3", ((TextView) inRow(events, 1, R.id.tv_log_zone)).getText().toString());
        assertEquals(text(R.string.alarm_1401), ((TextView) inRow(events, 2, R.id.tv_log_event)).getText().toString());
        // The first three rows come from the first page; scrolling must then reach all 5 events
        // and put the done label in the footer.
        assertEquals(5, scrollToEnd(events));
        assertEquals(text(R.string.date_time_picker_done_label),
                ((TextView) events.findViewById(R.id.loadstate_tv)).getText().toString());
    }
}
