/*
 * A form that creates or edits a stored account row. The ACCOUNT_TYPE extra picks the layout and
 * defaults, and the ACCOUNT_EDIT extra picks the row to edit. Saving checks the required fields,
 * builds a StructAccount, and then updates the row or inserts a new one. For type 1 it also saves
 * the IP as the default for later forms. The scan button opens MaCaptureActivity in create-account
 * mode and copies its returned fields into the form.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.MaDataBase;
import com.calneza.R;
import com.tech.struct.StructAccount;
import com.tech.util.ToastUtil;
import com.util.ButtonUtil;
import com.util.SharedPreferencesUtil;

public class MaCreateActivity extends Activity
{
	/**
	 * Type 1 hides the port and uid rows and pre-fills platform defaults.
	 */
	private int m_s32Type;
	
	private EditText m_edtAccount;
	private EditText m_edtId;
	private EditText m_edtPsw;
	private EditText m_edtIp;
	private EditText m_edtPort;
	private EditText m_edtUid;

	private MaDataBase m_dataBase = null;
	/**
	 * A value above zero means edit that row; zero means create a new one.
	 */
	private int m_s32Id;

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_back:
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
					
				case R.id.btn_right:
					String strId = m_edtId.getText().toString();
					String strPsw = m_edtPsw.getText().toString();
					String strIp = m_edtIp.getText().toString();
					
					// Only id, password and IP are required; account, port and uid may be empty.
					if (TextUtils.isEmpty(strId) || TextUtils.isEmpty(strPsw) || TextUtils.isEmpty(strIp))
					{
						ToastUtil.showToastTips(R.string.all_content_null);
						return;
					}

					StructAccount struAccount = new StructAccount();

					struAccount.setAccount(m_edtAccount.getText().toString());
					struAccount.setId(strId);
					struAccount.setPsw(strPsw);
					struAccount.setRemember(1);
					struAccount.setType(m_s32Type);
					struAccount.setIp(strIp);
					
					// An empty port is stored as 0; "8080" is stored as 8080.
					if (m_edtPort.getText().toString().equals(""))
					{
						struAccount.setPort(0);
					}
					else
					{
						try
						{
							struAccount.setPort(Integer.valueOf(m_edtPort.getText().toString()));
						}
						catch (NumberFormatException e)
						{
							// A port that is no int (typed beyond its range, or scanned) is refused.
							ToastUtil.showToastTips(R.string.all_set_format_err);
							return;
						}
					}

					struAccount.setUid(m_edtUid.getText().toString());

					// The same id from the intent decides the branch here as in onCreate.
					if (m_s32Id > 0)
					{
						m_dataBase.updateAccountData(m_s32Id, struAccount);
					}
					else
					{
						m_dataBase.insertAccountData(struAccount);
					}
					
					// onCreate reads this saved IP back when it opens a new type-1 form.
					if (m_s32Type == 1)
					{
						SharedPreferencesUtil.saveLoginIp(strIp);
					}
					

					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case R.id.btn_scan_code:
					
					Intent intent = new Intent(MaCreateActivity.this, MaCaptureActivity.class);
					// Uses the same key text as MaCaptureActivity.ACTIVITY_CLASS; the button id
					// doubles as the request code.
					intent.putExtra("ACTIVITY_CLASS", MaCaptureActivity.ACTIVITY_CREATE_ACCOUNT);
					startActivityForResult(intent, R.id.btn_scan_code);
					
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

					break;
					
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		setContentView(R.layout.activity_ma_create);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		m_dataBase 	= new MaDataBase(this);
		// Creates the table before any fetch, insert or update touches it.
		if(!m_dataBase.isTableExist(MaDataBase.TABLE_ACCOUNT))
		{
			m_dataBase.createTableAccount();
		}
		Intent intent = getIntent();
		m_s32Type = intent.getIntExtra("ACCOUNT_TYPE",0);
		m_s32Id = intent.getIntExtra("ACCOUNT_EDIT", 0);
		
		ButtonUtil.setButtonListener(MaCreateActivity.this, R.id.btn_scan_code,m_onClickListener);
		
		LinearLayout layout_account 	= (LinearLayout) findViewById(R.id.layout_account);
		LinearLayout layout_id 			= (LinearLayout) findViewById(R.id.layout_id);
		LinearLayout layout_psw 		= (LinearLayout) findViewById(R.id.layout_psw);
		LinearLayout layout_ip 			= (LinearLayout) findViewById(R.id.layout_ip);
		LinearLayout layout_port 		= (LinearLayout) findViewById(R.id.layout_port);
		LinearLayout layout_uid 		= (LinearLayout) findViewById(R.id.layout_uid);

		m_edtAccount 	= (EditText) findViewById(R.id.edt_account);
		m_edtId 		= (EditText) findViewById(R.id.edt_id);
		m_edtPsw 		= (EditText) findViewById(R.id.edt_psw);
		m_edtIp			= (EditText) findViewById(R.id.edt_ip);
		m_edtPort 		= (EditText) findViewById(R.id.edt_port);
		m_edtUid 		= (EditText) findViewById(R.id.edt_uid);

		TextView tvTitle = (TextView)findViewById(R.id.tv_title);

		layout_account.setVisibility(View.VISIBLE);
		layout_psw.setVisibility(View.VISIBLE);
		
		if (m_s32Type == 1)
		{
			tvTitle.setText(getString(R.string.login_title_platform));
			layout_port.setVisibility(View.GONE);
			layout_uid.setVisibility(View.GONE);
		}

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);

		Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		btnSave.setText(R.string.all_save);
		btnSave.setVisibility(View.VISIBLE);

		// Edit mode loads the saved row into the fields; the integer port is shown as text, so 0
		// shows as "0".
		if (m_s32Id > 0)
		{
			Cursor cursor = m_dataBase.fetchAccountData(m_s32Id);
			m_edtAccount.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
			m_edtId.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
			m_edtPsw.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
			m_edtIp.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
			m_edtPort.setText("" + cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
			m_edtUid.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));
			cursor.close();
		}
		else
		{
			if (m_s32Type == 1)
			{
				m_edtAccount.setText(getString(R.string.login_account));
				m_edtId.setText("");
				m_edtIp.setText(SharedPreferencesUtil.getLoginIp());
				// The port is filled but its row stays hidden, and saving still reads it, so 18034
				// is stored.
				m_edtPort.setText("18034");
				layout_port.setVisibility(View.GONE);
				layout_uid.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent)
	{
		super.onActivityResult(nRequestCode, nResultCode, intent);
		
		// Only id, password, IP and port come from the scan; the account and uid fields keep their
		// values.
		if (RESULT_OK == nResultCode)
		{
			m_edtId.setText(intent.getStringExtra("Id"));
			m_edtPsw.setText(intent.getStringExtra("Pwd"));
			m_edtIp.setText(intent.getStringExtra("Ip"));
			m_edtPort.setText(intent.getStringExtra("Port"));
		}
	}
}
