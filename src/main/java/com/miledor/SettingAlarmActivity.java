/*
 * Shows the alarm settings menu and opens a sub-screen for the tapped row. Row 0 always leads to
 * the alarm info settings. A fault-display row is added as row 1 only when the stored login device
 * type is 2, so for other types the list has one row and the case 1 branch is never reached.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.calneza.R;
import com.tech.struct.StructEditItem;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警设置
 *
 */

public class SettingAlarmActivity extends MaBaseActivity {

    private ListView m_lvSettingAlarm;
    private List<StructEditItem> m_list;
    private MaSimpleEditAdapter m_simpleTextAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The title is set on the layout's own title view.
        tvTitle.setText(getString(R.string.setting_alarm_system));

        m_lvSettingAlarm = (ListView) findViewById(R.id.lv_setting_system);
        m_list = new ArrayList<>();
        m_list.add(new StructEditItem(this.getString(R.string.setting_alarm_system), null, StructEditItem.TYPE_TEXT_RO));
        // 故障显示项仅对设备类型 2 显示
        if (SharedPreferencesUtil.getLoginDevType() == 2) {
            m_list.add(new StructEditItem(this.getString(R.string.setting_fault_display), null, StructEditItem.TYPE_TEXT_RO));
        }
        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSettingAlarm.setAdapter(m_simpleTextAdapter);
        // Positions map to screens by list order, so any row inserted before the fault-display row
        // would move it out of case 1.
        m_lvSettingAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(SettingAlarmActivity.this, SettingAlarmInfoActivity.class));
                        // This forward animation pair is the reverse of the pair used by the back
                        // button, so opening and closing give opposite transitions.
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                    case 1:
                        startActivity(new Intent(SettingAlarmActivity.this, SettingFaultDisplayActivity.class));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first; overridePendingTransition then replaces the default exit
                // animation for this close.
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

}
