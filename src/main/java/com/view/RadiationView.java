package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles that grow out from a centre disc of radius minRadius and fade as they reach the edge,
 * while radiating. Speed is the growth in pixels per frame of FRAME_TIME ms.
 */
public class RadiationView extends View
{
	private static final long FRAME_TIME = 50;
	private static final int RING_COUNT = 3;
	private static final int COLOR = 0xff16a8ff;

	private int m_s32MinRadius = 80;
	private int m_s32Speed = 10;
	private boolean m_bIsRadiating;
	private float m_fOffset;
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Runnable m_frame = new Runnable()
	{
		@Override
		public void run()
		{
			if (!m_bIsRadiating)
				return;
			m_fOffset += m_s32Speed;
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	public RadiationView(Context context)
	{
		super(context);
	}

	public RadiationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RadiationView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setMinRadius(int s32MinRadius)
	{
		m_s32MinRadius = s32MinRadius;
		invalidate();
	}

	public void setSpeed(int s32Speed)
	{
		m_s32Speed = s32Speed;
	}

	public void startRadiate()
	{
		if (m_bIsRadiating)
			return;
		m_bIsRadiating = true;
		post(m_frame);
	}

	public void stopRadiate()
	{
		m_bIsRadiating = false;
		removeCallbacks(m_frame);
		m_fOffset = 0;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(m_frame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float fMaxRadius = Math.min(cx, cy);
		float fSpan = fMaxRadius - m_s32MinRadius;
		m_paint.setStyle(Paint.Style.FILL);
		if (m_bIsRadiating && fSpan > 0)
		{
			// RING_COUNT rings spaced evenly over the span, each fading out on its way.
			for (int i = 0; i < RING_COUNT; i++)
			{
				float fGrow = (m_fOffset + i * fSpan / RING_COUNT) % fSpan;
				m_paint.setColor(COLOR);
				m_paint.setAlpha((int) (120 * (1 - fGrow / fSpan)));
				canvas.drawCircle(cx, cy, m_s32MinRadius + fGrow, m_paint);
			}
		}
		m_paint.setColor(COLOR);
		canvas.drawCircle(cx, cy, m_s32MinRadius, m_paint);
	}
}
