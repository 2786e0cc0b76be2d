package com.tech.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs above a ViewPager of fragments. Tapping a tab or swiping the pager selects a page;
 * the selected tab gets the select colour, its selected drawable and the sliding underline. The
 * context must be a FragmentActivity.
 */
public class SlidingTabView extends LinearLayout
{
	private static final int INDICATOR_HEIGHT_DP = 2;

	private LinearLayout m_layoutTabs;
	private LinearLayout m_layoutIndicator;
	private View m_viewIndicator;
	private ViewPager m_viewPager;
	private List<TextView> m_listTabs = new ArrayList<TextView>();
	private List<Drawable> m_listDrawables;
	private int m_s32TextColor = 0xff585858;
	private int m_s32SelectColor = 0xff16a8ff;

	public SlidingTabView(Context context)
	{
		super(context);
		init(context);
	}

	public SlidingTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(VERTICAL);
		m_layoutTabs = new LinearLayout(context);
		m_layoutTabs.setOrientation(HORIZONTAL);
		addView(m_layoutTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The underline's row gets weightSum = tab count, so the underline is one tab wide.
		m_layoutIndicator = new LinearLayout(context);
		m_viewIndicator = new View(context);
		int s32Height = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		m_layoutIndicator.addView(m_viewIndicator, new LayoutParams(0, s32Height, 1));
		addView(m_layoutIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		m_viewPager = new ViewPager(context);
		// FragmentPagerAdapter tags its fragments with the pager's id, so it needs one.
		m_viewPager.setId(View.generateViewId());
		addView(m_viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				if (!m_listTabs.isEmpty())
					m_viewIndicator.setTranslationX((position + positionOffset) * m_viewIndicator.getWidth());
			}

			@Override
			public void onPageSelected(int position)
			{
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager()
	{
		return m_viewPager;
	}

	public void setTabTextColor(int s32Color)
	{
		m_s32TextColor = s32Color;
		selectTab(m_viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int s32Color)
	{
		m_s32SelectColor = s32Color;
		m_viewIndicator.setBackgroundColor(s32Color);
		selectTab(m_viewPager.getCurrentItem());
	}

	public void setTabPadding(int left, int top, int right, int bottom)
	{
		for (TextView tab : m_listTabs)
			tab.setPadding(left, top, right, bottom);
	}

	/**
	 * One tab per title, showing the fragment at the same index. drawables holds two per tab,
	 * normal then selected, and may be null.
	 */
	public void addItemViews(List<String> titles, final List<Fragment> fragments, List<Drawable> drawables)
	{
		m_listDrawables = drawables;
		m_layoutTabs.removeAllViews();
		m_listTabs.clear();
		for (int i = 0; i < titles.size(); i++)
		{
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			final int s32Index = i;
			tab.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					m_viewPager.setCurrentItem(s32Index);
				}
			});
			m_layoutTabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			m_listTabs.add(tab);
		}
		m_layoutIndicator.setWeightSum(Math.max(1, titles.size()));

		m_viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager())
		{
			@Override
			public Fragment getItem(int position)
			{
				return fragments.get(position);
			}

			@Override
			public int getCount()
			{
				return fragments.size();
			}
		});
		selectTab(m_viewPager.getCurrentItem());
	}

	private void selectTab(int s32Position)
	{
		for (int i = 0; i < m_listTabs.size(); i++)
		{
			TextView tab = m_listTabs.get(i);
			boolean bSelected = (i == s32Position);
			tab.setTextColor(bSelected ? m_s32SelectColor : m_s32TextColor);
			if (m_listDrawables != null && m_listDrawables.size() >= 2 * i + 2)
			{
				Drawable icon = m_listDrawables.get(2 * i + (bSelected ? 1 : 0));
				tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
		}
	}
}
