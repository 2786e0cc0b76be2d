package com.miledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activity.AppSession;
import com.activity.MaMainActivity;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Test support: the Manage tab after a login, and the screens it leads to, opened from the Intents
 * the screens start and given their results back as the platform does.
 */
final class ManageTab {
	private ManageTab() {
	}

	/**
	 * Logs in, opens the Manage tab and taps its grid entry at the given position. Each "key=value"
	 * given sets the stand-in panel up for this login (stubs/panel.properties), e.g. "devType=2".
	 */
	static Activity openGridEntry(int position, String... panelSettings) {
		// Each test starts the app anew: the channels of the last one's singletons are gone.
		NetManageAll.getSingleton().clearAllDeviceIpc();
		NetManageAll.getSingleton().destroy();
		CtrlManage.getSingleton().finalClose();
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
		// The tab host starts each tab's Intent in place; under Robolectric its content is opened here.
		TabHost tabs = (TabHost) main.findViewById(com.calneza.R.id.tabhost);
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag("Manage")).getContentAsIntent();
		Activity manage = Robolectric.buildActivity(SettingMenuWithGestureLockActivity.class, intent).setup().get();
		return tap(manage, (AdapterView<?>) manage.findViewById(com.calneza.R.id.gv_setting), position);
	}

	/**
	 * AppSession.settle(), then the clock moves on a little, as it does while a user looks: the
	 * screens post their page requests a moment later.
	 */
	static void settle() {
		AppSession.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Taps the row at the given position of a list and opens the screen it starts. */
	static Activity tap(Activity screen, AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		return open(screen);
	}

	/** Taps the row at the given position of a list that starts no screen. */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		settle();
	}

	/** Opens the next screen the given one started, with its Intent, and lets its requests run. */
	static Activity open(Activity screen) {
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		if (started == null) {
			throw new AssertionError(screen.getClass().getSimpleName() + " started no screen");
		}
		Intent intent = started.intent;
		Activity next;
		try {
			next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		settle();
		return next;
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
		giveBack(screen, editor);
	}

	/** Opens the given screen again with its Intent, as a user coming back to it does. */
	static Activity reopen(Activity screen) {
		Activity again = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
		settle();
		return again;
	}

	/** Hands the result of a finished screen back to the one that opened it. */
	static void giveBack(Activity opener, Activity finished) {
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
		}
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(opener).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}
}
