/*
 * Binds each account cursor row to a list row that shows a fixed platform icon and the text of one
 * column. The constructor keeps the from-column and to-view arrays so that bindView can index them
 * directly.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calneza.R;

public class AdapterAccount extends SimpleCursorAdapter {

    private LayoutInflater mInflater;

    private int[] m_to;
    private String[] m_from;
    private int m_layout;

    public AdapterAccount(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        m_from = from;
        m_layout = layout;
        m_to = to;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        LinearLayout layout = null;
        if (view == null) {
            layout = (LinearLayout) mInflater.inflate(m_layout, null);
        } else {
            layout = (LinearLayout) view;
        }

        // The to-array must hold an ImageView id at position 0 and a TextView id at position 1; a
        // different view type throws ClassCastException.
        ImageView imgView = (ImageView) (layout.findViewById(m_to[0]));
        TextView txtView = (TextView) (layout.findViewById(m_to[1]));

        imgView.setBackgroundResource(R.drawable.account_platform);
        // The text comes from the second from-column, m_from[1]; m_from[0] is not read here.
        txtView.setText(cursor.getString(cursor.getColumnIndex(m_from[1])));
    }
}
