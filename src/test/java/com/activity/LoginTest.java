/*
 * Drives the login screen through AppSession helpers and checks what a login leaves behind. A
 * successful login starts the main screen from the login screen and finishes it. It also stores
 * the resolved address for "localhost", loads five cameras into NetManageAll and the database,
 * turns on auto login and starts PushService with the user id. The other tests check the device
 * version kept after login, refusal of a wrong or empty password, and the timeout path when the
 * port holds no panel. State lives in static singletons and SharedPreferences, so each test first
 * calls freshStart or loginToMain.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TabHost;

import com.calneza.PushService;
import com.calneza.R;
import com.database.MaDataBase;
import com.seldeto.manage.NetManageAll;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

/** Logging in from the launcher against the stand-in panel, and the ways a login is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The Robolectric application of the running test, used for string resources, the database and
     * the record of started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginResolvesTheNameLoadsTheCamerasAndOpensTheMainScreen() {
        AppSession.freshStart();
        // The address is the name "localhost" rather than an IP, so the login has to resolve it;
        // port and password come from SimPanel's settings.
        AppSession.saveAccount("localhost", Integer.parseInt(SimPanel.setting("port")), SimPanel.setting("password"));
        ActivityController<MaLoginActivity> login = AppSession.pressLogin();

        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(MaMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.get().isFinishing());
        // The cached row for "localhost" must hold the same IP the login kept as its login IP,
        // which shows the name was resolved and stored.
        Cursor domain = new MaDataBase(app).fetchDomainData("localhost");
        assertTrue(domain.moveToFirst());
        assertEquals(SharedPreferencesUtil.getLoginIp(), domain.getString(domain.getColumnIndex(MaDataBase.KEY_DOMAIN_IP)));
        // Five cameras are expected both in memory and in the database rows saved under SimPanel's
        // user id.
        assertEquals(5, NetManageAll.getSingleton().getIpcInfoList().size());
        assertEquals(5, new MaDataBase(app).fetchIpcListDataWithUser(SimPanel.setting("userId")).size());
        assertTrue(SharedPreferencesUtil.isAutoLogin());
        // Other services may have been started before PushService, so the loop skips them; if
        // PushService never started, getNextStartedService returns null and the test fails on
        // getComponent.
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!PushService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(SimPanel.setting("userId"), service.getStringExtra("ID"));

        // The main screen is built from the exact intent the login started, so any extras the
        // login put on it reach the screen.
        ActivityController<MaMainActivity> main = Robolectric.buildActivity(MaMainActivity.class, next).setup();
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        Intent device = shadowOf(shadowOf(tabs).getSpecByTag("Device")).getContentAsIntent();
        assertEquals(MaIndexActivity.class.getName(), device.getComponent().getClassName());
        assertEquals(MaSettingActivity.class.getName(),
                shadowOf(shadowOf(tabs).getSpecByTag("Help")).getContentAsIntent().getComponent().getClassName());
        // Building the Device tab's screen from its own intent checks that it sets up without
        // throwing.
        Robolectric.buildActivity(MaIndexActivity.class, device).setup();
    }

    @Test
    public void loginKeepsThePanelsDeviceVersion() {
        // The property is set only around the login and cleared in finally, even when the login
        // throws, so later tests never see it; 44 must then come back from SharedPreferences.
        System.setProperty("panel.devVersion", "44");
        try {
            AppSession.loginToMain();
        } finally {
            System.clearProperty("panel.devVersion");
        }
        assertEquals(44, SharedPreferencesUtil.getLoginDevVersion());
    }

    @Test
    public void wrongPasswordAndEmptyPasswordAreRefused() {
        AppSession.freshStart();
        // The saved password is the right one with a "0" appended, so it differs from the panel's
        // while address and port keep their defaults.
        AppSession.saveAccount(SimPanel.setting("password") + "0");
        ActivityController<MaLoginActivity> login = AppSession.pressLogin();
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        // The wait dialog opened for the request must be closed again after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty field is caught before any request: no wait dialog opens.
        ShadowDialog.reset();
        // Both shadows are reset so that the checks below see only what the second click produces;
        // the null dialog check depends on this reset.
        ShadowToast.reset();
        ((EditText) login.get().findViewById(R.id.edv_psw)).setText("");
        login.get().findViewById(R.id.btn_login).performClick();
        AppSession.settle();
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noPanelAtTheAddressEndsInTheTimeoutMessage() {
        AppSession.freshStart();
        // One past SimPanel's port, where the test expects no panel to answer, so the login stays
        // pending.
        AppSession.saveAccount(SimPanel.setting("address"), Integer.parseInt(SimPanel.setting("port")) + 1,
                SimPanel.setting("password"));
        ActivityController<MaLoginActivity> login = AppSession.pressLogin();
        // Dialog showing and no toast yet means the request is still waiting.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The login's minute passes with no answer.
        ((TimerTask) ReflectionHelpers.getField(login.get(), "m_task")).run();
        // The m_task TimerTask is run directly on the test thread, fetched by reflection, instead
        // of waiting its minute; its result reaches the UI through the main looper, so settle must
        // run before the toast, dialog and next activity are checked.
        AppSession.settle();
        assertEquals(app.getString(R.string.all_network_timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }
}
