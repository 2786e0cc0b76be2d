package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.database.MaDataBase;
import com.seldeto.sim.SimPanel;
import com.tech.struct.StructAccount;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test support: saves the simulated panel's account and logs in from the launcher, as a user
 * does, until the main screen opens.
 */
public final class AppSession {
    private AppSession() {
    }

    /** Saves an account for the stand-in panel (stubs/panel.properties) with the given password. */
    public static long saveAccount(String password) {
        StructAccount account = new StructAccount();
        account.setAccount("Home");
        account.setId(SimPanel.setting("userId"));
        account.setPsw(password);
        account.setIp(SimPanel.setting("address"));
        account.setPort(Integer.parseInt(SimPanel.setting("port")));
        account.setType(0);
        MaDataBase db = new MaDataBase(org.robolectric.RuntimeEnvironment.getApplication());
        if (!db.isTableExist(MaDataBase.TABLE_ACCOUNT)) {
            db.createTableAccount();
        }
        return db.insertAccountData(account);
    }

    /** Opens the launcher with the saved account and presses login. */
    public static ActivityController<MaLoginActivity> pressLogin() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MaLoginActivity> login = Robolectric.buildActivity(MaLoginActivity.class).setup();
        login.get().findViewById(com.calneza.R.id.btn_login).performClick();
        settle();
        return login;
    }

    /** Logs in with the panel's right password and returns the main screen that opened. */
    public static ActivityController<MaMainActivity> loginToMain() {
        SimPanel.reset();
        saveAccount(SimPanel.setting("password"));
        ActivityController<MaLoginActivity> login = pressLogin();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        if (next == null || !MaMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login did not open the main screen: " + next);
        }
        ActivityController<MaMainActivity> main = Robolectric.buildActivity(MaMainActivity.class, next).setup();
        settle();
        return main;
    }

    /** Runs the main looper, with the time a reply takes from other threads, until it is idle. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
