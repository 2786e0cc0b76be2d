/*
 * Shows the same settings grid behind a gesture-pattern lock, with two layouts swapped by
 * visibility: the lock panel and the grid menu. onCreate builds the grid and the
 * position-to-screen map, then sets up the lock view and registers a broadcast receiver before
 * first showing the lock. A matching gesture reported by the lock view's callback hides the panel
 * and reveals the grid. A "MAIN_TAB_CHANGED" broadcast re-shows or drops the lock. The stored
 * pattern is reread on every resume and given to the lock view whenever the lock is shown.
 */
package com.miledor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSettingGridViewAdapter;
import com.calneza.R;
import com.tech.custom.ContentView;
import com.tech.custom.Drawl;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

public class SettingMenuWithGestureLockActivity extends MaBaseActivity {
	/**
	 * Keys are grid positions as decimal strings, filled once in onCreate; an unmapped position
	 * gives a null class.
	 */
	private HashMap<String, Class<?>> m_hmGoToClass;
	
	private LinearLayout m_layoutGridviewMenu;
	
	private ContentView m_contentView;
	private RelativeLayout m_layoutPwd;
	private FrameLayout m_layoutBody;
	private TextView m_tvTips;
	/**
	 * Cached gesture pattern from preferences; it reaches the lock view at construction and on
	 * each setAnswer call in displayGestureLock.
	 */
	private String m_strPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_menu_gesturelock);

		m_layoutPwd = (RelativeLayout) findViewById(R.id.layout_pwd);
		m_layoutGridviewMenu = (LinearLayout) findViewById(R.id.layout_gridview_menu);
		GridView gridView = (GridView) findViewById(R.id.gv_setting);
		gridView.setAdapter(new MaSettingGridViewAdapter(this));
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Intent intent = new Intent();
				intent.setClass(SettingMenuWithGestureLockActivity.this, 
						m_hmGoToClass.get(String.valueOf(pos)));
				startActivity(intent);
				SettingMenuWithGestureLockActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		// This button's target depends on the device type: type 1 opens SettingOthersActivity, and
		// every other type opens SettingAboutVersionActivity.
		findViewById(R.id.btn_ctrl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (SharedPreferencesUtil.getLoginDevType() == 1) {
					intent.setClass(SettingMenuWithGestureLockActivity.this, SettingOthersActivity.class);
				} else {
					intent.setClass(SettingMenuWithGestureLockActivity.this, SettingAboutVersionActivity.class);
				}
				startActivity(intent);
				SettingMenuWithGestureLockActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		m_hmGoToClass = new HashMap<String, Class<?>>();
		m_hmGoToClass.put(String.valueOf(0), SettingCenterActivity.class);
		if (SharedPreferencesUtil.getLoginDevType() == 1) {
			m_hmGoToClass.put(String.valueOf(1), SettingNetConfigActivity.class);
		} else {
			m_hmGoToClass.put(String.valueOf(1), SettingNetWorkActivity.class);
		}
		m_hmGoToClass.put(String.valueOf(2), SettingSystemActivity.class);
		m_hmGoToClass.put(String.valueOf(3), SettingPhoneActivity.class);
		m_hmGoToClass.put(String.valueOf(4), SettingWirelessActivity.class);
		
		
		m_hmGoToClass.put(String.valueOf(5), SettingZoneActivity.class);
		
		// Later positions shift when items are hidden for device type 2
		int index = 6;
		if(SharedPreferencesUtil.getLoginDevType() != 2){
			m_hmGoToClass.put(String.valueOf(index++), SettingRfidActivity.class);
		}
		
		
		// Worked trace: for device type 2, Alarm gets 6, Gprs 7, TimeDefense 8 and TimeServer 9;
		// for any other type, Rfid gets 6, Alarm 7, Gprs 8, TimeDefense 9, Email 10 and TimeServer
		// 11.
		m_hmGoToClass.put(String.valueOf(index++), SettingAlarmActivity.class);
		m_hmGoToClass.put(String.valueOf(index++), SettingAlarmGprsActivity.class);
		m_hmGoToClass.put(String.valueOf(index++), SettingTimeDefenseActivity.class);
		
		if(SharedPreferencesUtil.getLoginDevType() != 2){
			m_hmGoToClass.put(String.valueOf(index++), SettingEmailActivity.class);
		}
		
		m_hmGoToClass.put(String.valueOf(index), SettingTimeServerActivity.class);
		
		// Order matters here: displayGestureLock uses m_tvTips and m_contentView, which exist only
		// after initGestureLock has run.
		initGestureLock();
		registerBoradcastReceiver();
		displayGestureLock(true);
	}

	private void initGestureLock() {
		m_layoutBody = (FrameLayout) findViewById(R.id.body_layout);
		m_tvTips = (TextView) findViewById(R.id.tv_tips);
		m_strPsw = SharedPreferencesUtil.getGestureLockPwd();
		// Of the callbacks, only onGestureEvent acts; the rest are left empty.
		m_contentView = new ContentView(this, m_strPsw, new Drawl.GestureCallBack() {
			@Override
			public void onUnmatchedExceedBoundary() {
			}

			@Override
			public void onSavePwd(String pwd) {
			}

			@Override
			public void onInputPwd(int s32Result) {
			}

			@Override
			public void onGestureEvent(boolean matched) {
				if (matched) {	// 匹配密码成功
					m_layoutPwd.setVisibility(View.GONE);
					m_layoutGridviewMenu.setVisibility(View.VISIBLE);
				} else {
					// A mismatch only changes the tip text; the lock panel stays visible, so the
					// user can try again.
					m_tvTips.setText(getString(R.string.setting_title_gesture_err));
				}
			}

			@Override
			public void onBlockSelected(int cId) {
			}
		});
		m_contentView.setParentView(m_layoutBody);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with the activity, so it exists before registerBoradcastReceiver runs in onCreate.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("MAIN_TAB_CHANGED")) {
				// A missing "OPEN" extra reads as 0, and any value other than 1 or 2 leaves the
				// current layout as it is.
				int value = intent.getIntExtra("OPEN", 0);
				if (value == 1) {
					displayGestureLock(true);
				} else if (value == 2) {
					displayGestureLock(false);
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("MAIN_TAB_CHANGED");
		// On API 33 and later, the receiver is registered as not exported, so broadcasts sent by
		// other apps do not reach it; older versions have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_broadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_broadcastReceiver, myIntentFilter);
		}
	}

	private void displayGestureLock(boolean bIsDisplay) {
		// The lock appears only when the gesture switch is on and display is requested; otherwise
		// the grid is shown directly, e.g. a broadcast value of 2 always unlocks.
		if (SharedPreferencesUtil.getGestureSwitch() && bIsDisplay) {
			m_tvTips.setText(getString(R.string.setting_title_gesture_draw));
			// Passing the cached pattern again lets a pattern reread in onResume become the one
			// checked.
			m_contentView.setAnswer(m_strPsw);
			m_layoutPwd.setVisibility(View.VISIBLE);
			m_layoutGridviewMenu.setVisibility(View.GONE);
		} else {
			m_layoutPwd.setVisibility(View.GONE);
			m_layoutGridviewMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refreshed value takes effect the next time displayGestureLock(true) runs, not for a
		// lock already on screen.
		m_strPsw = SharedPreferencesUtil.getGestureLockPwd();
	}

	@Override
	protected void onDestroy() {
		if (m_broadcastReceiver != null) {
			// Pairs with the registration in onCreate; a receiver left registered would keep this
			// activity referenced after it is destroyed.
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}
}
