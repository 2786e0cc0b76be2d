package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.activity.MaBaseActivity;
import com.calneza.R;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

/**
 * Editor for a wireless device code together with its four areas (DevType 2), beside
 * SettingEditParaActivity. In: TITLE, PARA (the code as "STR,9|123456789"), TYPE (the wireless
 * device type) and AREA (four characters, the last one being area 1, "1" for a chosen area). Out,
 * with RESULT_OK: PARA, the same descriptor with the new code, and AREA as a "BIT,4|..." value. A
 * code that is not three groups below 256 is refused with a toast.
 */
public class SettingEditParaMaxAreaActivity extends MaBaseActivity {

	private static final int DEV_TYPE_SENSOR = 1;
	private static final int[] AREA_VIEW_IDS = { R.id.cb_area1, R.id.cb_area2, R.id.cb_area3, R.id.cb_area4 };

	/** The descriptor of PARA, before "|", which the result keeps. */
	private String m_strDescriptor;
	private EditText m_edtCode;
	private CheckBox[] m_cbArea = new CheckBox[AREA_VIEW_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_edit_para_max_area);
		setBackButton();
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("TITLE"));

		String strPara = intent.getStringExtra("PARA") == null ? "" : intent.getStringExtra("PARA");
		m_strDescriptor = strPara.split("\\|")[0];
		m_edtCode = (EditText) findViewById(R.id.edt_content);
		m_edtCode.setText(XmlDevice.getStrResult(strPara));
		m_edtCode.setInputType(InputType.TYPE_CLASS_NUMBER);

		String strArea = intent.getStringExtra("AREA");
		String[] arrayAreaName = getResources().getStringArray(R.array.AlarmStatusAreaOption);
		for (int i = 0; i < AREA_VIEW_IDS.length; i++) {
			m_cbArea[i] = (CheckBox) findViewById(AREA_VIEW_IDS[i]);
			m_cbArea[i].setText(arrayAreaName[i]);
			// Area i + 1 is the character counted from the end: "0101" holds areas 1 and 3.
			m_cbArea[i].setChecked(strArea != null && strArea.length() == AREA_VIEW_IDS.length
					&& strArea.charAt(AREA_VIEW_IDS.length - 1 - i) == '1');
			// A sensor's area cannot be set on the panel.
			m_cbArea[i].setEnabled(intent.getIntExtra("TYPE", 0) != DEV_TYPE_SENSOR);
		}

		Button btnSave = (Button) findViewById(R.id.btn_right);
		btnSave.setText(R.string.all_save);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strCode = m_edtCode.getText().toString();
				if (!StringUtil.isWirelessCodeCorrect(strCode)) {
					ToastUtil.showToastTips(R.string.all_set_format_err);
					return;
				}
				char[] area = new char[AREA_VIEW_IDS.length];
				for (int i = 0; i < area.length; i++) {
					area[area.length - 1 - i] = m_cbArea[i].isChecked() ? '1' : '0';
				}
				Intent data = new Intent();
				data.putExtra("PARA", m_strDescriptor + "|" + strCode);
				data.putExtra("AREA", XmlDevice.setBitValue(String.valueOf(area)));
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
