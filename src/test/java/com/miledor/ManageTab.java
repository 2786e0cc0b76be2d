package com.miledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activity.AppSession;
import com.activity.DeviceTab;
import com.activity.MaMainActivity;
import com.seldeto.manage.CtrlManage;
import com.view.SlipButton;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: the Manage tab after a login and the screens it leads to, opened and given their
 * results back with DeviceTab's helpers.
 */
final class ManageTab {
	private ManageTab() {
	}

	/**
	 * Logs in, opens the Manage tab and taps its grid entry at the given position. Each "key=value"
	 * given sets the stand-in panel up for this login (stubs/panel.properties), e.g. "devType=2".
	 */
	static Activity openGridEntry(int position, String... panelSettings) {
		Activity manage = open(panelSettings);
		return tap(manage, (AdapterView<?>) manage.findViewById(com.calneza.R.id.gv_setting), position);
	}

	/** Logs in, the panel set up as openGridEntry's is, and opens the Manage tab. */
	static SettingMenuWithGestureLockActivity open(String... panelSettings) {
		MaMainActivity main;
		try {
			for (String setting : panelSettings) {
				System.setProperty("panel." + setting.split("=")[0], setting.split("=")[1]);
			}
			main = AppSession.loginToMain().get();
		} finally {
			for (String setting : panelSettings) {
				System.clearProperty("panel." + setting.split("=")[0]);
			}
		}
		TabHost tabs = (TabHost) main.findViewById(com.calneza.R.id.tabhost);
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag("Manage")).getContentAsIntent();
		return Robolectric.buildActivity(SettingMenuWithGestureLockActivity.class, intent).setup().get();
	}

	/** Taps the row at the given position of a list and opens the screen it starts. */
	static Activity tap(Activity screen, AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		return DeviceTab.next(screen);
	}

	/** Taps the row at the given position of a list that starts no screen. */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		DeviceTab.load();
	}

	/** The texts a row of a list shows, joined by spaces. */
	static String rowText(AdapterView<?> list, int position) {
		StringBuilder text = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), text);
		return text.toString().trim();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			text.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The list of a settings screen. */
	static AdapterView<?> rows(Activity screen) {
		return (AdapterView<?>) screen.findViewById(com.calneza.R.id.lv_setting_system);
	}

	/** Presses Save in the screen's title bar and lets the panel answer. */
	static void save(Activity screen) {
		screen.findViewById(com.calneza.R.id.btn_right).performClick();
		DeviceTab.load();
	}

	/** The switch of a row of a list, as the list lays it out. */
	static SlipButton switchOf(AdapterView<?> list, int position) {
		return (SlipButton) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(com.calneza.R.id.sbtn_zone_bypass);
	}

	/** Slides a switch to its other side with a finger. */
	static void slide(SlipButton button) {
		float x = button.isSelect() ? 0 : button.getWidth();
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
		DeviceTab.load();
	}

	/** In a parameter editor the screen opened, types the text, saves and hands the result back. */
	static void edit(Activity screen, Activity editor, String text) {
		((TextView) editor.findViewById(com.calneza.R.id.edt_content)).setText(text);
		editor.findViewById(com.calneza.R.id.btn_right).performClick();
		DeviceTab.giveBack(screen, editor);
	}

	/** From now on the panel leaves the app's requests unanswered, as when the network drops them. */
	static void mute() {
		CtrlManage.getSingleton().stopRun();
	}

	/**
	 * The request the muted panel left unanswered times out: the screen that sent it gets the
	 * timeout message (12287) its handler takes; then the panel answers again.
	 */
	static void timeOut() {
		Handler sender = ReflectionHelpers.getField(CtrlManage.getSingleton(), "m_handler");
		sender.sendEmptyMessage(12287);
		CtrlManage.getSingleton().startRun();
		DeviceTab.load();
	}

	/** Opens the given screen again with its Intent, as a user coming back to it does. */
	static Activity reopen(Activity screen) {
		Activity again = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
		DeviceTab.load();
		return again;
	}
}
