/*
 * Builds an alert dialog with a title, a message and a positive and a negative button in one call.
 * The constructor is protected, so instances come from getDialog, and the caller still has to show
 * the dialog it returns.
 */
package com.drabenia.wifimobilelbs.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带确定和取消按钮的提示对话框
 */
public class BaseDialog extends AlertDialog {

	protected BaseDialog(Context context) {
		super(context);
	}

	public static BaseDialog getDialog(Context context, String title, String message,
			String positive, DialogInterface.OnClickListener positiveListener,
			String negative, DialogInterface.OnClickListener negativeListener) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(BUTTON_POSITIVE, positive, positiveListener);
		dialog.setButton(BUTTON_NEGATIVE, negative, negativeListener);
		return dialog;
	}
}
