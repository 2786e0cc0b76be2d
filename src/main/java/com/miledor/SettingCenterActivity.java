/*
 * Shows a fixed three-row menu of platform settings and opens the matching detail screen when a
 * row is tapped. onCreate builds the rows once as read-only text items and shows them through
 * MaSimpleEditAdapter. The click listener maps the tapped position to a screen class, so the order
 * in which rows are added must match the case numbers. The back button closes the screen with the
 * mirrored slide animation.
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

import java.util.ArrayList;
import java.util.List;

public class SettingCenterActivity extends MaBaseActivity {

    private ListView m_lvSettingCenter;
    MaSimpleEditAdapter m_simpleTextAdapter;
    private List<StructEditItem> m_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        TextView tvTitle=(TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.setting_center));
        m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);

        m_list = new ArrayList<StructEditItem>();
        // Each row has a title, a null value and a read-only type; rows are added in the order the
        // click switch expects, so index 0, 1 and 2 open the Tel, Net and NetRelay screens.
        m_list.add(new StructEditItem(getString(R.string.setting_center_tel_platform), null, StructEditItem.TYPE_TEXT_RO));
        m_list.add(new StructEditItem(getString(R.string.setting_center_net_platform), null, StructEditItem.TYPE_TEXT_RO));
        m_list.add(new StructEditItem(getString(R.string.setting_center_net_relay_platform), null, StructEditItem.TYPE_TEXT_RO));

        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
        // 设置ListView的Item点击事件
        m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
               // The position is the row index in m_list; any position outside 0 to 2 matches no
               // case, so no screen is started and the Intent is dropped.
               switch (position) {
                    case 0: {
                        intent.setClass(SettingCenterActivity.this, SettingCenterTelActivity.class);
                        SettingCenterActivity.this.startActivity(intent);
                        // Slides the new screen in from the right while this one leaves to the
                        // left; the back button uses the mirrored pair.
                        SettingCenterActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                        break;

                    case 1: {
                        intent.setClass(SettingCenterActivity.this, SettingCenterNetActivity.class);
                        SettingCenterActivity.this.startActivity(intent);
                        SettingCenterActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                        break;
                    case 2: {
                        intent.setClass(SettingCenterActivity.this, SettingCenterNetRelayActivity.class);
                        SettingCenterActivity.this.startActivity(intent);
                        SettingCenterActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }

                        break;
                }

            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish comes first and the transition override right after it, so closing uses
                // the slide-left-in and slide-right-out pair instead of the default.
                SettingCenterActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }


}
