/*
 * Shows the stored alarm log sorted by time and lets the user clear it after a confirmation.
 * Opening the screen also removes the alarm notification so it does not stay in the notification
 * bar. updateAdapter rebuilds the list from the database on creation and on every resume, and the
 * delete dialog swaps in a fresh cursor afterwards.
 */
package com.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdpaterAlarmLogs;
import com.database.MaDataBase;
import com.calneza.AppDef;
import com.calneza.R;
import com.tech.custom.CustomDialog;

public class MaAlarmLogsActivity extends MaBaseActivity {
    private ListView m_lvPushMsg;
    private Button m_btnDelete;
    private MaDataBase m_db;
    private AdpaterAlarmLogs m_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消通知栏可能没有及时消失的通知
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 only the alarm notification id is cancelled. From API 26 on, the push
        // channel is deleted instead.
        if (Build.VERSION.SDK_INT < 26) {
            notificationManager.cancel(AppDef.NOTIFICATION_ALARM_ID);
        } else {
            notificationManager.deleteNotificationChannel(AppDef.NOTIFICATION_PUSH_CHANNEL_ID);
        }
        // Reuses the settings list layout, and its right-hand button becomes the delete-all
        // button.
        setContentView(R.layout.activity_setting_system);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.alarm_push_title));

        m_lvPushMsg = (ListView) findViewById(R.id.lv_setting_system);
        m_btnDelete = (Button) findViewById(R.id.btn_right);
        m_btnDelete.setVisibility(View.VISIBLE);
        m_btnDelete.setText(R.string.all_del);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MaAlarmLogsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatDialog();
            }
        });

        m_db = new MaDataBase(this);
        updateAdapter();
    }

    public void updateAdapter() {
        // Creates the log table on first use so that the fetch below has a table to read.
        if (!m_db.isTableExist(MaDataBase.TABLE_ALARM_LOG)) {
            m_db.createTableAlarmLog();
        }
        Cursor cursor = m_db.fetchAllAlarmLogsDataSortByTime();
        // A new adapter is built on each call, from onCreate and again from onResume, so the list
        // shows logs written while the screen was away.
        if ((cursor != null) && (cursor.getCount() >= 0)) {
            String from[] = { MaDataBase.KEY_ALARM_CID,
                    MaDataBase.KEY_ALARM_TIME,
                    MaDataBase.KEY_ALARM_ZONE,
                    MaDataBase.KEY_ALARM_ZONE_NAME };
            int[] to = { R.id.tv_log_time,
                    R.id.tv_log_title,
                    R.id.tv_log_content };
            m_adapter = new AdpaterAlarmLogs(this, R.layout.item_alarm_log, cursor, from, to);
            m_lvPushMsg.setAdapter(m_adapter);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes before calling super, whose base class handles the app's foreground
        // bookkeeping.
        updateAdapter();
        super.onResume();
    }

    public void creatDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.alarm_push_delete_all));
        builder.setPositiveButton(R.string.all_sure,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The adapter gets a fresh cursor through changeCursor, which closes the old one.
                // The null check skips this if no adapter was ever built.
                m_db.deleteAlarmLogsData();
                Cursor cursor = m_db.fetchAllAlarmLogsData();
                if (m_adapter != null) {
                    m_adapter.changeCursor(cursor);
                    m_adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
