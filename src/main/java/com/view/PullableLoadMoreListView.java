/*
 * Extends ListView with a footer that shows load-more progress, and asks an OnLoadListener for
 * more rows when the list is scrolled to the bottom. Every scroll change checks for the bottom. If
 * a listener is set, no load is running and not everything is loaded, the state becomes LOADING
 * and onLoad fires. The caller must then call finishLoading or finishAllLoading. After everything
 * has been marked loaded, only changeState(INIT) allows loading again.
 */
package com.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.R;

public class PullableLoadMoreListView extends ListView
{
	public static final int INIT = 0;
	public static final int LOADING = 1;
	public static final int FINISH = 2;
	public static final int FINISH_ALL = 3;

	/**
	 * 是否已加载完毕标识
	 */
	private boolean m_bFinishAllLoading;

	/**
	 * 加载状态标识
	 */
	private int m_s32State;

	private View m_viewLoadMore;

	private AnimationDrawable m_loadAnim;

	private ImageView m_ivLoading;

	private TextView m_tvState;

	// 加载更多监听器
	private OnLoadListener m_onLoadListener;

	public PullableLoadMoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullableLoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PullableLoadMoreListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		m_viewLoadMore = LayoutInflater.from(context).inflate(R.layout.load_more, null);
		m_ivLoading = (ImageView) m_viewLoadMore.findViewById(R.id.iv_more);
		m_tvState = (TextView) m_viewLoadMore.findViewById(R.id.loadstate_tv);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);	// 设置动画的Drawable资源
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		// Passing false makes the footer unselectable.
		addFooterView(m_viewLoadMore, null, false);
		m_s32State = INIT;
	}

	/**
	 * 当滚动位置改变时回调改方法
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		checkLoad();
	}

	/**
	 * 检查是否符合加载条件
	 */
	private void checkLoad()
    {
        // The state becomes LOADING before onLoad runs, so scroll events during the callback
        // cannot start a second load.
        if (reachBottom() && m_onLoadListener != null && m_s32State != LOADING && !m_bFinishAllLoading)
        {
        	changeState(LOADING);
        	m_onLoadListener.onLoad(this);
        }
    }

	/**
	 * 改变状态 并做出相应操作
	 */
	public void changeState(int state)
    {
        // Setting the current state again does nothing, not even a refresh of the footer.
        if (m_s32State == state)
            return;

        m_s32State = state;
        switch (m_s32State)
        {
            case INIT:
            	m_loadAnim.stop();
            	m_ivLoading.setVisibility(ImageView.INVISIBLE);
            	m_tvState.setText("");
                // Only INIT clears the all-loaded flag, so a full reload must call
                // changeState(INIT) before loading can restart.
                m_bFinishAllLoading = false;
                break;
            case LOADING:
            	m_loadAnim.start();
            	m_ivLoading.setVisibility(ImageView.VISIBLE);
            	m_tvState.setText(R.string.all_loading);
                break;
            case FINISH:
            	m_loadAnim.stop();
            	m_ivLoading.setVisibility(ImageView.INVISIBLE);
            	m_tvState.setText("");
            	break;
            case FINISH_ALL:
            	m_loadAnim.stop();
            	m_ivLoading.setVisibility(ImageView.INVISIBLE);
            	m_tvState.setText(R.string.date_time_picker_done_label);
            	m_bFinishAllLoading = true;
                break;
            default:
                break;
        }
    }

	/** Shorthand for changeState(LOADING). */
	public void setLoading()
	{
		changeState(LOADING);
	}

	/** Shorthand for changeState(FINISH): a page has arrived and more may follow. */
	public void finishLoading()
	{
		changeState(FINISH);
	}

	/** Shorthand for changeState(FINISH_ALL): the last page has arrived. */
	public void finishAllLoading()
	{
		changeState(FINISH_ALL);
	}

	/**
	 *  判断是否滚动到底部
	 */
	public boolean reachBottom()
    {
        // An empty list counts as the bottom, so a load starts even when there are no rows.
        if(this.getCount() == 0){
			//listView没有数据一样要加载更多
            return true;
        }else if (getLastVisiblePosition() == (getCount() - 1) && getChildAt
                (getLastVisiblePosition() - getFirstVisiblePosition()) != null && getChildAt
                (getLastVisiblePosition() - getFirstVisiblePosition()).getTop() < getMeasuredHeight())
		{
			//判断是否滚到最底部
            return true;
        }else
			return false;

    }

	/**
	 * 获取是否加载完毕状态
	 */
	public Boolean getFinishAllLoadingFlag()
	{
		return m_bFinishAllLoading;
	}

	/**
	 * 设置加载更多监听器
	 */
	public void setOnLoadListener(OnLoadListener listener)
	{
		m_onLoadListener = listener;
	}

	/**
	 * 加载更多监听器
	 */
	public interface OnLoadListener
	{
		void onLoad(PullableLoadMoreListView loadMoreListView);
	}
}
