/*
 * Edits one text value and returns it to the caller. Intent extras set the title, starting text,
 * hint, input type, length limits and a check mode. The confirm button runs the check, then
 * finishes with RESULT_OK carrying POSITION, CONTENT and EDIT_TYPE 1. INPUT_REG_TYPE picks the
 * check: 1 is an IPv4 address, 2 a length range that allows empty text, 3 one fixed length and 4 a
 * numeric range; any other value accepts the text unchecked. The back button finishes with no
 * result.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.calneza.R;
import com.util.StringUtil;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Simple edit box.
 */
public class SimpleEditActivity extends MaBaseActivity
{
	/** title */
	private String m_tile;
	/** position of the edited item */
	private int m_position;
	/** prompt */
	private String m_hint;
	/** input content*/
	private String m_content;
	/** edit box*/
	private EditText m_edt;
	/**
	 * Android input type bits; 0 leaves the layout's own input type in place.
	 */
	private int m_txtInputType;
	/**
	 * Also the upper bound for modes 2 and 3; without a nonzero INPUTTYPE it isn't enforced while
	 * typing.
	 */
	private int m_txtInputMaxLen;
	private int m_txtInputMinLen;
	private int m_maxNum;
	private int m_minNum;
	private int m_inputRegType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_edit);
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_position = intent.getIntExtra("POSITION", 0);
		m_txtInputType = intent.getIntExtra("INPUTTYPE", 0);
		m_content = intent.getStringExtra("TXTCONTENT");
		m_hint = intent.getStringExtra("HINT");
		m_txtInputMaxLen = intent.getIntExtra("INPUT_MAX_LEN", 0);
		m_txtInputMinLen = intent.getIntExtra("INPUT_MIN_LEN", 0);
		
		m_maxNum = intent.getIntExtra("NUM_MAX", 0);
		m_minNum = intent.getIntExtra("NUM_MIN", 0);
		m_inputRegType = intent.getIntExtra("INPUT_REG_TYPE", 0);
		TextView txt = (TextView) findViewById(R.id.tv_title);
		txt.setText(m_tile);
		m_edt = (EditText) findViewById(R.id.edt_content);
		// The length filter is installed only together with a nonzero input type.
		if (m_txtInputType != 0)
		{
			m_edt.setInputType(m_txtInputType);
			if (m_txtInputMaxLen > 0)
			{
				InputFilter[] filters =
				{ new InputFilter.LengthFilter(m_txtInputMaxLen) };
				m_edt.setFilters(filters);
			}
		}
		// The hint shows only when the starting text is an empty string and a non-empty hint was
		// passed; null content shows no hint.
		if (m_content != null && m_hint != null && m_content.equals("") && !m_hint.equals(""))
		{
			m_edt.setHint(m_hint);
		}
		m_edt.setText(m_content);
		Button btn = (Button) findViewById(R.id.btn_right);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_edt.setFocusable(true);
				m_edt.setFocusableInTouchMode(true);
				m_edt.requestFocus();
				m_edt.requestFocusFromTouch();
				// The soft keyboard is hidden before the text is read and the result returned.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Get input content
				m_content = m_edt.getText().toString();
				m_edt.clearFocus();
				// IP verify
				if (m_inputRegType == 1)
				{
					boolean bRet = InetAddressUtils.isIPv4Address(m_content);
					if (!bRet)
					{
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_set_format_err), Toast.LENGTH_SHORT).show();
						return;
					}

				}
				else if (m_inputRegType == 2)
				{
					// Length verify, empty input is not checked
					if (m_content.length() != 0 && !StringUtil.isRegNumLen(m_content, m_txtInputMinLen, m_txtInputMaxLen))
					{
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_set_format_err), Toast.LENGTH_SHORT).show();
						return;
					}
					
				}
				else if (m_inputRegType == 3)
				{
					// Length verify, fixed length
					m_txtInputMinLen = m_txtInputMaxLen;
					// Min was just set to max, so max 6 leaves a range that admits only length 6.
					if (!StringUtil.isRegNumLen(m_content, m_txtInputMinLen, m_txtInputMaxLen))
					{
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_set_format_err), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else if (m_inputRegType == 4)
				{
					if (!StringUtil.isRegNumVal(m_content, m_minNum, m_maxNum))
					{
						// The allowed range is appended, so limits 1 and 99 give " 1~99".
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_number_range_err) + " " + m_minNum + "~" + m_maxNum,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("POSITION", m_position);
				intent.putExtra("CONTENT", m_content);
				// EDIT_TYPE 1 marks a typed value, unlike the 3 that SimpleListActivity returns
				// for a picked one.
				intent.putExtra("EDIT_TYPE", 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
