/*
 * A two-state slide switch drawn from three bitmaps: an on background, an off background and a
 * thumb. onTouch records the finger position and whether a drag is under way, then calls
 * invalidate; onDraw reads those fields to choose the background and place the thumb. On release
 * or cancel the state snaps to whichever half of the background holds the finger, and the
 * registered OnChangedListener hears of it only if the state changed. setCheck changes the state
 * from code without calling the listener. The view's preferred size is the on-background bitmap's
 * size.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calneza.R;

/**
 * 开关部件
 */

public class SlipButton extends View implements View.OnTouchListener
{

	// 是否由 setCheck 设为开状态，绘制一次后复位
	private boolean	       m_bIsChecked;
	/**
	 * m_bIsSelect is the committed on/off state returned by isSelect. m_bIsSlip is true from
	 * ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and while it is set onDraw puts the thumb
	 * under the finger instead of at one end.
	 */
	private boolean	       m_bIsSelect	    = false;
	private boolean	       m_bIsSlip	    = false;
	/**
	 * Set by setOnChangedListener; onTouch calls the listener only while this is true.
	 */
	private boolean	       m_bIsListener	= false;

	// 手指滑动位置
	private float	       m_localNowX;	    // 现在的位置
	/**
	 * Finger x at ACTION_DOWN, copied into m_localNowX so that a tap without movement is judged at
	 * the touch point.
	 */
	private float	       m_localDownX;	// 刚触碰的位置

	private Bitmap	       m_bmpOnBg;	    // 开状态背景
	private Bitmap	       m_bmpOffBg;	    // 关状态背景
	private Bitmap	       m_bmpSlipBg;	    // 滑块背景

	/**
	 * Thumb resting at the left end, from 0 to the thumb width; onDraw uses its left edge, 0, for
	 * the off state.
	 */
	private Rect	       m_rectThumbOn;	// 开状态滑块有效范围区域
	/**
	 * Thumb resting at the right end, whose left edge is the off-background width minus the thumb
	 * width (100 - 40 = 60); onDraw uses it for the on state.
	 */
	private Rect	       m_rectThumbOff;	// 关状态滑块有效范围区域

	private OnChangedListener
	                       m_onChangedListener;

	/**
	 * Receives the view and its new on state, from onTouch only when a release or cancel flips the
	 * state.
	 */
	public interface OnChangedListener
	{
		void OnChanged(View v, boolean bIsClick);
	}

	/**
	 * @Function 重写 构造函数
	 */
	public SlipButton(Context context)
	{
		super(context);
		// Every constructor runs init, so the bitmaps and rects exist before measuring or drawing,
		// both of which dereference them.
		init();
	}

