package com.tech.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Panel that holds the given layout, slides in from below on show() and hides at once on
 * dismiss(). It starts hidden; the status listener hears each change so the caller can show or hide its mask.
 */
public class PopupView extends LinearLayout
{
	private static final long ANIM_DURATION = 200;

	private View m_viewContent;
	private boolean m_bIsShow;
	private onStatusListener m_statusListener;

	public interface onStatusListener
	{
		void onShow();

		void onDismiss();
	}

	public PopupView(Context context, int s32LayoutId)
	{
		super(context);
		setOrientation(VERTICAL);
		m_viewContent = LayoutInflater.from(context).inflate(s32LayoutId, this, false);
		addView(m_viewContent);
		setVisibility(GONE);
	}

	/** The inflated layout, for looking up its views. */
	public View getView()
	{
		return m_viewContent;
	}

	public boolean isShow()
	{
		return m_bIsShow;
	}

	public void setOnStatusListener(onStatusListener listener)
	{
		m_statusListener = listener;
	}

	public void show()
	{
		if (m_bIsShow)
			return;
		m_bIsShow = true;
		setVisibility(VISIBLE);
		startAnimation(slideIn());
		if (m_statusListener != null)
			m_statusListener.onShow();
	}

	public void dismiss()
	{
		if (!m_bIsShow)
			return;
		m_bIsShow = false;
		setVisibility(GONE);
		if (m_statusListener != null)
			m_statusListener.onDismiss();
	}

	// Moves from a panel's height below into place.
	private Animation slideIn()
	{
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(ANIM_DURATION);
		return anim;
	}
}
