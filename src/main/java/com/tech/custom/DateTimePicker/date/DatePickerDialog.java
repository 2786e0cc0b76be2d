/*
 * Shows a DatePicker inside an AlertDialog fragment. newInstance stores the listener and the start
 * date. setYearRange takes effect only before the dialog is created, because onCreateDialog reads
 * it once, while the vibrate and single-tap flags are read on every change. Each date change
 * updates the stored fields, and deliver passes them to the listener.
 */
package com.tech.custom.DateTimePicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date dialog on the platform DatePicker. The chosen date goes to the listener on OK, or as soon
 * as a day is tapped when setCloseOnSingleTapDay(true). Months are 0-based, as in Calendar.
 */
public class DatePickerDialog extends DialogFragment
{
	private OnDateSetListener m_listener;
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;
	private boolean m_bIsVibrate;
	private boolean m_bIsCloseOnSingleTapDay;
	/**
	 * By default the range runs from 1900 to 2100, and both years are included in full.
	 */
	private int m_s32MinYear = 1900;
	private int m_s32MaxYear = 2100;

	public interface OnDateSetListener
	{
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate)
	{
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.m_listener = listener;
		dialog.m_s32Year = year;
		dialog.m_s32Month = month;
		dialog.m_s32Day = day;
		dialog.m_bIsVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate)
	{
		m_bIsVibrate = vibrate;
	}

	/**
	 * The range is inclusive, from 1 January of minYear to 31 December of maxYear.
	 */
	public void setYearRange(int minYear, int maxYear)
	{
		m_s32MinYear = minYear;
		m_s32MaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay)
	{
		m_bIsCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final DatePicker picker = new DatePicker(getActivity());
		Calendar calendar = Calendar.getInstance();
		// clear zeroes the time fields, so each limit falls at midnight and not at the current
		// time of day. The second set reuses those cleared fields.
		calendar.clear();
		calendar.set(m_s32MinYear, Calendar.JANUARY, 1);
		picker.setMinDate(calendar.getTimeInMillis());
		calendar.set(m_s32MaxYear, Calendar.DECEMBER, 31);
		picker.setMaxDate(calendar.getTimeInMillis());
		// The month is 0-based, so a month of 0 opens on January.
		picker.init(m_s32Year, m_s32Month, m_s32Day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// The fields follow the picker, so OK delivers the date last shown and not the
				// start date.
				m_s32Year = year;
				m_s32Month = monthOfYear;
				m_s32Day = dayOfMonth;
				if (m_bIsVibrate)
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				if (m_bIsCloseOnSingleTapDay)
				{
					// The dialog is dismissed first, and then the listener gets the date that was
					// tapped.
					dismiss();
					deliver();
				}
			}
		});
		// Cancel has no listener, so it closes the dialog and delivers nothing.
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Clearing focus commits a value still being typed, which reaches the
						// fields through onDateChanged before deliver reads them.
						picker.clearFocus();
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
			m_listener.onDateSet(this, m_s32Year, m_s32Month, m_s32Day);
	}
}
