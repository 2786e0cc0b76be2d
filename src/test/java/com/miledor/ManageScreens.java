package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activity.AppSession;
import com.activity.MaMainActivity;
import com.calneza.R;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;
import com.view.SlipButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Test support for the Manage tab: logs in against the stand-in panel (reporting the given
 * DevType), opens a tab's screen from its tab spec, follows the screens a screen starts and hands
 * results back as the platform does.
 */
public final class ManageScreens {
    private ManageScreens() {
    }

    /** Logs in to a panel of the given DevType and returns the main screen. */
    public static ActivityController<MaMainActivity> login(int devType) {
        System.setProperty("panel.devType", String.valueOf(devType));
        return AppSession.loginToMain();
    }

    /**
     * Ends the session: the control channel and the cameras close and the panel's DevType is back
     * to its setting.
     */
    public static void close() {
        System.clearProperty("panel.devType");
        CtrlManage.getSingleton().finalClose();
        NetManageAll.getSingleton().clearAllDeviceIpc();
        NetManageAll.getSingleton().destroy();
    }

    /** The intent that opens a main-screen tab ("Device", "Manage", "Help"), from its tab spec. */
    public static Intent tabIntent(ActivityController<MaMainActivity> main, String tag) {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Opens the screen of a main-screen tab. */
    public static <T extends Activity> T tab(ActivityController<MaMainActivity> main, String tag, Class<T> type) {
        return start(type, tabIntent(main, tag));
    }

    /** Logs in to a panel of the given DevType and opens the Manage tab. */
    public static SettingMenuWithGestureLockActivity manageTab(int devType) {
        return tab(login(devType), "Manage", SettingMenuWithGestureLockActivity.class);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout();
        return activity;
    }

    /** The screen that `from` started last, which must be of the given type, opened and settled. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Replies settle and the lists lay out their rows. */
    public static void layout() {
        AppSession.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static ListView list(Activity screen) {
        return screen.findViewById(R.id.lv_setting_system);
    }

    /** Taps a row of the screen's list. */
    public static void tapRow(Activity screen, int position) {
        ListView lv = list(screen);
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
        layout();
    }

    /** The text a row shows as its value. */
    public static String rowValue(Activity screen, int position) {
        ListView lv = list(screen);
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    /** The switch a row shows, as laid out in the list. */
    public static SlipButton rowSwitch(Activity screen, int position) {
        ListView lv = list(screen);
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        return row.findViewById(R.id.sbtn_zone_bypass);
    }

    /** Slides a switch to the other side with the finger, as the user does. */
    public static void flip(SlipButton button) {
        boolean on = button.isSelect();
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        float x = on ? 0 : button.getWidth();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
        layout();
    }

    /** Taps a row, types the value in the parameter editor it opens, saves and hands the result back. */
    public static void edit(Activity screen, int position, String value) {
        tapRow(screen, position);
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SettingEditParaActivity.class.getName(), intent.getComponent().getClassName());
        SettingEditParaActivity editor = Robolectric.buildActivity(SettingEditParaActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.edt_content)).setText(value);
        editor.findViewById(R.id.btn_right).performClick();
        handBack(screen, intent, editor);
    }

    /** Taps a row, picks a choice in the list screen it opens, and hands the choice back. */
    public static void choose(Activity screen, int position, int choice) {
        tapRow(screen, position);
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SettingSimpleListActivity.class.getName(), intent.getComponent().getClassName());
        SettingSimpleListActivity list = start(SettingSimpleListActivity.class, intent);
        tapRow(list, choice);
        handBack(screen, intent, list);
    }

    /** Gives a finished screen's result to the screen that started it for a result. */
    public static void handBack(Activity screen, Intent request, Activity finished) {
        shadowOf(screen).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        layout();
    }

    /** Whether the latest toast shows the given string. */
    public static boolean toasted(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Presses Save in the title bar and lets the reply settle. */
    public static void save(Activity screen) {
        screen.findViewById(R.id.btn_right).performClick();
        layout();
    }
}
