package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.calneza.R;
import com.miledor.SettingMenuWithGestureLockActivity;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The gesture lock: switched on from the Help tab with a pattern drawn twice, asked for when the
 * Manage tab opens, a wrong pattern refused; the pattern changed, and the lock switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    @After
    public void close() {
        DeviceTab.close();
    }

    /** The intent that opens a tab of the main screen, from its tab spec. */
    private static Intent tab(ActivityController<MaMainActivity> main, String tag) {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Slides the switch to its other side with a finger. */
    private static void slide(SlipButton button) {
        float x = button.isSelect() ? 0 : button.getWidth();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        DeviceTab.load();
    }

    /** Draws a pattern (points 1 to 9, row by row) on the screen's gesture pad. */
    private static void draw(Activity screen, String pattern) {
        View pad = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.body_layout)).getChildAt(0)).getChildAt(0);
        float side = Math.min(pad.getWidth(), pad.getHeight());
        long t = 0;
        for (int i = 0; i < pattern.length(); i++) {
            int point = pattern.charAt(i) - '1';
            float x = (pad.getWidth() - side) / 2 + side / 3 * (point % 3 + 0.5f);
            float y = (pad.getHeight() - side) / 2 + side / 3 * (point / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
            if (i == pattern.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        DeviceTab.load();
    }

    private static String tips(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_tips)).getText().toString();
    }

    /** The lock screen the manager started, for its result. */
    private static Activity lockScreen(Activity manager, String type) {
        Activity lock = DeviceTab.next(manager);
        assertEquals(type, lock.getIntent().getStringExtra("ACTIVITY_TYPE"));
        return lock;
    }

    private static boolean locked(SettingMenuWithGestureLockActivity manage) {
        return manage.findViewById(R.id.layout_pwd).getVisibility() == View.VISIBLE
                && manage.findViewById(R.id.layout_gridview_menu).getVisibility() == View.GONE;
    }

    @Test
    public void lockIsSetAskedForChangedAndSwitchedOff() {
        ActivityController<MaMainActivity> main = AppSession.loginToMain();
        // The Manage tab has been open before the lock is set.
        ActivityController<SettingMenuWithGestureLockActivity> tab =
                Robolectric.buildActivity(SettingMenuWithGestureLockActivity.class, tab(main, "Manage")).setup();
        SettingMenuWithGestureLockActivity manage = tab.get();
        assertFalse(locked(manage));
        tab.pause();
        Activity help = Robolectric.buildActivity(MaSettingActivity.class, tab(main, "Help")).setup().get();
        help.findViewById(R.id.layout_gesturelock).performClick();
        Activity manager = DeviceTab.next(help);
        SlipButton lockSwitch = manager.findViewById(R.id.sbtn_gestruelock);
        assertEquals(View.INVISIBLE, manager.findViewById(R.id.layout_change_pwd).getVisibility());

        // Switching on: a pattern drawn twice; a second drawing that differs starts over.
        slide(lockSwitch);
        Activity set = lockScreen(manager, "ENABLE");
        draw(set, "1235789");
        assertEquals(set.getString(R.string.setting_title_gesture_second), tips(set));
        draw(set, "147");
        assertEquals(set.getString(R.string.setting_title_gesture_setpwd_err), tips(set));
        draw(set, "14789");
        draw(set, "14789");
        DeviceTab.giveBack(manager, set);
        assertTrue(SharedPreferencesUtil.getGestureSwitch());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.layout_change_pwd).getVisibility());

        // Back on the Manage tab (the main screen tells it so), the lock is asked for; a wrong
        // pattern is refused, the right one shows the grid.
        tab.resume();
        manage.sendBroadcast(new Intent("MAIN_TAB_CHANGED").putExtra("OPEN", 1));
        DeviceTab.load();
        assertTrue(locked(manage));
        draw(manage, "1235789");
        assertTrue(locked(manage));
        assertEquals(manage.getString(R.string.setting_title_gesture_err), tips(manage));
        draw(manage, "14789");
        assertFalse(locked(manage));

        // Changing it: the old pattern first, then the new one twice.
        manager.findViewById(R.id.layout_change_pwd).performClick();
        Activity change = lockScreen(manager, "CHANGE_PWD");
        draw(change, "123");
        assertFalse(change.isFinishing());
        draw(change, "14789");
        assertEquals(change.getString(R.string.setting_title_gesture_first), tips(change));
        draw(change, "3579");
        draw(change, "3579");
        DeviceTab.giveBack(manager, change);
        assertEquals("3579", SharedPreferencesUtil.getGestureLockPwd());

        // Switching off takes the pattern.
        slide(lockSwitch);
        Activity off = lockScreen(manager, "ENABLE");
        draw(off, "3579");
        DeviceTab.giveBack(manager, off);
        assertFalse(SharedPreferencesUtil.getGestureSwitch());
        assertFalse(lockSwitch.isSelect());
        assertFalse(locked(Robolectric.buildActivity(SettingMenuWithGestureLockActivity.class, manage.getIntent()).setup().get()));
    }

    @Test
    public void switchSlidesBackWhenThePatternIsNotDrawn() {
        ActivityController<MaMainActivity> main = AppSession.loginToMain();
        Activity help = Robolectric.buildActivity(MaSettingActivity.class, tab(main, "Help")).setup().get();
        help.findViewById(R.id.layout_gesturelock).performClick();
        Activity manager = DeviceTab.next(help);
        SlipButton lockSwitch = manager.findViewById(R.id.sbtn_gestruelock);
        slide(lockSwitch);
        Activity set = lockScreen(manager, "ENABLE");
        set.onBackPressed();
        DeviceTab.giveBack(manager, set);
        assertFalse(SharedPreferencesUtil.getGestureSwitch());
        assertFalse(lockSwitch.isSelect());
    }
}
