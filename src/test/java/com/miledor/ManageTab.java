package com.miledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activity.AppSession;
import com.activity.DeviceTab;
import com.activity.MaMainActivity;

import org.robolectric.Robolectric;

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
		Activity manage = Robolectric.buildActivity(SettingMenuWithGestureLockActivity.class, intent).setup().get();
		return tap(manage, (AdapterView<?>) manage.findViewById(com.calneza.R.id.gv_setting), position);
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

	/** In a parameter editor the screen opened, types the text, saves and hands the result back. */
	static void edit(Activity screen, Activity editor, String text) {
		((TextView) editor.findViewById(com.calneza.R.id.edt_content)).setText(text);
		editor.findViewById(com.calneza.R.id.btn_right).performClick();
		DeviceTab.giveBack(screen, editor);
	}

	/** Opens the given screen again with its Intent, as a user coming back to it does. */
	static Activity reopen(Activity screen) {
		Activity again = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
		DeviceTab.load();
		return again;
	}
}
