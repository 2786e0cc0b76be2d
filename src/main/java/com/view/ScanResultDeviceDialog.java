/*
 * Builds a dialog in the BaseDialogStyle theme that shows a view supplied by the caller and passes
 * cancel events to an optional listener. Each create call makes a new dialog from the Builder's
 * current settings.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calneza.R;

public class ScanResultDeviceDialog extends Dialog
{
	public ScanResultDeviceDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public ScanResultDeviceDialog(Context context)
	{
		super(context);
	}

	public static class Builder
	{
		private Context context;
		private View contentView;
		private OnCancelListener cancelListener;

		/**
		 * 当窗体取消时调用
		 */
		public Builder setOnCancelListener(OnCancelListener cancelListener)
		{
			this.cancelListener = cancelListener;
			return this;
		}
		
		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * 设置窗体显示的内容
		 */
		public Builder setContentView(View v)
		{
			this.contentView = v;
			return this;
		}

		/**
		 * 创建普通窗体
		 */
		public ScanResultDeviceDialog create()
		{
			// 生成dialog对象
			ScanResultDeviceDialog dialog = new ScanResultDeviceDialog(context, R.style.BaseDialogStyle);
			// Uses the view given to the Builder's setContentView, so call that before create.
			dialog.setContentView(contentView);
			// Without a listener the dialog gets no cancel callback of its own.
			if (cancelListener != null)
			{
				dialog.setOnCancelListener(new OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						cancelListener.onCancel(dialog);
					}
				});
			}
			return dialog;
		}
	}
}
