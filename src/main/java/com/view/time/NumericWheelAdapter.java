/*
 * Maps wheel positions onto consecutive integers: position i shows minValue + i, run through
 * String.format when a format is set and written as a plain decimal otherwise.
 */
package com.view.time;

/**
 * The numbers minValue..maxValue as wheel items, each written with the format (plain by default).
 */
public class NumericWheelAdapter
{
	private int m_s32MinValue;
	private int m_s32MaxValue;
	private String m_strFormat;

	public NumericWheelAdapter(int minValue, int maxValue)
	{
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format)
	{
		m_s32MinValue = minValue;
		m_s32MaxValue = maxValue;
		m_strFormat = format;
	}

	public int getItemsCount()
	{
		return m_s32MaxValue - m_s32MinValue + 1;
	}

	public String getItem(int s32Index)
	{
		// Indexes outside 0..count-1 yield null rather than a number.
		if (s32Index < 0 || s32Index >= getItemsCount())
			return null;
		int s32Value = m_s32MinValue + s32Index;
		return m_strFormat != null ? String.format(m_strFormat, s32Value) : Integer.toString(s32Value);
	}
}
