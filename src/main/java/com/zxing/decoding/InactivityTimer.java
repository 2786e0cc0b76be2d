package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after INACTIVITY_DELAY with no scan, so a forgotten screen does not keep the
 * camera running.
 */
public final class InactivityTimer
{
	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;

	private final Activity m_activity;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final Runnable m_finish = new Runnable()
	{
		@Override
		public void run()
		{
			m_activity.finish();
		}
	};

	public InactivityTimer(Activity activity)
	{
		m_activity = activity;
		onActivity();
	}

	/** Restarts the countdown. */
	public void onActivity()
	{
		m_handler.removeCallbacks(m_finish);
		m_handler.postDelayed(m_finish, INACTIVITY_DELAY);
	}

	public void shutdown()
	{
		m_handler.removeCallbacks(m_finish);
	}
}
