/*
 * Drives a set of WheelView pickers found inside a host view: a year/month/day group built by
 * initDateTimePicker and an hour/minute group built by initHourMinute or initHourMinuteSecond.
 * Each wheel holds a zero-based item index, and the getters turn it back into a calendar value by
 * adding START_YEAR to the year and 1 to the month and day. Listeners on the year and month wheels
 * replace the day wheel's adapter, so it offers the right count of days for the chosen month and
 * year. Hour, minute and second values must be set before the matching init call, and each getter
 * needs its wheel built first.
 */
package com.util;

import android.util.Log;
import android.view.View;

import com.calneza.R;
import com.tech.util.LogUtil;
import com.view.time.NumericWheelAdapter;
import com.view.time.OnWheelChangedListener;
import com.view.time.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelUtil {
	private final String TAG = "Eavs_WheelMain";
	/**
	 * Holds either MODE_NORMAL or MODE_NOSHADOW; setMode never stores anything else.
	 */
	private int mDisplayMode = 0;
	private final int MODE_NORMAL = 0;
	private final int MODE_NOSHADOW = 1;
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView wv_seconds;
	/**
	 * Start values for the hour and minute wheels, read only when those wheels are built; the
	 * setters keep them within 0-23 and 0-59.
	 */
	private int m_currentHour;
	private int m_currentMinute;
	private int m_currentSecond;
	/**
	 * Static, so every instance shares it. The year wheel's index is the year minus START_YEAR, so
	 * change it before building a date wheel, not after, or getYear will map indexes with the new
	 * offset.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	
	public void setMode(int nMode)
	{
		// Any value other than MODE_NOSHADOW falls back to normal.
		if (MODE_NOSHADOW == nMode)
			mDisplayMode = MODE_NOSHADOW;
		else
			mDisplayMode = MODE_NORMAL; 
		
		// Only wheels that are already built get the mode; the init methods do not reapply
		// mDisplayMode to wheels built later.
		if (null != wv_year)
			wv_year.setMode(mDisplayMode);
		
		if (null != wv_month)
			wv_month.setMode(mDisplayMode);
		
		if (null != wv_day)
			wv_day.setMode(mDisplayMode);
		
		if (null != wv_hours)
			wv_hours.setMode(mDisplayMode);
		
		if (null != wv_mins)
			wv_mins.setMode(mDisplayMode);
		
		if (null != wv_seconds)
			wv_seconds.setMode(mDisplayMode);
	}
	
	public void setVisibleItems(int nNum)
	{
		if (null != wv_year)
			wv_year.setVisibleItems(nNum);
		
		if (null != wv_month)
			wv_month.setVisibleItems(nNum);
		
		if (null != wv_day)
			wv_day.setVisibleItems(nNum);
		
		if (null != wv_hours)
			wv_hours.setVisibleItems(nNum);
		
		if (null != wv_mins)
			wv_mins.setVisibleItems(nNum);
		
		if (null != wv_seconds)
			wv_seconds.setVisibleItems(nNum);
	}
	
	public void setTimeLabel(String strHour, String strMin, String strSec)
	{
		if (null != wv_hours)
			wv_hours.setLabel(strHour);
		
		if (null != wv_mins)
			wv_mins.setLabel(strMin);
		
		if (null != wv_seconds)
			wv_seconds.setLabel(strSec);
	}
	
	public void setCurrentHour(int h)
	{
		// An out-of-range hour is ignored silently, and the previous hour is kept.
		if (h < 0 || h >= 24)
		{
			return;
		}
		
		// Read only when initHourMinute or initHourMinuteSecond builds the wheel, so set it before
		// that call.
		m_currentHour = h;
	}
	
	public void setCurrentMinute(int m)
	{
		if (m < 0 || m >= 60)
		{
			return;
		}
		
		m_currentMinute = m;
	}
	
	public void setCurrentSecond(int s)
	{
		if (s < 0 || s >= 60)
		{
			return;
		}
		
		m_currentSecond = s;
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}


	public WheelUtil(View view) {
		super();
		// The init methods look up the wheel ids in this view, so it must contain the wheels they
		// need.
		this.view = view;
		m_currentHour = 0;
		m_currentMinute = 0;
		m_currentSecond = 0;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 *         设置起始日期时间跟起始的时间
	 */

	public void initDateTimePicker(int year, int month, int day) {
		// month is zero-based like Calendar.MONTH and day is one-based, so (2024, 1, 29) selects
		// February 29.
		initTime(year, month, day);
	}

	public void initDateTimePicker() {
		Calendar cal = Calendar.getInstance();
		int year =  cal.get(Calendar.YEAR); 
		// Calendar.MONTH is zero-based (January is 0), which matches the month wheel's item index
		// directly.
		int month =  cal.get(Calendar.MONTH); 
		int day =  cal.get(Calendar.DAY_OF_MONTH);

		Log.d(TAG, "Calendar Time = " + year + " - " + month + " - " + day);
		initTime(year, month, day);
	}

	/**
	 * @Description: 通知刷新界面
	 */

	public void noitfyDiaplay() {
		// Needs initDateTimePicker first, because wv_year stays null until then.
		wv_year.justify();
	}

	/**
	 *         设置日期
	 */
	private void initTime(int year, int month, int day) {

		// Months with 31 and 30 days, stored as strings because the checks compare against
		// String.valueOf(month + 1).
		final String[] _big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] _little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(_big);
		final List<String> list_little = Arrays.asList(_little);
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				START_YEAR, END_YEAR);
		wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		// For example, 2024 with START_YEAR 1990 selects item 34.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		// The month wheel shows 1 to 12, so its item index equals the zero-based month.
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		// day is one-based, while the wheel's items are zero-based.
		wv_day.setCurrentItem(day - 1);


		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.e("wheelListener_year");
				// newValue is the new index, so with START_YEAR 1990 the index 34 becomes 2024.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big
						.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is zero-based, so index 1 is February, which goes to the leap-year
				// branch.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// This listener only receives the new month, so it reads the year from the
					// year wheel's current item.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// Added last, so the setCurrentItem calls above cannot fire them; that is why the day
		// adapter for the starting month was chosen by hand.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		Log.d(TAG, "Time = " + getTime());
	}
	
	/**
	 * @Description: 初始化时间选择器，只有时、分
	 */
	public void initHourMinute()
	{
		// 时
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter3_ = new NumericWheelAdapter(0, 23);
		wv_hours.setAdapter(numericWheelAdapter3_);
		wv_hours.setCyclic(true);
		// m_currentHour is used as the index; because the items run from 0 to 23, the index equals
		// the hour.
		wv_hours.setCurrentItem(m_currentHour);
		
		// 分
		wv_mins = (WheelView) view.findViewById(R.id.minute);
		NumericWheelAdapter numericWheelAdapter4_ = new NumericWheelAdapter(0, 59);
		wv_mins.setAdapter(numericWheelAdapter4_);
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(m_currentMinute);
	}
	
	/**
	 * @Description: 初始化时间选择器，时、分以两位数字显示
	 */
	public void initHourMinuteSecond()
	{
		// 时
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		// "%02d" shows 7 as "07", and the index still equals the value.
		NumericWheelAdapter numericWheelAdapter3_ = new NumericWheelAdapter(0, 23, "%02d");
		wv_hours.setAdapter(numericWheelAdapter3_);
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(m_currentHour);

		// 分
		wv_mins = (WheelView) view.findViewById(R.id.minute);
		NumericWheelAdapter numericWheelAdapter4_ = new NumericWheelAdapter(0, 59, "%02d");
		wv_mins.setAdapter(numericWheelAdapter4_);
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(m_currentMinute);
	}

	/**
	 * @Description: 返回选择的时间
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		// Gives a string such as "2024-2-9", with no zero padding.
		sb.append(
				(wv_year.getCurrentItem() + START_YEAR))
				.append("-")
				.append((wv_month.getCurrentItem() + 1))
				.append("-")
				.append((wv_day.getCurrentItem() + 1));
		return sb.toString();
	}
	
	/**
	 * @Description: 返回设置的时间的年
	 */
	public int getYear() {
		
		return (wv_year.getCurrentItem() + START_YEAR);
	}
	
	/**
	 * @Description: 返回设置的时间的月
	 */
	public int getMonth() {
		// Item 1 returns 2, that is, February.
		return (wv_month.getCurrentItem() + 1);
	}
	
	/**
	 * @Description: 返回设置的时间的日
	 */
	public int getDay() {
		return (wv_day.getCurrentItem() + 1);
	}
	
	/**
	 * @Description: 返回设置的时间的小时
	 */
	public int gethours() {
		// The items start at 0, so the index is the hour itself.
		return (wv_hours.getCurrentItem());
	}
	
	/**
	 * @Description: 返回设置的时间的分钟
	 */
	public int getmins() {
		return (wv_mins.getCurrentItem());
	}

	/**
	 * @Description: 返回设置的时间的秒
	 */
	public int getSeconds() {
		// No init method sets up a seconds wheel, so the second set by setCurrentSecond is returned.
		return (null != wv_seconds) ? wv_seconds.getCurrentItem() : m_currentSecond;
	}
}
