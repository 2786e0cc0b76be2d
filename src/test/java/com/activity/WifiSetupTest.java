/*
 * Drives the login screen's Wi-Fi chooser and the two setup screens it opens under Robolectric,
 * with the phone's Wi-Fi faked through shadowed WifiManager and ConnectivityManager. Each test
 * builds a fresh login screen, clicks a chooser item and follows the intent it starts into the
 * setup activity. It then types a password, presses the config button and moves the main looper's
 * clock forward by set amounts. Results are read back from the latest alert dialog, the latest
 * toast and the config button's label, each compared with the app's string resources.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.calneza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;

/** The login screen's Wi-Fi button and its two ways of putting a panel on the phone's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    private Context context;
    /**
     * Kept in a field so a test can swap the DHCP data after setup, as the timeout case does.
     */
    private WifiManager wifi;

    @Before
    public void joinWifi() {
        // The joined network's SSID is "Home", and both setup screens are expected to prefill
        // their SSID field with it.
        context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("02:00:00:12:34:56");
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1
        // The success and failure cases rely on this gateway being set; the timeout case replaces
        // the DhcpInfo with an empty one and then gets no answer at all.
        shadowOf(wifi).setDhcpInfo(dhcp);
        setWifiConnected(true);
    }

    /**
     * Availability stays true either way, so only the detailed state and the connected flag follow
     * the argument.
     */
    private void setWifiConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Presses the login screen's Wi-Fi button, picks a way and opens the screen it starts. */
    private Activity openWay(int which) throws Exception {
        return startWay(which).get();
    }

    /**
     * Returns the controller rather than the activity so a test can still drive the screen's
     * lifecycle, as the back-key case does.
     */
    private ActivityController<? extends Activity> startWay(int which) throws Exception {
        MaLoginActivity login = Robolectric.buildActivity(MaLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wifi).performClick();
        // Chooser item 0 leads to the smart-config screen and item 1 to the Esptouch screen, as
        // wifiButtonOffersTwoWays checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Clears the chooser so that result() later sees only dialogs raised by the setup screen.
        ShadowAlertDialog.reset();
        // The activity class is read from the started intent, so the test follows whatever screen
        // the chooser really opens; asSubclass throws at once if that class is not an Activity.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup();
    }

    /** Types the password, presses the config button, lets the given time pass. */
    private Button configure(Activity screen, String password, long millis) {
        ((EditText) screen.findViewById(R.id.et_psw)).setText(password);
        Button config = screen.findViewById(R.id.btn_config);
        config.performClick();
        // settle is called on both sides of the clock step; with millis 0 the screen is left just
        // after the click, which is how the stop and validation cases use it.
        AppSession.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppSession.settle();
        return config;
    }

    /**
     * Expected texts come from the app's own string resources, so the assertions hold whatever
     * wording those resources carry.
     */
    private String text(int id) {
        return context.getString(id);
    }

    /**
     * Null means no alert dialog has been shown since the last reset; otherwise this is the latest
     * dialog's message text.
     */
    private static String result() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void wifiButtonOffersTwoWays() throws Exception {
        // Each openWay builds its own login screen, so the two picks share no screen state.
        assertEquals(MaWifiSmartConfigAcitvity.class, openWay(0).getClass());
        assertEquals(MaWifiSmartConfigEsptouchActivity.class, openWay(1).getClass());
    }

    @Test
    public void smartConfigSendsTheWifiToThePanel() throws Exception {
        Activity screen = openWay(0);
        assertEquals("Home", ((EditText) screen.findViewById(R.id.et_ssid)).getText().toString());
        // 2900 ms is just short of the 3000 ms at which the panel answers, so the button still
        // reads stop and no dialog is up yet.
        Button config = configure(screen, "password1", 2900);
        assertEquals(text(R.string.smartconfig_stop), config.getText().toString());
        assertNull(result());
        // The extra 100 ms brings the total to 3000 ms, when the success dialog appears and the
        // button turns back to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(text(R.string.alert_network_connect_ok), result());
        assertEquals(text(R.string.smartconfig_start), config.getText().toString());
    }

    @Test
    public void smartConfigEndsInFailureOrTimeoutUnlessStopped() throws Exception {
        // The five-letter password gets the failure dialog within the same 3000 ms.
        configure(openWay(0), "short", 3000);
        assertEquals(text(R.string.alert_network_connect_fail), result());

        shadowOf(wifi).setDhcpInfo(new DhcpInfo()); // no gateway: the panel never hears
        // A new screen is opened because the first one has already shown its failure.
        Activity screen = openWay(0);
        configure(screen, "password1", 3000);
        assertNull(result());
        // 3000 ms plus 57 s is 60 s after the click, which is when the timeout dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertEquals(text(R.string.all_network_timeout), result());

        // Clears the timeout dialog so the null check below reflects only the stopped run.
        ShadowAlertDialog.reset();
        Button config = configure(screen, "password1", 0);
        // A second click while running stops the setup; a full 60 s later there is neither a
        // result nor a timeout, and the button reads start again.
        config.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(result());
        assertEquals(text(R.string.smartconfig_start), config.getText().toString());
    }

    @Test
    public void smartConfigStopsWhenItsScreenIsLeftByTheBackKey() throws Exception {
        // Kept as a controller so the test can walk the screen through pause, stop and destroy
        // after the back key.
        ActivityController<? extends Activity> screen = startWay(0);
        configure(screen.get(), "password1", 0);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // 60 s reaches past the timeout seen in the no-gateway case, so a null result shows that
        // leaving the screen ended the run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(result());
    }

    @Test
    public void smartConfigChecksSsidAndWifi() throws Exception {
        Activity screen = openWay(0);
        ((EditText) screen.findViewById(R.id.et_ssid)).setText("");
        // With an empty SSID the click is refused with a toast, and the button never switches to
        // stop.
        Button config = configure(screen, "password1", 0);
        assertEquals(text(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(text(R.string.smartconfig_start), config.getText().toString());

        // The same screen is reused; with Wi-Fi reported down, the click brings up the no-network
        // dialog instead.
        setWifiConnected(false);
        configure(screen, "password1", 0);
        assertEquals(text(R.string.alert_no_network_title), result());
    }

    @Test
    public void esptouchSendsTheWifiToThePanel() throws Exception {
        Activity screen = openWay(1);
        assertEquals("Home", ((EditText) screen.findViewById(R.id.et_ssid)).getText().toString());
        // Esptouch reaches its success dialog within 3000 ms, like the smart-config screen.
        configure(screen, "password1", 3000);
        assertEquals(text(R.string.alert_network_connect_ok), result());
    }

    @Test
    public void esptouchEndsInFailureUnlessStoppedAndChecksWifiAndSsid() throws Exception {
        Activity screen = openWay(1);
        // The short password again ends in the failure dialog.
        configure(screen, "short", 3000);
        assertEquals(text(R.string.alert_network_connect_fail), result());

        ShadowAlertDialog.reset();
        Button config = configure(screen, "password1", 0);
        // Stopping a run right after starting it leaves no dialog even after 60 s, and the label
        // returns to start.
        config.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppSession.settle();
        assertNull(result());
        assertEquals(text(R.string.smartconfig_start), config.getText().toString());

        ((EditText) screen.findViewById(R.id.et_ssid)).setText("");
        configure(screen, "password1", 0);
        // Esptouch reports an empty SSID with a different toast from the smart-config screen.
        assertEquals(text(R.string.all_content_null), ShadowToast.getTextOfLatestToast());

        // With Wi-Fi down, the same no-network dialog appears as on the smart-config screen.
        setWifiConnected(false);
        configure(screen, "password1", 0);
        assertEquals(text(R.string.alert_no_network_title), result());
    }
}
