/*
 * Lets the user drag or fling a column of adapter numbers until one rests in the middle band as
 * the current item. Touch moves and Scroller steps both feed scrollItems, which keeps the pixel
 * offset within half an item height by turning each whole item crossed into a change of current
 * item and a listener call. A slow release, or a fling that has run out, goes to justify, which
 * animates the leftover offset back to zero. onDraw paints the rows at their shifted places, then
 * the label, the band lines and, when enabled, the edge shading.
 */
package com.view.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter items: drag or fling it, and it settles with one item in the middle
 * band, the current item. A cyclic wheel wraps around. setMode(1) leaves out the fading shadows at
 * the top and bottom.
 */
public class WheelView extends View
{
	private static final int MODE_NOSHADOW = 1;
	private static final int TEXT_SIZE_SP = 20;
	private static final int SNAP_TIME = 300;
	private static final int COLOR_CURRENT = 0xff333333;
	private static final int COLOR_OTHER = 0xff9e9e9e;
	private static final int COLOR_BAND = 0xff16a8ff;

	private NumericWheelAdapter m_adapter;
	private int m_s32CurrentItem;
	private boolean m_bIsCyclic;
	/**
	 * Rows the measured height holds; onDraw paints one extra row past each end so rows sliding in
	 * are not blank.
	 */
	private int m_s32VisibleItems = 5;
	private String m_strLabel;
	private int m_s32Mode;
	private List<OnWheelChangedListener> m_listListeners = new ArrayList<OnWheelChangedListener>();

	private Paint m_paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Twice the text size, fixed in init; offsets, row positions and the band edges are all
	 * measured in it.
	 */
	private int m_s32ItemHeight;
	// How far the items are shifted from their settled places; positive moves them down.
	private float m_fOffset;
	private float m_fLastY;
	/**
	 * Scroller positions count from 0 for each snap or fling, so this keeps the last one consumed
	 * and computeScroll passes on only the difference.
	 */
	private int m_s32LastScrollY;
	private Scroller m_scroller;
	private VelocityTracker m_velocityTracker;
	private int m_s32MinFling;

