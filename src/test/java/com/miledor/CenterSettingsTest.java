package com.miledor;

import static com.miledor.ManageScreens.edit;
import static com.miledor.ManageScreens.next;
import static com.miledor.ManageScreens.rowValue;
import static com.miledor.ManageScreens.save;
import static com.miledor.ManageScreens.tapRow;
import static com.miledor.ManageScreens.flip;
import static com.miledor.ManageScreens.rowSwitch;
import static com.miledor.ManageScreens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.GridView;

import com.calneza.R;
import com.database.MaDataBase;
import com.seldeto.sim.SimPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Manage tab, alarm centre: the centre's phone numbers, its network platform and the relay platform. */
@RunWith(RobolectricTestRunner.class)
public class CenterSettingsTest {
    @After
    public void close() {
        ManageScreens.close();
    }

    /** Opens one of the centre's screens (0 phone, 1 network, 2 relay) from the Manage tab. */
    private static <T extends Activity> T open(int row, Class<T> type) {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(0);
        GridView grid = manage.findViewById(R.id.gv_setting);
        grid.performItemClick(null, 0, 0);
        SettingCenterActivity center = next(manage, SettingCenterActivity.class);
        tapRow(center, row);
        return next(center, type);
    }

    @Test
    public void phoneNumbersAreReadAndSaved() {
        SettingCenterTelActivity tel = open(0, SettingCenterTelActivity.class);
        assertEquals("1234", rowValue(tel, 0));
        assertEquals("5550100", rowValue(tel, 2));
        edit(tel, 0, "4321");
        edit(tel, 3, "5550199");
        save(tel);
        assertTrue(toasted(R.string.all_ctrl_success));

        SettingCenterTelActivity again = ManageScreens.start(SettingCenterTelActivity.class, tel.getIntent());
        assertEquals("4321", rowValue(again, 0));
        assertEquals("5550100", rowValue(again, 2));
        assertEquals("5550199", rowValue(again, 3));
    }

    @Test
    public void networkPlatformIsReadAndSaved() {
        SettingCenterNetActivity net = open(1, SettingCenterNetActivity.class);
        assertTrue(rowSwitch(net, 0).isSelect());
        assertEquals("127.0.0.1", rowValue(net, 1));
        flip(rowSwitch(net, 0));
        edit(net, 1, "10.0.0.9");
        save(net);
        assertTrue(toasted(R.string.all_ctrl_success));

        SettingCenterNetActivity again = ManageScreens.start(SettingCenterNetActivity.class, net.getIntent());
        assertFalse(rowSwitch(again, 0).isSelect());
        assertEquals("10.0.0.9", rowValue(again, 1));
    }

    @Test
    public void relayPlatformIsSavedAndKeptAsLoginAccount() {
        SettingCenterNetRelayActivity relay = open(2, SettingCenterNetRelayActivity.class);
        assertEquals("8000", rowValue(relay, 3));
        edit(relay, 3, "8001");
        save(relay);
        assertTrue(toasted(R.string.all_ctrl_success));
        SettingCenterNetRelayActivity again = ManageScreens.start(SettingCenterNetRelayActivity.class, relay.getIntent());
        assertEquals("8001", rowValue(again, 3));

        // The platform row saves the relay server as a platform login account.
        ManageScreens.list(again).getChildAt(6).findViewById(R.id.layout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Cursor account = new MaDataBase(RuntimeEnvironment.getApplication()).fetchAllAccountData();
        assertTrue(account.moveToLast());
        assertEquals("8001", account.getString(account.getColumnIndex(MaDataBase.KEY_USER_ID)));
        assertEquals(SimPanel.setting("password"), account.getString(account.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
        assertEquals(SimPanel.setting("address"), account.getString(account.getColumnIndex(MaDataBase.KEY_USER_IP)));
        assertEquals(18034, account.getInt(account.getColumnIndex(MaDataBase.KEY_USER_PORT)));
        assertEquals(1, account.getInt(account.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
    }
}
