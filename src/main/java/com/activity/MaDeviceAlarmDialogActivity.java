/*
 * Shows one alarm as a three-row list: zone, time and status. All four values come from the
 * launching intent's extras. The alarm code becomes a status text through AlarmDef.ALARM, and the
 * generic wrong-alarm text is used when that lookup fails. The done button stops the alarm sound
 * and closes the screen.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.calneza.R;
import com.tech.define.AlarmDef;
import com.tech.util.LogUtil;

import java.util.ArrayList;

/**
 * 报警对话框
 */
public class MaDeviceAlarmDialogActivity extends Activity {
    private Button m_btnOk;

    private ArrayList<String> m_arrayInfos;// 报警信息

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_info_normal);

        Intent intent = getIntent();
        // -1 marks a missing zone extra, and it is printed as-is in the zone row.
        int s32Zone = intent.getIntExtra("ALARM_ZONE", -1);
        String strZoneName = intent.getStringExtra("ALARM_ZONE_NAME");
        String strAlarmNum = intent.getStringExtra("ALARM_CID");
        String strAlarmTime = intent.getStringExtra("ALARM_TIME");

        m_btnOk = (Button)findViewById(R.id.done_button);

        // 报警信息列表
        ListView listView = (ListView)findViewById(R.id.lv_list);

        m_arrayInfos = new ArrayList<String>();

        String strZone;
        // With no name the row is the zone label plus the number, e.g. zone 5 gives label + "5".
        // With the name "Door" it gives label + "Door(5)".
        if (strZoneName == null || strZoneName.equals(""))
        {
            strZone = getString(R.string.alarm_zone) + String.valueOf(s32Zone);
        }
        else
        {
            strZone = getString(R.string.alarm_zone) + strZoneName + "(" + String.valueOf(s32Zone) + ")";
        }
        m_arrayInfos.add(strZone);
        m_arrayInfos.add(getString(R.string.alarm_time) + strAlarmTime);

        // Kept as the status when the lookup below throws, so the status row always has a string
        // resource to show.
        int s32Status = R.string.alarm_wrong;
        try {
            s32Status = AlarmDef.ALARM.get(strAlarmNum);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("No this type strAlarmNum = " + strAlarmNum);
        }

        m_arrayInfos.add(getString(R.string.all_alarm_status) + getString(s32Status));

        LogUtil.d("m_arrayInfos=" + m_arrayInfos.size());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, m_arrayInfos) {
            public View getView(int s32Position, View convertView, ViewGroup parent)
            {
                // Forces black text on every row, overriding the colour the stock
                // simple_list_item_1 layout takes from the theme.
                TextView tv = (TextView)super.getView(s32Position, convertView, parent);
                tv.setTextColor(Color.BLACK);
                return tv;
            }
        };
        listView.setAdapter(adapter);

        m_btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //停止播放报警声音
                MaApplication.stopPlaySound();
                // finish only closes this screen; the alarm sound is stopped separately just
                // above, before the screen goes away.
                finish();
            }
        });
    }
}
