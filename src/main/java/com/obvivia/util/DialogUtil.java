/*
 * Builds alert dialogs and short or long toasts for the pages. Both dialog methods go through
 * buttons, which always adds an OK button and adds Cancel only for a non-null onCancel. Both use
 * listener, which wraps each callback so that it receives the dialog that was clicked.
 */
package com.obvivia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * 对话框和提示
 * 
 */
public class DialogUtil {

	public interface DialogCallBack {
		void callBack(DialogInterface dialog);
	}

	/** A cancel button only where onCancel is given; a null onOk just closes. */
	public static void showAlertDialog(Context context, String title, String message, DialogCallBack onOk, DialogCallBack onCancel) {
		buttons(new AlertDialog.Builder(context).setTitle(title).setMessage(message), onOk, onCancel).show();
	}

	/** Shows the layout in a dialog; its views are found through the returned dialog. */
	public static Dialog showCustomDialog(Context context, String title, int layoutId, DialogCallBack onOk, DialogCallBack onCancel) {
		// The layout is inflated with no parent, so the layout parameters of its root are not
		// applied. show returns the dialog that the caller uses to read the inflated fields.
		return buttons(new AlertDialog.Builder(context).setTitle(title).setView(LayoutInflater.from(context).inflate(layoutId, null)), onOk,
				onCancel).show();
	}

	private static AlertDialog.Builder buttons(AlertDialog.Builder builder, DialogCallBack onOk, DialogCallBack onCancel) {
		builder.setPositiveButton(android.R.string.ok, listener(onOk));
		if (onCancel != null)
			builder.setNegativeButton(android.R.string.cancel, listener(onCancel));
		return builder;
	}

	private static DialogInterface.OnClickListener listener(final DialogCallBack callBack) {
		if (callBack == null)
			return null;
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog passed on is the clicked one, so callbacks from showCustomDialog can
				// find their inflated views through it.
				callBack.callBack(dialog);
			}
		};
	}

	public static void showTotast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 长时间显示, for the callback's ad text. */
	public static void showTotast2(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
