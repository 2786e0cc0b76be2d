package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Progress of a played or downloaded file. It only shows the progress it is given: nothing seeks
 * the playback, so the thumb does not follow touches.
 */
public class PlaySeekBar extends SeekBar
{
	public PlaySeekBar(Context context)
	{
		super(context);
	}

	public PlaySeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PlaySeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
}
