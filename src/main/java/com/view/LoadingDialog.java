/*
 * Shows a themed wait dialog whose message comes from either a string resource id or a plain
 * string. setText must be called before the dialog is first created, because onCreate reads the
 * message only once.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.R;

public class LoadingDialog extends Dialog
{
	private TextView m_tvMsg;
	private int m_s32Msg = 0;
	private String m_strMsg = "";
	
	public LoadingDialog(Context context)
	{
		super(context, R.style.loadingDialogStyle);
	}

	private LoadingDialog(Context context, int theme)
	{
		super(context, theme);
	}
	
	public void setText(int s32Res)
	{
		m_s32Msg = s32Res;
	}
	
	public void setText(String strMsg)
	{
		m_strMsg = strMsg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait);

		m_tvMsg = (TextView) findViewById(R.id.tv_text);
		// A nonzero resource id wins over the string; with neither, the layout's own text stays.
		if(m_s32Msg != 0)
		{
			m_tvMsg.setText(m_s32Msg);
		}
		else if(!TextUtils.isEmpty(m_strMsg))
		{
			m_tvMsg.setText(m_strMsg);
		}
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
		// An alpha of 210 out of 255 keeps the background slightly see-through.
		linearLayout.getBackground().setAlpha(210);
	}
}
