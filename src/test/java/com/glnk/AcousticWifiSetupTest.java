/*
 * Reaches the sound-based Wi-Fi sender the way a user does: log in, build the Help tab's activity
 * from its tab intent, press its Wi-Fi row and build the screen that row starts. Tests type an
 * SSID and password, press config and advance the main looper. They then read the button label,
 * the latest toast and the latest alert dialog. DeviceTab is closed after every test.
 */
package com.glnk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import com.activity.AppSession;
import com.activity.DeviceTab;
import com.activity.MaMainActivity;
import com.activity.MaSettingActivity;
import com.calneza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Help tab's Wi-Fi row: a camera's Wi-Fi settings handed to the sound sender. */
@RunWith(RobolectricTestRunner.class)
public class AcousticWifiSetupTest {
    @After
    public void logOut() {
        DeviceTab.close();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types the SSID and password, presses the config button, lets the given time pass. */
    private static Button send(Activity screen, String ssid, String password, long millis) {
        ((EditText) screen.findViewById(R.id.et_ssid)).setText(ssid);
        ((EditText) screen.findViewById(R.id.et_psw)).setText(password);
        Button config = screen.findViewById(R.id.btn_config);
        config.performClick();
        // Unlike the login-screen Wi-Fi tests, settle is called only after the clock step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppSession.settle();
        return config;
    }

    /** Logs in, opens the Help tab as the main screen holds it and presses its Wi-Fi row. */
    private static Activity openFromHelpTab() {
        MaMainActivity main = AppSession.loginToMain().get();
        TabHost tabs = main.findViewById(R.id.tabhost);
        // The Help tab's activity is built from its spec's content intent.
        Intent helpTab = shadowOf(shadowOf(tabs).getSpecByTag("Help")).getContentAsIntent();
        Activity help = Robolectric.buildActivity(MaSettingActivity.class, helpTab).setup().get();
        help.findViewById(R.id.layout_wifi).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        // The acoustic screen is built from the intent the Wi-Fi row started.
        return Robolectric.buildActivity(MaIpcAcousticCommunicationExActivity.class, next).setup().get();
    }

    @Test
    public void wifiRowSendsTheWifiBySound() {
        Activity screen = openFromHelpTab();
        // 4900 ms is just short of the 5000 ms the send lasts, so the button still reads stop and
        // no dialog is up yet.
        Button config = send(screen, "Home", "password1", 4900);
        assertEquals(text(R.string.smartconfig_stop), config.getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 100 ms more makes 5000 ms, when the sent dialog appears and the label goes back to
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(text(R.string.acoustic_sent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(text(R.string.smartconfig_start), config.getText().toString());
    }

    @Test
    public void soundSetupChecksSsidAndPasswordAndStops() {
        Activity screen = openFromHelpTab();
        send(screen, "", "password1", 0);
        // An empty SSID is refused with the content-null toast.
        assertEquals(text(R.string.all_content_null), ShadowToast.getTextOfLatestToast());
        Button config = send(screen, "Home", "short", 0);
        // The five-letter password is refused with the format-error toast, and sending never
        // starts.
        assertEquals(text(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
        assertEquals(text(R.string.smartconfig_start), config.getText().toString());

        // The second click stops a send just begun; 5 s later no sent dialog has appeared and the
        // label reads start, and the earlier refusals raised only toasts, not dialogs.
        send(screen, "Home", "password1", 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(text(R.string.smartconfig_start), config.getText().toString());
    }
}
