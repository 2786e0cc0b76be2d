package com.tech.custom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the gesture pad (Drawl) and puts it into the screen's frame. It starts in check mode
 * against the password it is built with.
 */
public class ContentView extends FrameLayout
{
	private Drawl m_drawl;

	public ContentView(Context context, String strPassword, Drawl.GestureCallBack callBack)
	{
		super(context);
		m_drawl = new Drawl(context, strPassword, callBack);
		addView(m_drawl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Check the next strokes against strAnswer. */
	public void setAnswer(String strAnswer)
	{
		m_drawl.setAnswer(strAnswer);
	}

	/** Record a new pattern, starting at step s32Step (0 = first drawing). */
	public void setFirstAnswer(int s32Step)
	{
		m_drawl.setFirstAnswer(s32Step);
	}

	public void setParentView(FrameLayout parent)
	{
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
