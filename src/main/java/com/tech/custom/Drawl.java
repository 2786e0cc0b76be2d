package com.tech.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture pad: nine points in a 3x3 square, numbered 1 to 9 row by row. A stroke joins the
 * points it passes over, each once; the pattern is their numbers in order, for example "14789".
 * In check mode the pattern is compared with the answer (onGestureEvent); in record mode it is
 * taken twice and saved when both match (onInputPwd, onSavePwd).
 */
public class Drawl extends View
{
	/** Failed checks in a row after which onUnmatchedExceedBoundary is called. */
	private static final int MAX_UNMATCHED = 5;
	private static final int INPUT_FIRST_OK = 1;
	private static final int INPUT_MISMATCH = 2;

	private static final int COLOR_POINT = 0xff9e9e9e;
	private static final int COLOR_SELECTED = 0xff16a8ff;
	private static final int COLOR_WRONG = 0xffe53935;

	private GestureCallBack m_callBack;
	private String m_strAnswer;
	private boolean m_bIsRecord;
	private int m_s32RecordStep;
	private String m_strFirstInput;
	private int m_s32Unmatched;

	private float[] m_pointX = new float[9];
	private float[] m_pointY = new float[9];
	private float m_fRadius;
	private List<Integer> m_listSelected = new ArrayList<Integer>();
	private float m_fTouchX;
	private float m_fTouchY;
	private boolean m_bIsDrawing;
	private boolean m_bIsWrong;
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface GestureCallBack
	{
		/** The pattern was checked against the answer. */
		void onGestureEvent(boolean matched);

		/** A point (1 to 9) joined the stroke. */
		void onBlockSelected(int cId);

		/** Record mode: 1 = first pattern taken, draw it again; 2 = second differs, start over. */
		void onInputPwd(int s32Result);

		/** MAX_UNMATCHED failed checks in a row. */
		void onUnmatchedExceedBoundary();

		/** Record mode: the same pattern was drawn twice. */
		void onSavePwd(String strPwd);
	}

	public Drawl(Context context, String strAnswer, GestureCallBack callBack)
	{
		super(context);
		m_strAnswer = strAnswer;
		m_callBack = callBack;
	}

	/** Check mode: strokes are compared with strAnswer. */
	public void setAnswer(String strAnswer)
	{
		m_strAnswer = strAnswer;
		m_bIsRecord = false;
		m_s32Unmatched = 0;
		clearStroke();
	}

	/** Record mode, starting at step s32Step (0 = first drawing). */
	public void setFirstAnswer(int s32Step)
	{
		m_bIsRecord = true;
		m_s32RecordStep = s32Step;
		clearStroke();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The pad is the largest centred square; each point sits in the middle of its cell.
		float fSide = Math.min(w, h);
		float fCell = fSide / 3;
		float fLeft = (w - fSide) / 2;
		float fTop = (h - fSide) / 2;
		m_fRadius = fCell / 4;
		for (int i = 0; i < 9; i++)
		{
			m_pointX[i] = fLeft + fCell * (i % 3) + fCell / 2;
			m_pointY[i] = fTop + fCell * (i / 3) + fCell / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_fTouchX = event.getX();
		m_fTouchY = event.getY();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			clearStroke();
			m_bIsDrawing = true;
			hitPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_bIsDrawing)
				hitPoint();
			break;
		case MotionEvent.ACTION_UP:
			if (m_bIsDrawing)
			{
				m_bIsDrawing = false;
				hitPoint();
				finishStroke();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearStroke();
			break;
		}
		invalidate();
		return true;
	}

	private void hitPoint()
	{
		for (int i = 0; i < 9; i++)
		{
			float dx = m_fTouchX - m_pointX[i];
			float dy = m_fTouchY - m_pointY[i];
			if (!m_listSelected.contains(i + 1) && dx * dx + dy * dy <= m_fRadius * m_fRadius)
			{
				m_listSelected.add(i + 1);
				if (m_callBack != null)
					m_callBack.onBlockSelected(i + 1);
			}
		}
	}

	private void finishStroke()
	{
		if (m_listSelected.isEmpty())
			return;
		StringBuilder builder = new StringBuilder();
		for (int s32Id : m_listSelected)
			builder.append(s32Id);
		String strInput = builder.toString();

		if (m_bIsRecord)
		{
			if (m_s32RecordStep == 0)
			{
				m_strFirstInput = strInput;
				m_s32RecordStep = 1;
				clearStroke();
				m_callBack.onInputPwd(INPUT_FIRST_OK);
			}
			else if (strInput.equals(m_strFirstInput))
			{
				clearStroke();
				m_callBack.onSavePwd(strInput);
			}
			else
			{
				m_s32RecordStep = 0;
				m_bIsWrong = true;
				m_callBack.onInputPwd(INPUT_MISMATCH);
			}
			return;
		}

		boolean bMatched = strInput.equals(m_strAnswer);
		if (bMatched)
		{
			m_s32Unmatched = 0;
			clearStroke();
		}
		else
		{
			m_bIsWrong = true;
			m_s32Unmatched++;
		}
		m_callBack.onGestureEvent(bMatched);
		if (!bMatched && m_s32Unmatched >= MAX_UNMATCHED)
		{
			m_s32Unmatched = 0;
			m_callBack.onUnmatchedExceedBoundary();
		}
	}

	private void clearStroke()
	{
		m_listSelected.clear();
		m_bIsWrong = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int s32StrokeColor = m_bIsWrong ? COLOR_WRONG : COLOR_SELECTED;
		m_paint.setStrokeWidth(m_fRadius / 4);
		for (int i = 0; i < 9; i++)
		{
			boolean bSelected = m_listSelected.contains(i + 1);
			m_paint.setColor(bSelected ? s32StrokeColor : COLOR_POINT);
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(m_pointX[i], m_pointY[i], m_fRadius, m_paint);
			m_paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(m_pointX[i], m_pointY[i], m_fRadius / 3, m_paint);
		}
		m_paint.setColor(s32StrokeColor);
		for (int i = 1; i < m_listSelected.size(); i++)
		{
			int a = m_listSelected.get(i - 1) - 1;
			int b = m_listSelected.get(i) - 1;
			canvas.drawLine(m_pointX[a], m_pointY[a], m_pointX[b], m_pointY[b], m_paint);
		}
		// While drawing, the last point is tied to the finger.
		if (m_bIsDrawing && !m_listSelected.isEmpty())
		{
			int last = m_listSelected.get(m_listSelected.size() - 1) - 1;
			canvas.drawLine(m_pointX[last], m_pointY[last], m_fTouchX, m_fTouchY, m_paint);
		}
	}
}
