/*
 * Drives the login, account list and account editor screens under Robolectric, following each
 * started activity through the intent the previous screen fired. Every test first resets the app
 * with AppSession.freshStart and seeds accounts through AppSession.saveAccount, then reads the
 * list back through its cursor rows and the rows its adapter renders. The checks cover adding,
 * editing and deleting, deleting while the list redraws, refusing an out-of-range port, and
 * picking an account on the login screen.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calneza.R;
import com.database.MaDataBase;
import com.seldeto.sim.SimPanel;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The saved login accounts: listed, added, edited and deleted, and chosen on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(ActivityController<?> screen, int id, String text) {
        ((EditText) screen.get().findViewById(id)).setText(text);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the intent the screen last started, checks its target class and builds that
        // activity from it, so extras the screen put in reach the new one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String row(ListView list, int position) {
        // Renders the row through the list's adapter, the way the list itself would, and reads its
        // name text.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void accountsAreAddedEditedAndDeletedAfterAsking() {
        AppSession.freshStart();
        // One account seeded from the password setting; the list shows it under the name Home.
        AppSession.saveAccount(SimPanel.setting("password"));
        ActivityController<MaLoginActivity> login = Robolectric.buildActivity(MaLoginActivity.class).setup();
        login.get().findViewById(R.id.btn_account).performClick();
        ActivityController<MaAccountActivity> accounts = next(login.get(), MaAccountActivity.class);
        ListView list = accounts.get().findViewById(R.id.lv_account);
        assertEquals(1, list.getCount());
        assertEquals("Home", row(list, 0));

        // Add: a platform account (type 1), its port hidden and filled in.
        accounts.get().findViewById(R.id.btn_right).performClick();
        ActivityController<MaCreateActivity> add = next(accounts.get(), MaCreateActivity.class);
        assertEquals(View.GONE, add.get().findViewById(R.id.layout_port).getVisibility());
        type(add, R.id.edt_account, "Office");
        type(add, R.id.edt_id, "8001");
        type(add, R.id.edt_psw, "pw8001");
        type(add, R.id.edt_ip, SimPanel.setting("address"));
        add.get().findViewById(R.id.btn_right).performClick();
        assertTrue(add.get().isFinishing());
        // Saving also records the typed address as the login address.
        assertEquals(SimPanel.setting("address"), SharedPreferencesUtil.getLoginIp());
        // The test relies on the list refreshing when the screen resumes.
        accounts.pause().resume();
        assertEquals(2, list.getCount());
        Cursor office = (Cursor) list.getItemAtPosition(1);
        assertEquals("Office", office.getString(office.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
        assertEquals(1, office.getInt(office.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
        // The platform account gets port 18034 although no port was typed, since its port field
        // was hidden.
        assertEquals(18034, office.getInt(office.getColumnIndex(MaDataBase.KEY_USER_PORT)));

        // Edit: the panel account (type 0) opens filled in, with its port shown.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        ActivityController<MaCreateActivity> edit = next(accounts.get(), MaCreateActivity.class);
        assertEquals(View.VISIBLE, edit.get().findViewById(R.id.layout_port).getVisibility());
        assertEquals(SimPanel.setting("port"), ((EditText) edit.get().findViewById(R.id.edt_port)).getText().toString());
        type(edit, R.id.edt_account, "Home 2");
        edit.get().findViewById(R.id.btn_right).performClick();
        accounts.pause().resume();
        assertEquals(2, list.getCount());
        assertEquals("Home 2", row(list, 0));

        // Delete: a long press asks first; only the confirmation removes the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertEquals(2, list.getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(1, list.getCount());
        // The surviving row is the edited one, so the long press on row 1 removed the added
        // account.
        assertEquals("Home 2", row(list, 0));
    }

    /** Opens the accounts screen from the login screen's button. */
    private static ActivityController<MaAccountActivity> openAccounts() {
        ActivityController<MaLoginActivity> login = Robolectric.buildActivity(MaLoginActivity.class).setup();
        login.get().findViewById(R.id.btn_account).performClick();
        return next(login.get(), MaAccountActivity.class);
    }

    @Test
    public void deleteTakesThePressedAccountThoughTheListRedrawsMeanwhile() {
        AppSession.freshStart();
        AppSession.saveAccount(SimPanel.setting("password"));
        AppSession.saveAccount(SimPanel.setting("address"), Integer.parseInt(SimPanel.setting("port")), "second");
        ListView list = openAccounts().get().findViewById(R.id.lv_account);
        // Pressing row 1 arms the confirmation; rendering row 0 next can move the cursor behind
        // the list, and the delete must still remove the pressed row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
        row(list, 0); // the list draws its first row again while the dialog is open
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(1, list.getCount());
        Cursor left = (Cursor) list.getItemAtPosition(0);
        // The remaining row holds the first account's password, so row 1, not the row drawn last,
        // was deleted.
        assertEquals(SimPanel.setting("password"), left.getString(left.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
    }

    @Test
    public void aPortBeyondTheNumberRangeIsRefusedOnSave() {
        AppSession.freshStart();
        AppSession.saveAccount(SimPanel.setting("password"));
        ActivityController<MaAccountActivity> accounts = openAccounts();
        ListView list = accounts.get().findViewById(R.id.lv_account);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        ActivityController<MaCreateActivity> edit = next(accounts.get(), MaCreateActivity.class);
        // Eleven digits exceed the largest int, 2147483647, so the port can't be parsed as one.
        type(edit, R.id.edt_port, "99999999999");
        edit.get().findViewById(R.id.btn_right).performClick();
        AppSession.settle();
        // Saving is refused with the format-error toast and the editor stays open.
        assertEquals(app.getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.get().isFinishing());
    }

    @Test
    public void choosingAnAccountFillsTheLoginAndKeepsTheSavedPort() {
        AppSession.freshStart();
        int port = Integer.parseInt(SimPanel.setting("port"));
        AppSession.saveAccount(SimPanel.setting("password"));
        AppSession.saveAccount(SimPanel.setting("address"), port, "second");
        // The login port is stored on its own so the test can check that choosing an account
        // leaves it alone.
        SharedPreferencesUtil.saveLoginPort(port);
        ActivityController<MaLoginActivity> login = Robolectric.buildActivity(MaLoginActivity.class).setup();
        EditText password = login.get().findViewById(R.id.edv_psw);
        // On start the password field holds the second account's value.
        assertEquals("second", password.getText().toString());

        // Tapping the user row opens a popup with the account list; picking row 0 fills the first
        // account's password and the name Home.
        login.get().findViewById(R.id.layout_userId).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView accounts = popup.getContentView().findViewById(R.id.lv_account);
        accounts.performItemClick(null, 0, accounts.getItemIdAtPosition(0));
        assertEquals(SimPanel.setting("password"), password.getText().toString());
        assertEquals("Home", ((TextView) login.get().findViewById(R.id.tv_userId)).getText().toString());
        // Reconnect and push still reach the panel's port, and the next start shows the choice.
        assertEquals(port, SharedPreferencesUtil.getLoginPort());
        // A fresh login screen shows the first account again, so the choice was kept across
        // starts.
        login = Robolectric.buildActivity(MaLoginActivity.class).setup();
        assertEquals(SimPanel.setting("password"), ((EditText) login.get().findViewById(R.id.edv_psw)).getText().toString());
    }
}
