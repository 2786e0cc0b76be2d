/*
 * Shows an array of strings as a one-column text menu, reusing row views when the list offers
 * them.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calneza.R;

/**
 * 文本型菜单适配器
 *
 */

public class AdapterMenuText extends BaseAdapter {

	private LayoutInflater m_inflater;
	private String[] mStringArray;
	/**
	 * Number of rows shown. It starts as the array length, and setSearchOnly can cut it to 1,
	 * which hides every entry after index 0.
	 */
	private int mSize = 0;
	private Context m_Context;

	public AdapterMenuText(Context context, String[] stringArray) {
		m_Context = context;
		m_inflater = LayoutInflater.from(context);
		mStringArray = stringArray;
		mSize = stringArray.length;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	/*
	 * 设置搜索项
	 */
	public void setSearchOnly() {
		// With the count at 1, getView is asked only for position 0, so only the first string
		// stays visible; nothing in this class restores the full length afterward.
		mSize = 1;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.item_menu_text, null);
		}

		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);

		tvName.setText(mStringArray[position]);

		return convertView;
	}

}
