/*
 * Extends ListView to damp over-scroll: it halves each vertical step and caps the vertical
 * over-scroll distance at 200 px.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollBackListView extends ListView
{
    private Context m_context;
    private static final float SCROLL_RATIO = 0.5f; // 阻尼系数  
    private static final int MAX_SCROLL = 200;      // 最大的滚动距离  

    public ScrollBackListView(Context context)
    {
        super(context);
        m_context = context;
    }

    public ScrollBackListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_context = context;
    }

    public ScrollBackListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        m_context = context;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, 
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, 
            boolean isTouchEvent)
    {
    	// The cast truncates toward zero, so 7 becomes 3 and -7 becomes -3.
    	int tmpDeltaY = (int)(deltaY * SCROLL_RATIO);
    	
        // A step of 1 or -1 halves to 0, so the raw step is used to keep the list moving. The
        // maxOverScrollY passed in is replaced by MAX_SCROLL.
        return super.overScrollBy(deltaX, tmpDeltaY == 0 ? deltaY : tmpDeltaY, scrollX, scrollY, 
                scrollRangeX, scrollRangeY, maxOverScrollX, MAX_SCROLL, isTouchEvent);
    }    
}