	public WheelView(Context context)
	{
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		m_paintText.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
		m_paintText.setTextAlign(Paint.Align.CENTER);
		m_s32ItemHeight = (int) (m_paintText.getTextSize() * 2);
		m_scroller = new Scroller(context);
		m_s32MinFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setAdapter(NumericWheelAdapter adapter)
	{
		m_adapter = adapter;
		// A shorter list (say 28 days after 31) keeps the current item inside it.
		int s32Count = getItemsCount();
		// An empty list leaves index 0; the field is set directly, so listeners hear nothing of
		// this clamp.
		if (m_s32CurrentItem >= s32Count)
			m_s32CurrentItem = Math.max(0, s32Count - 1);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean bIsCyclic)
	{
		m_bIsCyclic = bIsCyclic;
		invalidate();
	}

	public void setVisibleItems(int s32Count)
	{
		m_s32VisibleItems = s32Count;
		requestLayout();
		invalidate();
	}

	/** Unit shown beside the current item. */
	public void setLabel(String strLabel)
	{
		m_strLabel = strLabel;
		requestLayout();
		invalidate();
	}

	public void setMode(int s32Mode)
	{
		m_s32Mode = s32Mode;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		m_listListeners.add(listener);
	}

	public int getCurrentItem()
	{
		return m_s32CurrentItem;
	}

	/** Out-of-range indexes are ignored, except that a cyclic wheel wraps them. */
	public void setCurrentItem(int s32Index)
	{
		int s32Count = getItemsCount();
		if (s32Count == 0)
			return;
		if (s32Index < 0 || s32Index >= s32Count)
		{
			if (!m_bIsCyclic)
				return;
			// Wraps negatives too: with 12 items, -1 becomes 11 and 13 becomes 1.
			s32Index = ((s32Index % s32Count) + s32Count) % s32Count;
		}
		m_scroller.forceFinished(true);
		m_fOffset = 0;
		changeCurrent(s32Index);
		invalidate();
	}

	/** Settles the wheel: the item nearest the middle band slides into it. */
	public void justify()
	{
		// Scrolling by minus the rounded offset brings the rows home: an offset of 12.4 px starts
		// a 12 px upward scroll lasting SNAP_TIME ms.
		int s32Dy = -Math.round(m_fOffset);
		if (s32Dy == 0)
		{
			// Less than half a pixel left: it is dropped at once, which also ends the chain of
			// justify calls from computeScroll.
			m_fOffset = 0;
		}
		else
		{
			m_s32LastScrollY = 0;
			m_scroller.startScroll(0, 0, 0, s32Dy, SNAP_TIME);
		}
		invalidate();
	}

	private int getItemsCount()
	{
		return m_adapter == null ? 0 : m_adapter.getItemsCount();
	}

	private void changeCurrent(int s32Index)
	{
		int s32Old = m_s32CurrentItem;
		if (s32Old == s32Index)
			return;
		m_s32CurrentItem = s32Index;
		for (OnWheelChangedListener listener : m_listListeners)
			listener.onChanged(this, s32Old, s32Index);
	}

	private void scrollItems(float fDy)
	{
		int s32Count = getItemsCount();
		if (s32Count == 0)
		{
			m_fOffset = 0;
			return;
		}
		m_fOffset += fDy;
		// Each item height moved past the band makes the neighbour current.
		int s32Steps = Math.round(m_fOffset / m_s32ItemHeight);
		// With 80 px items, offset 0 plus a 130 px drag is 130, which rounds to 2 steps, leaves
		// -30 px and moves the current item back by two.
		m_fOffset -= s32Steps * m_s32ItemHeight;
		int s32New = m_s32CurrentItem - s32Steps;
		if (m_bIsCyclic)
		{
			s32New = ((s32New % s32Count) + s32Count) % s32Count;
		}
		else
		{
			// Without wrapping, the offset is cut to the side that stays inside the list, so the
			// first row can't be dragged further down nor the last further up; with one item both
			// cuts leave 0.
			if (s32New <= 0)
			{
				s32New = 0;
				m_fOffset = Math.min(m_fOffset, 0);
			}
			if (s32New >= s32Count - 1)
			{
				s32New = s32Count - 1;
				m_fOffset = Math.max(m_fOffset, 0);
			}
		}
		changeCurrent(s32New);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float fWidth = m_paintText.measureText("0000");
		if (m_adapter != null)
			fWidth = Math.max(fWidth, m_paintText.measureText(m_adapter.getItem(m_adapter.getItemsCount() - 1)));
		// The label is counted twice since the value stays centred and the label is drawn to its
		// right.
		if (m_strLabel != null)
			fWidth += 2 * m_paintText.measureText(m_strLabel);
		int s32Width = (int) fWidth + getPaddingLeft() + getPaddingRight();
		int s32Height = m_s32ItemHeight * m_s32VisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(s32Width, widthMeasureSpec), resolveSize(s32Height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (getItemsCount() == 0)
			return false;
		if (m_velocityTracker == null)
			m_velocityTracker = VelocityTracker.obtain();
		m_velocityTracker.addMovement(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			m_scroller.forceFinished(true);
			m_fLastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag once it has started
			// here.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - m_fLastY);
			m_fLastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second; the tracker is recycled and cleared so the next
			// gesture obtains a new one.
			m_velocityTracker.computeCurrentVelocity(1000);
			int s32Velocity = (int) m_velocityTracker.getYVelocity();
			m_velocityTracker.recycle();
			m_velocityTracker = null;
			if (Math.abs(s32Velocity) > m_s32MinFling)
			{
				m_s32LastScrollY = 0;
				// Bounds this wide leave the fling in effect unlimited; scrollItems does the
				// clamping for non-cyclic wheels.
				m_scroller.fling(0, 0, 0, s32Velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			}
			else
			{
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll()
	{
		if (!m_scroller.computeScrollOffset())
			return;
		int s32Y = m_scroller.getCurrY();
		scrollItems(s32Y - m_s32LastScrollY);
		m_s32LastScrollY = s32Y;
		// A finished fling or snap hands over to justify, which snaps again if any offset is left;
		// otherwise another frame is asked for.
		if (m_scroller.isFinished())
			justify();
		else
			invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int s32Count = getItemsCount();
		float fCenterX = getWidth() / 2f;
		float fCenterY = getHeight() / 2f;
		// Half of ascent plus descent shifts the baseline so text is centred vertically on a row's
		// Y.
		float fBaseShift = -(m_paintText.ascent() + m_paintText.descent()) / 2;

		// With 5 visible rows this is 3, so rows -3 to 3 around the current item are drawn.
		int s32Half = m_s32VisibleItems / 2 + 1;
		for (int i = -s32Half; i <= s32Half && s32Count > 0; i++)
		{
			int s32Index = m_s32CurrentItem + i;
			if (m_bIsCyclic)
				s32Index = ((s32Index % s32Count) + s32Count) % s32Count;
			else if (s32Index < 0 || s32Index >= s32Count)
				continue;
			float fY = fCenterY + i * m_s32ItemHeight + m_fOffset;
			m_paintText.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawText(m_adapter.getItem(s32Index), fCenterX, fY + fBaseShift, m_paintText);
		}

		float fBandTop = fCenterY - m_s32ItemHeight / 2f;
		float fBandBottom = fCenterY + m_s32ItemHeight / 2f;
		if (m_strLabel != null && s32Count > 0)
		{
			float fValueWidth = m_paintText.measureText(m_adapter.getItem(m_s32CurrentItem));
			m_paintText.setColor(COLOR_CURRENT);
			// The label starts a quarter of the text size past the right edge of the current
			// value; the alignment goes back to CENTER afterwards because the rows are drawn
			// centred.
			m_paintText.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(m_strLabel, fCenterX + fValueWidth / 2 + m_paintText.getTextSize() / 4, fCenterY + fBaseShift, m_paintText);
			m_paintText.setTextAlign(Paint.Align.CENTER);
		}

		m_paint.setShader(null);
		m_paint.setColor(COLOR_BAND);
		m_paint.setStrokeWidth(2);
		canvas.drawLine(0, fBandTop, getWidth(), fBandTop, m_paint);
		canvas.drawLine(0, fBandBottom, getWidth(), fBandBottom, m_paint);

		if (m_s32Mode != MODE_NOSHADOW)
		{
			// Items fade towards the top and bottom edges.
			m_paint.setShader(new LinearGradient(0, 0, 0, fBandTop, 0xddffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, getWidth(), fBandTop, m_paint);
			m_paint.setShader(new LinearGradient(0, getHeight(), 0, fBandBottom, 0xddffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			canvas.drawRect(0, fBandBottom, getWidth(), getHeight(), m_paint);
			m_paint.setShader(null);
		}
	}
}
