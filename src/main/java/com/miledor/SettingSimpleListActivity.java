/*
 * Shows the strings passed in STRING_LIST as a single-choice list, marks the row given by
 * SEL_ITEM_POS, and returns the tapped index to the caller. The result echoes the caller's
 * POSITION so that the caller knows which of its rows the choice belongs to. The back button
 * returns RESULT_CANCELED with no data.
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

public class SettingSimpleListActivity extends MaBaseActivity {

    private ListView                m_lvSimpleList;

    private String                  m_tile;

    private MaSimpleEditAdapter     m_simpleTextAdapter;

    private List<StructEditItem>    m_list;

    private int                     m_s32Position;

    private int                     m_selectedPos;

    private String[]                m_selectors;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        m_lvSimpleList = (ListView) findViewById(R.id.lv_setting_system);

        Intent intent = getIntent();
        m_tile = intent.getStringExtra("TITLE");
        m_s32Position = intent.getIntExtra("POSITION", 0);
        tvTitle.setText(m_tile);
        // Defaults to 0, so the first row is marked when the caller gives no index.
        m_selectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);

        m_list = new ArrayList<StructEditItem>();
        m_selectors = intent.getStringArrayExtra("STRING_LIST");
        if (m_selectors != null) {
            for (int i = 0; i < m_selectors.length; i++) {
                StructEditItem stEdItem = new StructEditItem(m_selectors[i], "", StructEditItem.TYPE_SELECTOR_ITEM);
                m_list.add(stEdItem);
            }
        }
        // A row is marked only when the array exists and the index is below its length; otherwise
        // no row is marked.
        if (m_selectors != null && m_selectedPos < m_selectors.length)
            m_list.get(m_selectedPos).setSelected(true);

        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSimpleList.setAdapter(m_simpleTextAdapter);
        m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The choice is encoded as "TYP,0|" plus the row index; for example, tapping the
                // third row sends "TYP,0|2".
                intent.putExtra("PARA", "TYP,0|" + position);
                intent.putExtra("POSITION", m_s32Position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume and scrolls the list so that the marked row is visible.
        if (m_selectors != null && m_selectedPos < m_selectors.length) {
            m_lvSimpleList.requestFocus();
            m_lvSimpleList.setSelection(m_selectedPos);
        }
        super.onResume();
    }
}
