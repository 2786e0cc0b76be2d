/*
 * Android view helpers: attaching click and long-click listeners to views found by id, reading
 * window and status-bar sizes in pixels, converting between dp and px with the application's
 * screen density, and placing a PopupWindow near the top-right corner below the status bar.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.MaApplication;

/**
 * 视图设置操作
 */
public class ViewUtil
{
	/**
	 * 为指定的控件设置一个单击事件监听器
	 */
	public static View setViewListener(View v, View.OnClickListener onClickListener)
	{
		v.setOnClickListener(onClickListener);
		// Returns the same view so the call can be used inline.
		return v;
	}

	/**
	 * 从布局文件里获取指定ID的控件,并设置单击事件监听器
	 */
	public static View setViewListener(Activity a, int s32ViewId, View.OnClickListener onClickListener)
	{
		// findViewById returns null when the id is not in the activity's current layout, and the
		// next line then throws NullPointerException.
		View v = a.findViewById(s32ViewId);
		v.setOnClickListener(onClickListener);
		return v;
	}

	public static View setViewListener(View v, int s32ViewId, View.OnClickListener onClickListener)
	{
		View view = v.findViewById(s32ViewId);
		view.setOnClickListener(onClickListener);
		return view;
	}

	/**
	 * 从布局文件里获取指定ID的控件,并设置长按事件监听器
	 */
	public static View setViewLongListener(Activity a, int s32ViewId, View.OnLongClickListener onLongClickListener)
	{
		View v = a.findViewById(s32ViewId);
		v.setOnLongClickListener(onLongClickListener);
		return v;
	}


	/**
	 * 获取窗口的宽度
	 */
	public static int getWindowWidth(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size in pixels.
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取窗口的高度
	 */
	public static int getWindowHeigh(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(int dpValue) {
		final float scale = MaApplication.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5, which truncates to 23 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(int pxValue) {
		final float scale = MaApplication.getContext().getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 23 px at density 1.5 gives about 15.33 + 0.5, which
		// truncates to 15 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取状态栏高度，失败时返回-1
	 */
	public static int getStatusHeight(Context context) {
		int statusHeight = -1;
		try {
			// Reads the status_bar_height field of the platform's internal dimen class by
			// reflection to get a resource id, then resolves it to pixels for this context; any
			// exception along the way leaves -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * 在右上角显示菜单
	 */
	public static void showRightTopMenu(Context context, PopupWindow menu, View locationView) {
		int statusBarHeight = getStatusHeight(context);
		// Offsets are measured from the right and top edges: 10 dp in from the right and 10 dp
		// plus the status bar height down; if getStatusHeight failed, its -1 moves the menu up one
		// pixel.
		menu.showAtLocation(locationView, Gravity.RIGHT|Gravity.TOP,dp2px(10), dp2px(10) + statusBarHeight);
	}
}
