/*
 * Fills each alarm-log row from a cursor with a formatted time, the alarm text and a localized
 * alarm-type label. The from-array gives cursor column names and the to-array gives TextView ids.
 * bindView relies on fixed positions: from 0 is the type, 1 the time, 2 the info, 3 the defence;
 * to 0 is the time, 1 the content, 2 the type.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calneza.R;
import com.tech.define.AlarmDef;
import com.util.StringUtil;

/**
 * 报警日志显示列表
 *
 */

public class AdpaterAlarmLogs extends SimpleCursorAdapter {

    private LayoutInflater mInflater;

    private int[] m_to;
    private String[] m_from;
    private int m_layout;
    private Context m_context;

    public AdpaterAlarmLogs(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        m_from = from;
        m_layout = layout;
        m_to = to;
        m_context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        LinearLayout layout = null;
        if (view == null) {
            layout = (LinearLayout) mInflater.inflate(m_layout, null);
        } else {
            layout = (LinearLayout) view;
        }

        // 第一个位置显示时间
        String strTime = cursor.getString(cursor.getColumnIndex(m_from[1]));
        ((TextView) (layout.findViewById(m_to[0]))).setText(StringUtil.formatDateTime(strTime));

        // 第二个位置显示内容
        TextView txtContent = ((TextView) (layout.findViewById(m_to[1])));

        // Both columns are read up front. The defence text wins whenever it is non-empty;
        // otherwise the plain info text is used, even when it is empty.
        String strAlarmInfo = cursor.getString(cursor.getColumnIndex(m_from[2]));
        String strAlarmDefence = cursor.getString(cursor.getColumnIndex(m_from[3]));

        // 如果入侵告警信息存在就显示，否则显示普通防区信息
        if (!TextUtils.isEmpty(strAlarmDefence)) {
            txtContent.setText(strAlarmDefence);
        } else {
            txtContent.setText(strAlarmInfo);
        }

        TextView txtAlarmType = (TextView) (layout.findViewById(m_to[2]));

        // 第三个位置显示报警类型
        try {
            String strAlarmType = cursor.getString(cursor.getColumnIndex(m_from[0]));
            // AlarmDef.ALARM maps the stored type string to a string resource id; a null type or
            // an unmapped type shows the alarm_wrong text instead.
            if (strAlarmType != null && AlarmDef.ALARM.get(strAlarmType) != null) {
                txtAlarmType.setText(m_context.getString(AlarmDef.ALARM.get(strAlarmType)));
            } else {
                txtAlarmType.setText(m_context.getString(R.string.alarm_wrong));
            }

        } catch (Exception e) {
            // Any failure in reading the column or resolving the resource, such as a column index
            // of -1 from getColumnIndex, is logged and falls back to the same alarm_wrong label,
            // so the type field is set on every path.
            e.printStackTrace();
            txtAlarmType.setText(m_context.getString(R.string.alarm_wrong));
        }
    }
}
