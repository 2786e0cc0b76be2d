package com.tech.custom.DateTimePicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * The picking surface of TimePickerDialog, handed to onTimeSet: a frame around the platform
 * TimePicker.
 */
public class RadialPickerLayout extends FrameLayout
{
	private TimePicker m_timePicker;

	public RadialPickerLayout(Context context)
	{
		super(context);
		m_timePicker = new TimePicker(context);
		addView(m_timePicker);
	}

	TimePicker getTimePicker()
	{
		return m_timePicker;
	}
}