	public SlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * @Function 初始化 相关信息
	 */
	private void init()
	{
		// 加载图片资源
		m_bmpOnBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slip_on_bg); // 开
		m_bmpOffBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slip_off_bg); // 关
		m_bmpSlipBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slib_thumb_on); // 滑块

		// 滑块位于左端时的区域
		m_rectThumbOn = new Rect(0, 0, m_bmpSlipBg.getWidth(), m_bmpSlipBg.getHeight());
		// 滑块位于右端时的区域
		m_rectThumbOff = new Rect(m_bmpOffBg.getWidth() - m_bmpSlipBg.getWidth(), 0,
		        m_bmpOffBg.getWidth(), m_bmpSlipBg.getHeight());

		// 监听触摸事件
		setOnTouchListener(this);
	}

	/**
	 * Thumb position is chosen in stages, each able to override the last: by which half holds
	 * m_localNowX, then by the finger while sliding or by the committed state otherwise, then by a
	 * pending setCheck, and finally clamped to 0 through background width minus thumb width. With
	 * a 100-wide background and a 40-wide thumb, a finger at 70 gives 70 - 20 = 50, which is kept,
	 * and a finger at 95 gives 75, clamped to 60.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		float fLeftPos;

		super.onDraw(canvas);

		// 滑块的左间距
		if (m_localNowX < (m_bmpOnBg.getWidth() / 2))
		{
			fLeftPos = m_bmpSlipBg.getWidth() / 2;
			canvas.drawBitmap(m_bmpOffBg, 0, 0, null);
		}
		else
		{
			fLeftPos = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
		}

		// 滑动中滑块跟随手指
		if (m_bIsSlip)
		{
			// Past the right edge the thumb centre is pinned at width minus half the thumb, which
			// the final clamp then brings to the right end.
			if (m_localNowX >= m_bmpOnBg.getWidth())
			{
				fLeftPos = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
			}
			else if (m_localNowX < 0)
			{
				fLeftPos = 0;
			}
			else
			{
				fLeftPos = m_localNowX - m_bmpSlipBg.getWidth() / 2;
			}
		}
		else
		            if (m_bIsSelect)
		{
			fLeftPos = m_rectThumbOff.left;
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
		}
		else
		{
			fLeftPos = m_rectThumbOn.left;
			canvas.drawBitmap(m_bmpOffBg, 0, 0, null);
		}

		// A true setCheck forces the on picture for one draw and then clears itself; m_bIsSelect
		// keeps the state for later draws.
		if (m_bIsChecked)
		{
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
			fLeftPos = m_rectThumbOff.left;
			m_bIsChecked = !m_bIsChecked;
		}

		// 对滑块滑动进行处理
		if (fLeftPos < 0)
		{
			fLeftPos = 0;
		}
		else
		            if (fLeftPos > m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth())
		{
			fLeftPos = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth();
		}

		// 画出滑块
		canvas.drawBitmap(m_bmpSlipBg, fLeftPos, 0, null);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				// 获取图片所在的X
				m_localNowX = event.getX();
				break;

			case MotionEvent.ACTION_DOWN:
				// 判断是否点击图片区域
				if (event.getX() > m_bmpOnBg.getWidth() || event.getY() > m_bmpOnBg.getHeight())
				{
					return false;
				}
				m_bIsSlip = true;
				m_localDownX = event.getX();
				m_localNowX = m_localDownX;
				break;

			case MotionEvent.ACTION_UP:
				m_bIsSlip = false;
				boolean bLastSelect = m_bIsSelect;
				// 判断手指位置是否过背景宽度的一半，过则开，否则关
				if (event.getX() >= (m_bmpOnBg.getWidth() / 2))
				{
					m_localNowX = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
					m_bIsSelect = true;
				}
				else
				{
					m_localNowX -= (m_bmpSlipBg.getWidth() / 2);
					m_bIsSelect = false;
				}

				// The listener fires only when the state actually changed, so a drag that ends
				// where it began reports nothing.
				if (m_bIsListener && (bLastSelect != m_bIsSelect))
				{
					m_onChangedListener.OnChanged(this, m_bIsSelect);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				m_bIsSlip = false;
				boolean bPrevSelect = m_bIsSelect;

				// Cancel judges by the last position stored by ACTION_MOVE or ACTION_DOWN, not by
				// this event's own x.
				if (m_localNowX >= (m_bmpOnBg.getWidth() / 2))
				{
					m_localNowX = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
					m_bIsSelect = true;
				}
				else
				{
					m_localNowX -= (m_bmpSlipBg.getWidth() / 2);
					m_bIsSelect = false;
				}

				if (m_bIsListener && (bPrevSelect != m_bIsSelect))
				{
					m_onChangedListener.OnChanged(this, m_bIsSelect);
				}
				break;
		}

		// 重新绘制内容
		invalidate();
		// Returning true for ACTION_DOWN is what keeps the later MOVE and UP events coming to this
		// view.
		return true;
	}

	/**
	 * @Function 设置监听事件
	 */
	public void setOnChangedListener(OnChangedListener listener)
	{
		m_bIsListener = true;
		m_onChangedListener = listener;
	}

	/**
	 * @Function 设置开关状态
	 */
	public void setCheck(boolean bChecked)
	{
		// Sets the state without calling the listener; m_bIsChecked only affects the next draw.
		m_bIsChecked = bChecked;
		m_bIsSelect = bChecked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * EXACTLY takes the parent's size, AT_MOST takes the bitmap width capped by that size, and
	 * UNSPECIFIED takes the bitmap width; a 100-wide bitmap under AT_MOST 80 gives 80.
	 * measureHeight applies the same rule to height.
	 */
	private int measureWidth(int measureSpec)
	{
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}
		else
		{
			result = m_bmpOnBg.getWidth();
			if (specMode == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec)
	{
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}
		else
		{
			result = m_bmpOnBg.getHeight();
			if (specMode == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public boolean isSelect()
	{
		return m_bIsSelect;
	}

}
