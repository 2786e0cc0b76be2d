/*
 * Draws a filled circle with white text centred on it, and picks the circle's colour by a type
 * code; the view's width is a share of the screen width. init must be called with a nonzero size
 * before the view is measured.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.calneza.R;

public class CircleView extends View {
	private String m_text = "";
	private int m_type = 0;
	private Context m_cotext;
	private int m_size;

	/** 圆圈圈的半径. */
	private float radius;
	/** 圆圈画笔. */
	private Paint paint;
	/** 文字画笔. */
	private Paint textPaint;

	public CircleView(Context context) {
		super(context);
		m_cotext = context;
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_cotext = context;
	}
	
	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_cotext = context;
	}

	public void init(String text, int nType, int size) {
		m_text = text;
		m_type = nType;
		m_size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = m_cotext.getResources().getDisplayMetrics();
		// The width is five sixths of the screen width split into m_size columns: 1080 px with
		// m_size 7 gives 900 / 7 = 128 px. The height is fixed at 60 px, the circle's diameter.
		setMeasuredDimension(dm.widthPixels * 5 / 6 / m_size, 60);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Type 1 uses calendar_header and type 0 uses blue; any other type keeps the paint's
		// default colour.
		if (String.valueOf(m_type).equals("1")) {
			paint.setColor(m_cotext.getResources().getColor(R.color.calendar_header));
		} else if (String.valueOf(m_type).equals("0")) {
			paint.setColor(m_cotext.getResources().getColor(R.color.blue));
		}

		radius = 30;

		textPaint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);// 对齐
		paint.setStyle(Paint.Style.FILL);// 实体的
		textPaint.setColor(getResources().getColor(R.color.white));

		paint.setStrokeWidth(1);

		// Centring at (radius, radius) puts the 60 px circle in the view's top-left corner.
		canvas.drawCircle(radius, radius, radius, paint);

		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		textPaint.getFontMetrics(fontMetrics);
		textPaint.setTextSize(30);
		float baseline = radius - (fontMetrics.ascent + fontMetrics.descent);
		// Subtracting half the measured text width centres the text on the circle's horizontal
		// centre.
		canvas.drawText(m_text, radius - textPaint.measureText(m_text) / 2,
				baseline, textPaint);
	}
}
