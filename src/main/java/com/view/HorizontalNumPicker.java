/*
 * Shows a horizontally swiped ViewPager of centred black TextView pages, one per label, and
 * reports which page is showing. setChannel fills the pages with the numbers 1 to n, and setText
 * fills them with the given strings. Both rebuild the shared m_listViews list and notify the
 * adapter, which serves pages straight from that list. The constructors start the picker with a
 * single page labelled "1".
 */
package com.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalNumPicker extends LinearLayout
{
	/**
	 * The pages served by AdapterViewPager; setChannel and setText replace the whole list.
	 */
	private List<View> m_listViews;
	private ViewPager m_ViewPager;
	private Context m_Context;
	
	private AdapterViewPager m_adapter;	
	
	public HorizontalNumPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitWidge(context);
	}
	
	public HorizontalNumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitWidge(context);
	}

	public HorizontalNumPicker(Context context) {
		super(context);
		InitWidge(context);
	}

	private void InitWidge(Context context) {
		m_Context = context;
		m_listViews = new ArrayList<View>();
		m_ViewPager = new ViewPager(context);
		
		LinearLayout.LayoutParams lParam = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		m_ViewPager.setLayoutParams(lParam);
		addView(m_ViewPager, lParam); 

		m_adapter = new AdapterViewPager();
		m_ViewPager.setAdapter(m_adapter);
		
		// Gives the pager one page before any caller sets labels.
		setChannel(1);
	}

	public void setChannel(int nTotal)
	{
		LinearLayout.LayoutParams lParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		m_listViews.clear();
		// An nTotal of 0 or less leaves no pages. Labels are one-based: nTotal 3 gives "1", "2"
		// and "3".
		for (int i = 0; i < nTotal; i++)
		{
			TextView tv = new TextView(m_Context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lParam);
			tv.setText((i + 1) + "");
			tv.setTextColor(Color.BLACK);
			m_listViews.add(tv);
		}
		m_adapter.notifyDataSetChanged();
	}
	
	public void setText(String[] str)
	{
		LinearLayout.LayoutParams lParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		m_listViews.clear();
		// str must not be null; each element becomes one page, in order.
		for (int i = 0; i < str.length; i++)
		{
			TextView tv = new TextView(m_Context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lParam);
			tv.setText(str[i]);
			tv.setTextColor(Color.BLACK);
			m_listViews.add(tv);
		}
		m_adapter.notifyDataSetChanged();
	}
	
	public int getNum()
	{
		// Returns the zero-based page index, so the page labelled "1" by setChannel returns 0.
		return m_ViewPager.getCurrentItem();
	}
	
	
	private class AdapterViewPager extends PagerAdapter
	{
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page given, not the list's page at that position: the list may have been replaced.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are replaced, never moved, so after a change every shown page is rebuilt.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return m_listViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(m_listViews.get(position), 0);
			// Returns the page view itself, which isViewFromObject matches by identity.
			return m_listViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
