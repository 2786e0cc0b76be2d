/*
 * Tests the alarm-centre screens reached from the first Manage grid entry: phone numbers, network
 * platform and relay platform. Each test opens a screen through open(row), edits it with
 * ManageTab's editor helpers and saves it. It then reopens the screen from its own Intent, so the
 * values shown come from a fresh read of the panel. The timeout test mutes the panel so that the
 * first read never arrives, and checks that Save only reports a timeout until a read succeeds. The
 * relay test also follows the saved platform into the app's account table through MaDataBase.
 */
package com.miledor;

import static com.miledor.ManageTab.edit;
import static com.miledor.ManageTab.rowText;
import static com.miledor.ManageTab.rows;
import static com.miledor.ManageTab.save;
import static com.miledor.ManageTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.activity.DeviceTab;
import com.calneza.R;
import com.database.MaDataBase;
import com.seldeto.sim.SimPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage tab, alarm centre: the centre's phone numbers, its network platform and the relay platform. */
@RunWith(RobolectricTestRunner.class)
public class CenterSettingsTest {
    @After
    public void close() {
        DeviceTab.close();
    }

    /** Opens one of the centre's screens: 0 phone, 1 network, 2 relay. */
    private static Activity open(int row) {
        Activity center = ManageTab.openGridEntry(0);
        return tap(center, rows(center), row);
    }

    /**
     * Save must leave the success toast as the latest one; a timeout or a format error would leave
     * a different text there.
     */
    private static void assertSaved(Activity screen) {
        save(screen);
        assertEquals(screen.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneNumbersAreReadAndSaved() {
        Activity tel = open(0);
        AdapterView<?> rows = rows(tel);
        assertTrue(rowText(rows, 0).endsWith(" 1234"));
        assertTrue(rowText(rows, 2).endsWith(" 5550100"));
        // Rows 0 and 3 are edited and row 2 is left alone, so the reopen also shows that an
        // untouched number survives the save.
        edit(tel, tap(tel, rows, 0), "4321");
        edit(tel, tap(tel, rows, 3), "5550199");
        assertSaved(tel);

        rows = rows(ManageTab.reopen(tel));
        assertTrue(rowText(rows, 0).endsWith(" 4321"));
        assertTrue(rowText(rows, 2).endsWith(" 5550100"));
        assertTrue(rowText(rows, 3).endsWith(" 5550199"));
    }

    @Test
    public void phoneNumbersAreSavedOnceAndOnlyOnceRead() {
        Activity center = ManageTab.openGridEntry(0);
        ManageTab.mute();
        Activity tel = tap(center, rows(center), 0);
        // The read this screen sent while the panel was muted is never answered. timeOut hands the
        // screen its timeout and lets the panel answer again, so the screen is left with nothing
        // read.
        ManageTab.timeOut();
        // Nothing read, nothing to save.
        save(tel);
        assertEquals(tel.getString(R.string.all_network_timeout), ShadowToast.getTextOfLatestToast());

        tel = ManageTab.reopen(tel);
        ShadowToast.reset();
        // The reopened screen has had its read answered through reopen's load, so this Save has
        // values to send.
        tel.findViewById(R.id.btn_right).performClick();
        // The format block is answered and the first number sent; Save shows again meanwhile.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, tel.findViewById(R.id.btn_right).getVisibility());
        save(tel);
        // One answer for the format block and one for each of the four numbers.
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void networkPlatformIsReadAndSaved() {
        Activity net = open(1);
        AdapterView<?> rows = rows(net);
        // Row 0's switch starts selected, so one slide turns it off, and the reopen must show it
        // off.
        assertTrue(ManageTab.switchOf(rows, 0).isSelect());
        ManageTab.slide(ManageTab.switchOf(rows, 0));
        edit(net, tap(net, rows, 1), "10.0.0.9");
        assertSaved(net);

        rows = rows(ManageTab.reopen(net));
        assertFalse(ManageTab.switchOf(rows, 0).isSelect());
        assertTrue(rowText(rows, 1).endsWith(" 10.0.0.9"));
    }

    @Test
    public void relayPlatformIsSavedAndKeptAsLoginAccount() {
        Activity relay = open(2);
        ManageTab.slide(ManageTab.switchOf(rows(relay), 0));
        edit(relay, tap(relay, rows(relay), 3), "8001");
        assertSaved(relay);
        Activity again = ManageTab.reopen(relay);
        assertFalse(ManageTab.switchOf(rows(again), 0).isSelect());
        assertTrue(rowText(rows(again), 3).endsWith(" 8001"));

        // The platform row saves the relay server as a platform login account.
        rows(again).getChildAt(6).findViewById(R.id.layout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Cursor account = new MaDataBase(again).fetchAllAccountData();
        // moveToLast picks the newest account row, the one the confirmation just added.
        assertTrue(account.moveToLast());
        assertEquals("8001", account.getString(account.getColumnIndex(MaDataBase.KEY_USER_ID)));
        assertEquals(SimPanel.setting("password"), account.getString(account.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
        assertEquals(SimPanel.setting("address"), account.getString(account.getColumnIndex(MaDataBase.KEY_USER_IP)));
        // The port and the type 1 are fixed expectations here, while the user id, password and
        // address are compared with the values the test set or the panel settings.
        assertEquals(18034, account.getInt(account.getColumnIndex(MaDataBase.KEY_USER_PORT)));
        assertEquals(1, account.getInt(account.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
    }
}
