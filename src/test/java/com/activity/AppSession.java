package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;
import com.seldeto.sim.SimPanel;
import com.tech.struct.StructAccount;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: saves the simulated panel's account and logs in from the launcher, as a user
 * does, until the main screen opens.
 */
public final class AppSession {
    private AppSession() {
    }

    /**
     * Starts as a newly installed app would: drops the database helper, channels and flags that an
     * earlier test left in the app's singletons (the helper kept that test's database file), and
     * powers the stand-in panel up afresh.
     */
    public static void freshStart() {
        ReflectionHelpers.setStaticField(MaDataBase.DatabaseHelper.class, "m_instance", null);
        CtrlManage.getSingleton().finalClose();
        NetManageAll.getSingleton().clearAllDeviceIpc();
        NetManageAll.getSingleton().destroy();
        MaApplication.setIsAppOnForeground(false);
        MaApplication.setIsSetPara(false);
        MaApplication.setIsSettingPage(false);
        SimPanel.reset();
    }

    /** Saves an account for the stand-in panel (stubs/panel.properties) with the given password. */
    public static long saveAccount(String password) {
        return saveAccount(SimPanel.setting("address"), Integer.parseInt(SimPanel.setting("port")), password);
    }

    /** Saves an account for the panel's user at the given server address and port. */
    public static long saveAccount(String address, int port, String password) {
        StructAccount account = new StructAccount();
        account.setAccount("Home");
        account.setId(SimPanel.setting("userId"));
        account.setPsw(password);
        account.setIp(address);
        account.setPort(port);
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
        freshStart();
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
