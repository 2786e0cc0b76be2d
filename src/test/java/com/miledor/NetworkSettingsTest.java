package com.miledor;

import static com.miledor.ManageScreens.choose;
import static com.miledor.ManageScreens.edit;
import static com.miledor.ManageScreens.next;
import static com.miledor.ManageScreens.rowValue;
import static com.miledor.ManageScreens.save;
import static com.miledor.ManageScreens.tapRow;
import static com.miledor.ManageScreens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.GridView;

import com.calneza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** Manage tab, network: the panel's LAN settings, and a WiFi panel's access point with its reboot. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsTest {
    @After
    public void close() {
        ManageScreens.close();
    }

    @Test
    public void lanSettingsAreReadAndSaved() {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(0);
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, 1, 1);
        SettingNetWorkActivity net = next(manage, SettingNetWorkActivity.class);
        // A version 45 or later wired panel shows DHCP first.
        assertEquals("255.0.0.0", rowValue(net, 3));
        edit(net, 3, "255.255.255.0");
        save(net);
        assertTrue(toasted(R.string.all_ctrl_success));

        SettingNetWorkActivity again = ManageScreens.start(SettingNetWorkActivity.class, net.getIntent());
        assertEquals("255.255.255.0", rowValue(again, 3));
    }

    @Test
    public void wifiAccessPointIsSavedThenPanelRebooted() {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(1);
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, 1, 1);
        SettingNetConfigActivity config = next(manage, SettingNetConfigActivity.class);
        tapRow(config, 1);
        // The networks the phone sees nearby are offered as the access point's name.
        WifiManager phoneWifi = (WifiManager) config.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(phoneWifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("Office", "02:00:00:00:00:02", "[WEP]", -60, 2437)));
        SettingWifiActivity wifi = next(config, SettingWifiActivity.class);
        assertEquals("Home", rowValue(wifi, 0));
        choose(wifi, 0, 1);
        choose(wifi, 1, 1);
        edit(wifi, 2, "secret99");
        save(wifi);
        assertTrue(toasted(R.string.all_ctrl_success));

        // The panel takes the new access point after a reboot, which the user confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        ManageScreens.layout();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SettingWifiActivity again = ManageScreens.start(SettingWifiActivity.class, wifi.getIntent());
        assertEquals("Office", rowValue(again, 0));
        assertEquals(wifi.getResources().getStringArray(R.array.WifiEncodeType)[1], rowValue(again, 1));
        assertEquals("secret99", rowValue(again, 2));
    }
}
