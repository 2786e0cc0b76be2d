package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.calneza.R;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Test support: the Device tab after a login and the screens it leads to, built from the Intents
 * the screens start and given their results back as the platform does.
 */
public final class DeviceTab {
    private DeviceTab() {
    }

    /** Logs in and builds the Device tab's screen from the Intent the main screen gives the tab. */
    public static ActivityController<? extends Activity> open() {
        MaMainActivity main = AppSession.loginToMain().get();
        TabHost tabHost = (TabHost) main.findViewById(R.id.tabhost);
        return build(shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent());
    }

    /** Closes the session's channels as leaving the app does, so that the next test logs in anew. */
    public static void close() {
        NetManageAll.getSingleton().clearAllDeviceIpc();
        NetManageAll.getSingleton().destroy();
        CtrlManage.getSingleton().stopRun();
        CtrlManage.getSingleton().finalClose();
    }

    /** Taps a row of the tab's list and opens the screen it starts. */
    public static Activity openRow(Activity tab, int row) {
        ((ListView) tab.findViewById(R.id.lv_module)).performItemClick(null, row, row);
        return next(tab);
    }

    /** Builds the screen that the given one started last. */
    public static Activity next(Activity screen) {
        return build(shadowOf(screen).getNextStartedActivityForResult().intent).get();
    }

    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            load();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the lists lay out and load: a list asks for its next page 1 ms after it reaches its end. */
    public static void load() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        AppSession.settle();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void giveBack(Activity opener, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        load();
    }
}
