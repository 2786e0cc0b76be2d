package com.miledor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneza.R;
import com.tech.struct.StructEditItem;

import java.util.List;

/**
 * Adapter for a list of StructEditItem rows, on AdapterXmlParam's row layouts. Selector items
 * (type 8) show a check mark when selected; rows that open another screen (types 7 and 9) show
 * the next arrow; the rest (types 1 and 10) show title and content only. Content is read at each
 * bind, so a changed item shows after notifyDataSetChanged.
 */
public class MaSimpleEditAdapter extends BaseAdapter {
	private List<StructEditItem> m_list;
	private LayoutInflater m_inflater;

	public MaSimpleEditAdapter(Context context, List<StructEditItem> list) {
		m_inflater = LayoutInflater.from(context);
		m_list = list;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StructEditItem item = m_list.get(position);
		if (item.getType() == StructEditItem.TYPE_SELECTOR_ITEM) {
			CheckedTextView view = (CheckedTextView) m_inflater.inflate(android.R.layout.simple_list_item_checked, parent, false);
			view.setText(item.getTitle());
			view.setChecked(item.getSelected());
			return view;
		}

		View view = m_inflater.inflate(R.layout.item_ma_simple_edit, parent, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.tv_content)).setText(item.getContent());
		boolean bOpensScreen = item.getType() == StructEditItem.TYPE_TEXT_RO || item.getType() == StructEditItem.TYPE_LIST;
		((ImageView) view.findViewById(R.id.iv_next)).setVisibility(bOpensScreen ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
