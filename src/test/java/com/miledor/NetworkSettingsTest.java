package com.miledor;

import static com.miledor.ManageTab.edit;
import static com.miledor.ManageTab.rowText;
import static com.miledor.ManageTab.rows;
import static com.miledor.ManageTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.manage.CtrlManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Manage tab, network: the panel's LAN settings, and a WiFi panel's access point with its reboot. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsTest {
    @After
    public void close() {
        DeviceTab.close();
    }

    @Test
    public void lanSettingsAreReadAndSaved() {
        Activity net = ManageTab.openGridEntry(1);
        // A wired panel of version 45 or later shows DHCP first, so the mask is row 3.
        assertTrue(rowText(rows(net), 3).endsWith(" 255.0.0.0"));
        edit(net, tap(net, rows(net), 3), "255.255.255.0");
        ManageTab.save(net);
        assertEquals(net.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        assertTrue(rowText(rows(ManageTab.reopen(net)), 3).endsWith(" 255.255.255.0"));
    }

    /** Taps a row and picks a choice in the list screen it opens. */
    private static void choose(Activity screen, int row, int choice) {
        Activity list = tap(screen, rows(screen), row);
        ManageTab.tap(rows(list), choice);
        DeviceTab.giveBack(screen, list);
    }

    @Test
    public void wifiAccessPointIsSavedThenPanelRebooted() {
        // The networks the phone sees nearby are offered as the access point's name.
        WifiManager phoneWifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(phoneWifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("Office", "02:00:00:00:00:02", "[WEP]", -60, 2437)));
        Activity config = ManageTab.openGridEntry(1, "devType=1");
        Activity wifi = tap(config, rows(config), 1);
        AdapterView<?> rows = rows(wifi);
        assertTrue(rowText(rows, 0).endsWith(" Home"));
        choose(wifi, 0, 1);
        choose(wifi, 1, 1);
        edit(wifi, tap(wifi, rows, 2), "secret99");
        ManageTab.save(wifi);
        assertEquals(wifi.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        // The panel takes the new access point after a reboot, which the user confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        DeviceTab.load();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        rows = rows(ManageTab.reopen(wifi));
        assertTrue(rowText(rows, 0).endsWith(" Office"));
        assertTrue(rowText(rows, 1).endsWith(wifi.getResources().getStringArray(R.array.WifiEncodeType)[1]));
        assertTrue(rowText(rows, 2).endsWith(" secret99"));
    }

    @Test
    public void anEditorResultBeforeTheAccessPointIsReadAgainIsLeft() {
        WifiManager phoneWifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(phoneWifi).setScanResults(Collections.emptyList());
        Activity config = ManageTab.openGridEntry(1, "devType=1");
        Activity wifi = tap(config, rows(config), 1);
        Activity editor = tap(wifi, rows(wifi), 2);
        ((TextView) editor.findViewById(R.id.edt_content)).setText("secret99");
        editor.findViewById(R.id.btn_right).performClick();
        // Meanwhile the Wi-Fi screen was made anew, and the panel has not answered its read yet.
        CtrlManage.getSingleton().stopRun();
        Activity again = ManageTab.reopen(wifi);
        DeviceTab.giveBack(again, editor);
        assertEquals(0, rows(again).getCount());
    }
}
