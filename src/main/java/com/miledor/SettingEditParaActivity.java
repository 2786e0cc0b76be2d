package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activity.MaBaseActivity;
import com.calneza.R;
import com.tech.util.ToastUtil;
import com.util.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Editor for one typed parameter row. In: TITLE, PARA ("TYPE,args|value" as the panel sends it),
 * optional TYPE (the row is a wireless device code), EDITABLE ("DISABLE" shows the value read-only)
 * and POSITION. Out, with RESULT_OK: PARA and PARA_SAVE, the same descriptor with the new value,
 * and POSITION when one came in. A value that its descriptor does not allow is refused with a
 * toast: STR/PWD,n at most n bytes; UTF/GBA,n the same, edited as text and returned hex-encoded;
 * S32,min,max an integer in range; NUM,n digits; BOL T or F; TYP an index; ENU,a,b,.. one of the
 * options; BIT,n n digits 0/1; MAC six hex pairs. Other descriptors are free text; no plain value
 * holds "|".
 */
public class SettingEditParaActivity extends MaBaseActivity {

	private String m_strDescriptor;
	/** Descriptor fields: the data type first, then its arguments ("S32", "0", "99"). */
	private String[] m_arrayArgs;
	private EditText m_edtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_edit);
		setBackButton();
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("TITLE"));

		String strPara = intent.getStringExtra("PARA") == null ? "" : intent.getStringExtra("PARA");
		int s32Split = strPara.indexOf('|');
		m_strDescriptor = s32Split < 0 ? strPara : strPara.substring(0, s32Split);
		String strValue = s32Split < 0 ? "" : strPara.substring(s32Split + 1);
		m_arrayArgs = m_strDescriptor.split(",");
		String strType = m_arrayArgs[0];
		if (getCharset() != null) {
			strValue = StringUtil.HexStringToFormatCode(strValue, getCharset());
		}

		m_edtContent = (EditText) findViewById(R.id.edt_content);
		m_edtContent.setText(strValue);
		if (strType.equals("PWD")) {
			m_edtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (strType.equals("S32") || strType.equals("NUM") || strType.equals("TYP") || strType.equals("BIT")
				|| intent.hasExtra("TYPE")) {
			m_edtContent.setInputType(InputType.TYPE_CLASS_NUMBER
					| (getArg(1, 0) < 0 ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
		} else if (strType.equals("BOL")) {
			m_edtContent.setHint("T / F");
		} else if (strType.equals("ENU")) {
			m_edtContent.setHint(TextUtils.join(" / ", getOptions()));
		}

		if ("DISABLE".equals(intent.getStringExtra("EDITABLE"))) {
			m_edtContent.setEnabled(false);
			return;
		}
		Button btnSave = (Button) findViewById(R.id.btn_right);
		btnSave.setText(R.string.all_save);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strResult = checkValue(m_edtContent.getText().toString());
				if (strResult == null) {
					return;
				}
				String strNewPara = m_strDescriptor.isEmpty() ? strResult : m_strDescriptor + "|" + strResult;
				Intent data = new Intent();
				data.putExtra("PARA", strNewPara);
				data.putExtra("PARA_SAVE", strNewPara);
				if (getIntent().hasExtra("POSITION")) {
					data.putExtra("POSITION", getIntent().getIntExtra("POSITION", 0));
				}
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	/**
	 * Returns the value to put after the descriptor, or null after a toast when the descriptor
	 * does not allow the text.
	 */
	private String checkValue(String strText) {
		String strType = m_arrayArgs[0];
		boolean bOk = true;
		// "|" ends the descriptor, so no plain value may hold one.
		if ((strText.contains("|") && getCharset() == null) || (getIntent().hasExtra("TYPE") && !StringUtil.isWirelessCodeCorrect(strText))) {
			bOk = false;
		} else if (strType.equals("STR") || strType.equals("PWD")) {
			bOk = fitsLength(strText.getBytes().length);
		} else if (getCharset() != null) {
			strText = StringUtil.toCodeFormatHexStr(strText, getCharset());
			bOk = strText != null && fitsLength(strText.length() / 2);
		} else if (strType.equals("S32")) {
			int s32Min = getArg(1, Integer.MIN_VALUE);
			int s32Max = getArg(2, Integer.MAX_VALUE);
			try {
				int s32Value = Integer.parseInt(strText.trim());
				if (s32Value < s32Min || s32Value > s32Max) {
					ToastUtil.showToastTips(getString(R.string.all_number_range_err) + " " + s32Min + "~" + s32Max);
					return null;
				}
				strText = String.valueOf(s32Value);
			} catch (NumberFormatException e) {
				bOk = false;
			}
		} else if (strType.equals("NUM")) {
			bOk = strText.length() > 0 && StringUtil.isNumeric(strText) && fitsLength(strText.length());
		} else if (strType.equals("BOL")) {
			bOk = strText.equals("T") || strText.equals("F");
		} else if (strType.equals("TYP")) {
			bOk = strText.length() > 0 && StringUtil.isRegNumVal(strText, 0, Integer.MAX_VALUE);
		} else if (strType.equals("ENU")) {
			bOk = getOptions().contains(strText);
		} else if (strType.equals("BIT")) {
			bOk = strText.matches("[01]*") && strText.length() == getArg(1, strText.length());
		} else if (strType.equals("MAC")) {
			// The panel may write the bytes apart with dots (AdapterXmlParam) or colons.
			bOk = StringUtil.isMac(strText.replace('.', ':'));
		}
		if (!bOk) {
			ToastUtil.showToastTips(R.string.all_set_format_err);
			return null;
		}
		return strText;
	}

	/** UTF and GBA values are hex strings of text in that charset. */
	private String getCharset() {
		if (m_arrayArgs[0].equals("UTF")) {
			return "UTF-8";
		} else if (m_arrayArgs[0].equals("GBA")) {
			return "GB2312";
		}
		return null;
	}

	/** A length argument, where the descriptor has one, is the largest length allowed. */
	private boolean fitsLength(int s32Length) {
		return s32Length <= getArg(1, Integer.MAX_VALUE);
	}

	private int getArg(int s32Index, int s32Default) {
		try {
			return Integer.parseInt(m_arrayArgs[s32Index]);
		} catch (RuntimeException e) {
			return s32Default;
		}
	}

	private List<String> getOptions() {
		return Arrays.asList(m_arrayArgs).subList(1, m_arrayArgs.length);
	}
}
