/*
 * The image's placement lives only in its image matrix. Each drag or zoom step copies that matrix,
 * applies one relative change and sets it back, so steps add up. m_fScale tracks total zoom only
 * for clamping, and panning has no bounds.
 */
package com.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image is placed by its matrix: one finger drags it, two fingers pinch-zoom it
 * about their midpoint, between MIN_SCALE and MAX_SCALE of the starting size.
 */
public class BaseDragZoomImageView extends ImageView
{
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix m_matrix = new Matrix();
	private float m_fScale = 1f;
	private float m_fLastX;
	private float m_fLastY;
	private ScaleGestureDetector m_scaleDetector;

	public BaseDragZoomImageView(Context context)
	{
		super(context);
		init(context);
	}

	public BaseDragZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public BaseDragZoomImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		// Without the MATRIX scale type the view ignores the image matrix set below.
		setScaleType(ScaleType.MATRIX);
		m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float fFactor = detector.getScaleFactor();
				// The step factor is recomputed from the clamped scale: at 3.5, a factor of 1.5
				// would give 5.25, clamped to 4, so 4/3.5 ≈ 1.14 is applied; at a limit it becomes
				// 1.
				float fNewScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, m_fScale * fFactor));
				fFactor = fNewScale / m_fScale;
				m_fScale = fNewScale;
				m_matrix.set(getImageMatrix());
				m_matrix.postScale(fFactor, fFactor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m_matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			m_fLastX = event.getX();
			m_fLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen carries on the drag from where it is.
			int s32Keep = event.getActionIndex() == 0 ? 1 : 0;
			m_fLastX = event.getX(s32Keep);
			m_fLastY = event.getY(s32Keep);
			break;
		case MotionEvent.ACTION_MOVE:
			// A lone finger pans, but not while a pinch is still being tracked.
			if (event.getPointerCount() == 1 && !m_scaleDetector.isInProgress())
			{
				m_matrix.set(getImageMatrix());
				m_matrix.postTranslate(event.getX() - m_fLastX, event.getY() - m_fLastY);
				setImageMatrix(m_matrix);
			}
			// Updated even when no pan happened, so the first single-finger move after a pinch
			// does not jump.
			m_fLastX = event.getX();
			m_fLastY = event.getY();
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
		// this view.
		return true;
	}
}
