/*
 * Builds a themed dialog from a single inflated layout. Builder stores the texts and listeners.
 * create inflates dialog_custom, fills or hides the title and message, and wires both buttons
 * through bindButton before setting the layout as the dialog's content.
 */
package com.tech.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calneza.R;

/**
 * Title, message and up to two buttons, built with Builder. A button is shown only when its
 * setter was called; its listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE and
 * closes the dialog itself.
 */
public class CustomDialog extends Dialog
{
	/**
	 * create passes BaseDialogStyle as the theme here.
	 */
	public CustomDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public static class Builder
	{
		private Context m_context;
		private String m_strTitle;
		private String m_strMessage;
		private String m_strPositive;
		private String m_strNegative;
		private DialogInterface.OnClickListener m_positiveListener;
		private DialogInterface.OnClickListener m_negativeListener;

		public Builder(Context context)
		{
			m_context = context;
		}

		public Builder setTitle(int s32TitleId)
		{
			// Resource ids are resolved at once against the builder's context, so a bad id throws
			// here rather than in create.
			return setTitle(m_context.getString(s32TitleId));
		}

		public Builder setTitle(String strTitle)
		{
			m_strTitle = strTitle;
			return this;
		}

		public Builder setMessage(int s32MessageId)
		{
			return setMessage(m_context.getString(s32MessageId));
		}

		public Builder setMessage(String strMessage)
		{
			m_strMessage = strMessage;
			return this;
		}

		public Builder setPositiveButton(int s32TextId, DialogInterface.OnClickListener listener)
		{
			// Calling this again replaces both the text and the listener. Because getString never
			// returns null, a button that has been set cannot be hidden again.
			m_strPositive = m_context.getString(s32TextId);
			m_positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int s32TextId, DialogInterface.OnClickListener listener)
		{
			m_strNegative = m_context.getString(s32TextId);
			m_negativeListener = listener;
			return this;
		}

		public CustomDialog create()
		{
			final CustomDialog dialog = new CustomDialog(m_context, R.style.BaseDialogStyle);
			// With a null parent, the layout parameters of the XML root are not applied.
			View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_custom, null);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
			tvTitle.setText(m_strTitle);
			// A title or message that was never set stays null, and its view is GONE so it takes
			// no space.
			tvTitle.setVisibility(m_strTitle == null ? View.GONE : View.VISIBLE);
			tvMessage.setText(m_strMessage);
			tvMessage.setVisibility(m_strMessage == null ? View.GONE : View.VISIBLE);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_positive), m_strPositive,
					m_positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_negative), m_strNegative,
					m_negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// Each create inflates a fresh layout, so one Builder can make several separate
			// dialogs.
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String strText,
				final DialogInterface.OnClickListener listener, final int s32Which)
		{
			// A null text means the setter was never called, so the button is hidden and gets no
			// click handler.
			if (strText == null)
			{
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(strText);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With a null listener the click does nothing and the dialog stays open,
					// because nothing here dismisses it.
					if (listener != null)
					{
						listener.onClick(dialog, s32Which);
					}
				}
			});
		}
	}
}
