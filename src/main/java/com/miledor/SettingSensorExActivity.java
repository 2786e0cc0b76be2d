/*
 * Shows the host's wireless sensors as a paged list of names and opens an edit screen for the
 * sensor that is tapped. onCreate asks for the first page at offset 0 and raises m_bIsLoading. The
 * handler lowers the flag when any reply or a timeout arrives, and passes GetSensorEx replies to
 * processSensorType. processSensorType appends the page to two lists: m_list holds the rows that
 * are shown, and m_stMutlHashMapList holds the raw entries. onLoad asks for the next page from the
 * raw count, and onActivityResult writes edits back into both lists at the same position.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilHashMapList;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.PullableLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingSensorExActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

    /**
     * True from the moment a page request is sent until a reply or a timeout is handled; onLoad
     * checks it so that only one request is in flight.
     */
    private boolean                    m_bIsLoading;

    private PullableLoadMoreListView   m_lvSettingSensor;

    private String[]                   m_arraySendLabel;

    /**
     * Raw key/value entries from every page received, in arrival order, plus the total and offset
     * of the last page; its list size is the offset for the next request.
     */
    private StructMutilHashMapList     m_stMutlHashMapList;

    /**
     * One display row for each received entry that has a non-null Name; the adapter renders this
     * list, so call notifyDataSetChanged after changing it.
     */
    private List<StructXmlParam>       m_list;

    private final String               m_strSetLabel = "SetSensorEx";

    private final String               m_strGetLabel = "GetSensorEx";

    private AdapterXmlParam            m_simpleTextAdapter;

    private AnimationDrawable          m_loadAnim;

    private ImageView                  m_loadingView;

    /**
     * Handles the messages that CtrlManage posts back for requests made with this handler;
     * returning false still lets the Handler's own handleMessage run.
     */
    private Handler                    m_handler     = new Handler(new Handler.Callback() {

                                                         public boolean handleMessage(Message msg) {
                                                             LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
                                                             switch (msg.what) {
                                                             // multi-item document received
                                                             case 41222:
                                                                 // A reply clears the flag, even for a null or
                                                                 // unrelated document, and so does a timeout; until
                                                                 // one arrives, onLoad sends no further page request.
                                                                 m_bIsLoading = false;
                                                                 StructDocument stDocument = (StructDocument) msg.obj;
                                                                 // An empty or unlabelled reply is ignored, but the
                                                                 // loading flag has already been cleared, so the next
                                                                 // pull can retry.
                                                                 if (stDocument == null || stDocument.getLastLabel() == null) {
                                                                     break;
                                                                 }
                                                                 // Only replies to the list request are parsed;
                                                                 // replies carrying any other label are dropped here.
                                                                 if (stDocument.getLastLabel().equals(m_strGetLabel)) {
                                                                     processSensorType(stDocument);
                                                                 }
                                                                 break;
                                                             // network timeout
                                                             case 12287:
                                                                 m_bIsLoading = false;
                                                                 // Ending the footer's loading state on a timeout
                                                                 // lets the user pull again to repeat the request.
                                                                 m_lvSettingSensor.changeState(PullableLoadMoreListView.FINISH);
                                                                 Toast.makeText(SettingSensorExActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
                                                                 break;
                                                             default:
                                                                 LogUtil.e("CMD = " + msg.what);
                                                                 break;
                                                             }
                                                             return false;
                                                         }
                                                     });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sensor_ex);
        setTitle(R.string.wireless_sensor);
        setBackButton();
        m_lvSettingSensor = (PullableLoadMoreListView) findViewById(R.id.lv_list);
        m_arraySendLabel = getResources().getStringArray(R.array.SetWirelessLabel);

        m_lvSettingSensor.setOnLoadListener(this);

        m_list = new ArrayList<StructXmlParam>();
        m_stMutlHashMapList = new StructMutilHashMapList();

        m_simpleTextAdapter = new AdapterXmlParam(this, m_list);
        m_lvSettingSensor.setAdapter(m_simpleTextAdapter);
        // The tapped row index selects both the display name and the raw entry to pass on, and it
        // is also the request code that onActivityResult falls back to.
        m_lvSettingSensor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SettingSensorExActivity.this, SettingSingleSensorExActivity.class);
                intent.putExtra("TITLE", m_list.get(position).getOptionName());
                intent.putExtra("POSITION", position);
                intent.putExtra("HM_DATA", m_stMutlHashMapList.getList().get(position));
                startActivityForResult(intent, position);
            }
        });

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
        // The first page starts at offset 0; later pages start from the number of raw entries
        // already held.
        CtrlManage.getSingleton().reqListbyName(m_handler, 0, m_strGetLabel);
        m_bIsLoading = true;
    }

    private void processSensorType(StructDocument stDocument) {
        // A null parse result marks the list fully loaded, so no further pages are requested for
        // this reply.
        StructMutilList stMtList = XmlDevice.parseMultilList(stDocument.getDocument(), m_strGetLabel);
        if (stMtList == null) {
            m_lvSettingSensor.changeState(PullableLoadMoreListView.FINISH_ALL);
            return;
        }

        for (int i = 0; i < stMtList.getList().size(); i++) {
            HashMap<String, String> Item = stMtList.getList().get(i);
            // Entries without a Name get no display row, but the addAll below still keeps them in
            // the raw list.
            if (!Item.containsKey("Name") || Item.get("Name") == null)
                continue;
            StructXmlParam stSeSsPara = new StructXmlParam();
            stSeSsPara.setXmlVal(Item.get("Name"));
            // The number counts from the raw entries held before this page: with 10 held, page
            // item i=0 is labelled with 11 and i=2 with 13.
            stSeSsPara.setOptionName(getString(R.string.wireless_sensor) + String.valueOf(m_stMutlHashMapList.getList().size() + 1 + i) + ":");
            stSeSsPara.setLabel("Name");
            m_list.add(stSeSsPara);
        }
        // The whole page goes in, including skipped entries, so the raw size stays equal to the
        // offset the host has sent.
        m_stMutlHashMapList.getList().addAll(stMtList.getList());
        // Total and offset are overwritten by each page, so they always describe the most recent
        // reply.
        m_stMutlHashMapList.setTotal(stMtList.getTotal());
        m_stMutlHashMapList.setOffset(stMtList.getOffset());
        m_simpleTextAdapter.notifyDataSetChanged();
        m_lvSettingSensor.changeState(PullableLoadMoreListView.FINISH);

        // When every entry the host reported is held, FINISH_ALL is set, the same state used when
        // parsing fails.
        if (m_stMutlHashMapList.getTotal() == m_stMutlHashMapList.getList().size()) {
            m_lvSettingSensor.changeState(PullableLoadMoreListView.FINISH_ALL);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The child returns the row it edited, and the request code, which was the row
            // position, is the default; its raw entry and display name are then replaced.
            int position = data.getIntExtra("POSITION", requestCode);
            HashMap<String, String> newData = (HashMap<String, String>) data.getSerializableExtra("HM_DATA");
            // With no returned map the lists stay as they were.
            if (newData == null)
                return;
            m_stMutlHashMapList.getList().set(position, newData);
            m_list.get(position).setXmlVal(newData.get("Name"));
            m_simpleTextAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad(PullableLoadMoreListView pullableListView) {
        int s32CurCount = m_stMutlHashMapList.getList().size();
        if (!m_bIsLoading && (m_stMutlHashMapList.getTotal() == 0 || s32CurCount < m_stMutlHashMapList.getTotal())) {
            // Requests the next page starting at the count of raw entries already held (a total of
            // 0 means no page has arrived yet); the flag blocks repeat requests until a reply or a
            // timeout arrives.
            CtrlManage.getSingleton().reqListbyName(m_handler, s32CurCount, m_strGetLabel);
            m_bIsLoading = true;
        } else if (m_bIsLoading) {
            m_lvSettingSensor.changeState(PullableLoadMoreListView.LOADING);
        } else {
            m_lvSettingSensor.changeState(PullableLoadMoreListView.FINISH);
            m_bIsLoading = false;
        }
    }
}
