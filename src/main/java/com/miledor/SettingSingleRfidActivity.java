/*
 * Edits the values of one entry, held as a label-to-value map passed in the launching Intent, and
 * sends them to the host as a SetRfid request. onCreate builds one StructXmlParam row for each
 * display label that the map holds. A tap on a row opens SettingEditParaActivity or
 * SimpleListActivity, and the value that comes back is written into both the row and the shared
 * map. Save sends that map through CtrlManage together with m_handler. On a successful SetRfid
 * reply, the handler returns the position and the updated map to the caller and closes the screen.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单个Rfid设置
 * 
 */
public class SettingSingleRfidActivity extends MaBaseActivity {

	/** ListView列表对象 */
	private ListView m_lvSetSingleRfid;
	/** 保存按钮 */
	private Button m_btnSave;
	/** 标题 */
	private String m_strTitle;
	/** 当前位置 */
	private int m_s32Position;
	/** XmlParam列表 */
	private List<StructXmlParam> m_listXmlParam;
	/** 适配器 */
	private AdapterXmlParam m_simpleTextAdapter;
	/** 数据集 */
	private HashMap<String, String> m_mapLabel;
	/** 支持的类型选项 */
	private String[] m_arrayFncTypes;

	/** 正在加载当前View */
	private ImageView m_loadingView;
	/** 加载动画对象 */
	private AnimationDrawable m_loadAnim;
	/** 发送的标签数据 */
	private String[] m_arraySendLabel;
	/** 接收的Label */
	private String[] m_arrayLabel;
	/** 设置选项数据 */
	private String[] m_arrayOption;

	// 是否正在保存
	private boolean m_bIsSaving;

	/**
	 * Takes CtrlManage's replies on the thread that created the activity. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			// A reply document ends the loading state whatever it is. The save flag is cleared and
			// the result handled only when the document's last label is SetRfid.
			case 41222:
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				LogUtil.d("stDocument.getLabel() = " + stDocument.getLastLabel());
				if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("SetRfid")) {
					m_bIsSaving = false;
					// On success the caller gets back the position it passed in and the edited
					// map, under the same extra names that onCreate read.
					if (XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetRfid")) {
						ToastUtil.showToastTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						intent.putExtra("POSITION", m_s32Position);
						intent.putExtra("HM_DATA", m_mapLabel);
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					} else {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			// Clearing m_bIsSaving here lets Save send again after a timeout.
			case 12287:
				changeState(0);
				m_bIsSaving = false;
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			default:
				LogUtil.e("CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_strTitle = intent.getStringExtra("TITLE");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_arrayFncTypes = intent.getStringArrayExtra("FNC_TYPES");
		// The whole screen is built from this map. If it is missing, the activity finishes, and
		// the return keeps the rest of onCreate from running.
		m_mapLabel = (HashMap<String, String>) intent.getSerializableExtra("HM_DATA");
		if (m_mapLabel == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_setting_system);
		setTitle(m_strTitle);
		setBackButton();
		m_lvSetSingleRfid = (ListView) findViewById(R.id.lv_setting_system);

		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

		// These arrays are read in parallel by index. The display label at i is the map key and
		// m_arrayOption[i] is its row caption, so SingleRfidOption needs at least as many entries
		// as DisplaySingleRfidLabel.
		m_arraySendLabel = this.getResources().getStringArray(R.array.SingleRfidLabel);
		m_arrayLabel = this.getResources().getStringArray(R.array.DisplaySingleRfidLabel);
		m_arrayOption = getResources().getStringArray(R.array.SingleRfidOption);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		StructXmlParam structXml = null;

		// A row is added only for labels present in the map with a non-null value, so a row's
		// position can differ from its label index. For example, if label 1 is missing, label 2
		// becomes row 1, which is why each row stores its own label.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null) {
				structXml = new StructXmlParam();
				structXml.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
				structXml.setOptionName(m_arrayOption[i]);
				structXml.setLabel(m_arrayLabel[i]);
				// Only the Type row gets selector names, and they come from the FNC_TYPES extra.
				if (m_arrayLabel[i].equals("Type")) {
					structXml.setSelectorNames(m_arrayFncTypes);
				}
				m_listXmlParam.add(structXml);
			}

		}
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSetSingleRfid.setAdapter(m_simpleTextAdapter);
		m_lvSetSingleRfid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The row position is also the request code, which onActivityResult uses to find the
			// row to update.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// 1: 文本编辑, 3: 列表选择
				if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					intent = new Intent();
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingSingleRfidActivity.this, SettingEditParaActivity.class);
					startActivityForResult(intent, position);

				} else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
					intent = new Intent();
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingSingleRfidActivity.this, SimpleListActivity.class);
					startActivityForResult(intent, position);
				}
			}

		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// m_bIsSaving blocks a second request while one is pending. It is cleared by a
				// SetRfid reply or a timeout.
				if (!m_bIsSaving && m_mapLabel != null) {
					// Pos is added only for this request and removed right after, so the map
					// returned to the caller does not hold it. With position 3 its value is
					// S32,0,255|3.
					m_mapLabel.put("Pos", "S32,0,255|" + m_s32Position);
					CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetRfid", m_mapLabel, m_arraySendLabel);
					m_mapLabel.remove("Pos");
					changeState(1);
					m_bIsSaving = true;
					MaApplication.setIsSetPara(true);
				}

			}
		});
	}

	/** 接收其他界面返回过来的参数 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves the row and the map unchanged. On OK both take the new
		// value, so the next Save sends it.
		if (resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("PARA");
			LogUtil.d("strPara = " + strPara);
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/** 改变当前保存按钮状态 */
	private void changeState(int s32State) {
		// State 0 stops the animation, hides the loading view and shows Save. State 1 does the
		// reverse, and any other value changes nothing.
		switch (s32State) {
		case 0:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		default:
			break;
		}
	}
}
