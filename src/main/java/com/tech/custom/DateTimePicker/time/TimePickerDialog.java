/*
 * Shows a TimePicker, wrapped in RadialPickerLayout, inside an AlertDialog fragment. newInstance
 * stores the listener, the start time and the 24-hour mode, and onCreateDialog applies them once.
 * The vibrate and single-tap flags are read on every change. Each time change updates the stored
 * hour and minute, and deliver passes them with the layout to the listener.
 */
package com.tech.custom.DateTimePicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.widget.TimePicker;

/**
 * Time dialog on the platform TimePicker. The chosen time goes to the listener on OK, or as soon
 * as the minute changes when setCloseOnSingleTapMinute(true).
 */
public class TimePickerDialog extends DialogFragment
{
	private OnTimeSetListener m_listener;
	private int m_s32Hour;
	private int m_s32Minute;
	private boolean m_bIs24Hour;
	private boolean m_bIsVibrate;
	private boolean m_bIsCloseOnSingleTapMinute;
	/**
	 * The layout is kept so that deliver can hand the same layout to onTimeSet.
	 */
	private RadialPickerLayout m_pickerLayout;

	public interface OnTimeSetListener
	{
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate)
	{
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.m_listener = listener;
		dialog.m_s32Hour = hourOfDay;
		dialog.m_s32Minute = minute;
		dialog.m_bIs24Hour = is24HourMode;
		dialog.m_bIsVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate)
	{
		m_bIsVibrate = vibrate;
	}

	public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute)
	{
		m_bIsCloseOnSingleTapMinute = closeOnSingleTapMinute;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		m_pickerLayout = new RadialPickerLayout(getActivity());
		TimePicker picker = m_pickerLayout.getTimePicker();
		picker.setIs24HourView(m_bIs24Hour);
		// The hour is given from 0 to 23, whatever the display mode.
		picker.setCurrentHour(m_s32Hour);
		picker.setCurrentMinute(m_s32Minute);
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
			{
				// This is tested before the minute is overwritten. From 10:15, a move to 11:15
				// keeps the dialog open, while a move to 11:16 closes it.
				boolean bMinuteChanged = (minute != m_s32Minute);
				m_s32Hour = hourOfDay;
				m_s32Minute = minute;
				if (m_bIsVibrate)
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				if (m_bIsCloseOnSingleTapMinute && bMinuteChanged)
				{
					// The dialog is dismissed first, and then the new time is delivered.
					dismiss();
					deliver();
				}
			}
		});
		// Cancel has no listener, so it closes the dialog and delivers nothing.
		return new AlertDialog.Builder(getActivity())
				.setView(m_pickerLayout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Clearing focus commits a value still being typed, so onTimeChanged
						// updates the fields before deliver reads them.
						m_pickerLayout.getTimePicker().clearFocus();
						deliver();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private void deliver()
	{
		// Without a listener, nothing is delivered.
		if (m_listener != null)
			m_listener.onTimeSet(m_pickerLayout, m_s32Hour, m_s32Minute);
	}
}
