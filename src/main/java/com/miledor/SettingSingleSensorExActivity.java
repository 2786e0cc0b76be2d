/*
 * Edits one entry's settings, held as a label-to-value map from the launching Intent, and sends
 * them to the host as a SetSensorEx request. onCreate turns each display label present in the map
 * into a StructXmlParam row, and attaches choice lists to the Type and Voice rows. Tapping a row
 * opens SimpleListActivity for choices or SettingEditParaActivity for text. onActivityResult then
 * writes the returned value into the row and the map. Save sends the map through CtrlManage with
 * m_handler, which returns the position and the map to the caller on a successful SetSensorEx
 * reply.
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
import android.widget.Toast;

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

import org.w3c.dom.Document;

/**
 * 单个防区设置
 * 
 */
public class SettingSingleSensorExActivity extends MaBaseActivity {

	/** ListView列表对象 */
	private ListView m_lvSetSingleSensor;
	/** 保存按钮 */
	private Button m_btnSave;
	/** 标题 */
	private String m_strTitle;
	/**当前位置*/
	private int m_s32Position;
	/** XmlParam列表 */
	private List<StructXmlParam> m_listXmlParam;
	/** 适配器 */
	private AdapterXmlParam m_adapterSimpleXml;
	/** 数据集 */
	private HashMap<String, String> m_hmLabel;
	/** 接收的Label */
	private String[] m_arrayLabel;
	/** 设置的Label */
	private String[] m_arraySendLabel;
	/** 设置的选项 */
	private String[] m_arrayOption;
	/** 安防类型 */
	private String[] m_arrayZoneTypeLocal;
	/** 报警类型 */
	private String[] m_alarmTypeLocal;
	/** 正在加载当前View */
	private ImageView m_ivLoading;
	/** 加载动画对象 */
	private AnimationDrawable m_loadAnim;

	/** 接收数据状态 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Any reply document ends the loading state first. Only one whose last label is
			// SetSensorEx goes on to the success check.
			case 41222: // 数据接收成功
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				Document document = stDocument.getDocument();
				String arrayLabels[] = stDocument.getArrayLabels();
				if ("SetSensorEx".equals(arrayLabels[arrayLabels.length - 1])) {
					// On success the caller gets back the position it passed in and the edited
					// map, under the same extra names that onCreate read.
					if (XmlDevice.parseReqIsSuccess(document)) {
						ToastUtil.showToastTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						intent.putExtra("POSITION", m_s32Position);
						intent.putExtra("HM_DATA", m_hmLabel);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			// Ends the loading state and shows the timeout toast, so Save can be tried again.
			case 12287:// 网络不佳
				changeState(0);
				Toast.makeText(SettingSingleSensorExActivity.this, getString(R.string.all_network_timeout),
						Toast.LENGTH_SHORT).show();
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
		// Without the map there is nothing to show, so the activity finishes and skips the rest of
		// onCreate.
		m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("HM_DATA");
		if (m_hmLabel == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_setting_system);
		setTitle(m_strTitle);
		setBackButton();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared so that only the background, the loading animation, shows in this
		// view. The AnimationDrawable is then taken from that background.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_lvSetSingleSensor = (ListView) findViewById(R.id.lv_setting_system);
		// The option, send-label and display-label arrays are used in parallel by index, so
		// SingleSensorExOption must have at least as many entries as DisplaySingleSensorExLabel.
		m_arrayZoneTypeLocal = this.getResources().getStringArray(R.array.SensorType);
		m_alarmTypeLocal = this.getResources().getStringArray(R.array.SensorAlarmType);
		m_arrayOption = this.getResources().getStringArray(R.array.SingleSensorExOption);
		m_arraySendLabel = this.getResources().getStringArray(R.array.SingleSensorExLabel);
		m_arrayLabel = this.getResources().getStringArray(R.array.DisplaySingleSensorExLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		StructXmlParam structXml = null;
		// Rows are made only for labels the map holds with a non-null value, so row positions can
		// skip label indexes. For example, with label 1 missing, label 2 becomes row 1, and each
		// row keeps its own label for lookups.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
				structXml = new StructXmlParam();
				structXml.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				structXml.setOptionName(m_arrayOption[i]);
				structXml.setLabel(m_arrayLabel[i]);
				// Type rows get their choices from SensorType and Voice rows from SensorAlarmType.
				// Other rows get no selector names.
				if (m_arrayLabel[i].equals("Type")) {
					structXml.setSelectorNames(m_arrayZoneTypeLocal);
				} else if (m_arrayLabel[i].equals("Voice")) {
					structXml.setSelectorNames(m_alarmTypeLocal);
				}
				m_listXmlParam.add(structXml);
			}
		}

		m_adapterSimpleXml = new AdapterXmlParam(SettingSingleSensorExActivity.this,
				m_listXmlParam);
		m_lvSetSingleSensor.setAdapter(m_adapterSimpleXml);
		m_lvSetSingleSensor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Each row's position is its request code, which onActivityResult uses to find the row
			// to update.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 3: 列表选择, 其他: 文本编辑
				if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
					Intent intent = new Intent(SettingSingleSensorExActivity.this, SimpleListActivity.class);
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					intent.putExtra("PARA",m_listXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				} else {
					Intent intent = new Intent(SettingSingleSensorExActivity.this, SettingEditParaActivity.class);
					// Only the Code row passes TYPE 1 to the editor. Other text rows send no TYPE
					// extra.
					if (m_listXmlParam.get(position).getLabel().equals("Code")) {
						intent.putExtra("TYPE", 1);
					}
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Err is dropped before sending, so it is absent from the map that is sent and
				// later returned to the caller.
				if (m_hmLabel.containsKey("Err")) {
					m_hmLabel.remove("Err");
				}
				// Pos exists only for this request. With position 5 it is S32,0,255|5, and it is
				// removed once reqSimpleSet returns.
				m_hmLabel.put("Pos", "S32,0,255|" + m_s32Position);
				// 发送数据
				CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "SetSensorEx", m_hmLabel, m_arraySendLabel);
				m_hmLabel.remove("Pos");
				MaApplication.setIsSetPara(true);
				// Save stays hidden while the request is pending and shows again on a reply or
				// timeout.
				changeState(1);
			}
		});
		// Starts idle: the animation is stopped, the loading view hidden and Save shown.
		changeState(0);
	}

	/** 接收其他界面返回过来的参数 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String strPara;
		// On any other result code the row and the map stay as they were. On OK both get the
		// returned value, so the next Save sends it.
		if (resultCode == RESULT_OK) {
			strPara = data.getExtras().getString("PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}

	/**
	 * 改变当前状态
	 * 
	 * @param iState
	 */
	private void changeState(int iState) {
		// 0 is the idle state and 1 the saving state. Any other value changes nothing.
		switch (iState) {
		case 0:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		default:
			break;
		}
	}
}
