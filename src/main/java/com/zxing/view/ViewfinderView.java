/*
 * Each draw recomputes the square from the view's current size, so no layout is stored; the only
 * state kept between draws is the scan line's offset, which drawViewfinder zeroes and every onDraw
 * advances before scheduling the next redraw.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens all but a centred square, marks its corners and sweeps
 * a scan line down it.
 */
public final class ViewfinderView extends View
{
	private static final long ANIMATION_DELAY = 20;
	private static final int COLOR_MASK = 0x60000000;
	private static final int COLOR_FRAME = 0xff16a8ff;
	private static final int LINE_STEP = 5;

	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect m_frame = new Rect();
	private int m_s32LineTop;

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Starts the sweep again from the top, as after a scan. */
	public void drawViewfinder()
	{
		m_s32LineTop = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int s32Width = getWidth();
		int s32Height = getHeight();
		// Example: a 1080 x 1920 view gives a 675 px side, left 202 and top 622.
		int s32Side = Math.min(s32Width, s32Height) * 5 / 8;
		int s32Left = (s32Width - s32Side) / 2;
		int s32Top = (s32Height - s32Side) / 2;
		m_frame.set(s32Left, s32Top, s32Left + s32Side, s32Top + s32Side);

		m_paint.setColor(COLOR_MASK);
		// Four bands around the square darken the rest without overdrawing it.
		canvas.drawRect(0, 0, s32Width, m_frame.top, m_paint);
		canvas.drawRect(0, m_frame.top, m_frame.left, m_frame.bottom, m_paint);
		canvas.drawRect(m_frame.right, m_frame.top, s32Width, m_frame.bottom, m_paint);
		canvas.drawRect(0, m_frame.bottom, s32Width, s32Height, m_paint);

		// Corner marks, an eighth of the side long.
		int s32Len = s32Side / 8;
		// At least 4 px; a 675 px side gives 675/80 = 8. Each corner is two rectangles forming an
		// L.
		int s32Thick = Math.max(4, s32Side / 80);
		m_paint.setColor(COLOR_FRAME);
		Rect f = m_frame;
		canvas.drawRect(f.left, f.top, f.left + s32Len, f.top + s32Thick, m_paint);
		canvas.drawRect(f.left, f.top, f.left + s32Thick, f.top + s32Len, m_paint);
		canvas.drawRect(f.right - s32Len, f.top, f.right, f.top + s32Thick, m_paint);
		canvas.drawRect(f.right - s32Thick, f.top, f.right, f.top + s32Len, m_paint);
		canvas.drawRect(f.left, f.bottom - s32Thick, f.left + s32Len, f.bottom, m_paint);
		canvas.drawRect(f.left, f.bottom - s32Len, f.left + s32Thick, f.bottom, m_paint);
		canvas.drawRect(f.right - s32Len, f.bottom - s32Thick, f.right, f.bottom, m_paint);
		canvas.drawRect(f.right - s32Thick, f.bottom - s32Len, f.right, f.bottom, m_paint);

		if (s32Side > 0)
		{
			// The step comes before drawing, so after a reset the first line is 5 px down; it
			// wraps to the top at the side length.
			m_s32LineTop = (m_s32LineTop + LINE_STEP) % s32Side;
			canvas.drawRect(f.left + s32Thick, f.top + m_s32LineTop, f.right - s32Thick, f.top + m_s32LineTop + 2, m_paint);
			// Only the square is invalidated again, so the line keeps moving as long as the view
			// keeps drawing.
			postInvalidateDelayed(ANIMATION_DELAY, f.left, f.top, f.right, f.bottom);
		}
	}
}
