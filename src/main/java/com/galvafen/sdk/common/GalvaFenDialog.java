/*
 * Shows AlertDialogs built with AlertDialog.Builder. Each overload shows its dialog at once and
 * returns it, and the overloads differ only in where the title comes from, whether the dialog can
 * be cancelled, and which buttons and listeners are attached.
 */
package com.galvafen.sdk.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;

public class GalvaFenDialog {

	public static AlertDialog showAlertDialog(Context context,
			int titleResId,
			String message,
			DialogInterface.OnClickListener okListener){
		// An unknown resource ID throws here, before the builder runs.
		String title = context.getResources().getString(titleResId);
		return new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,okListener)
			.show();
	}

	public static AlertDialog showAlertDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
	}

	/**
	 * Not cancelable, so the user must press OK. okListener may be null and the button still
	 * closes the dialog.
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String message,
			OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, okListener).show();
	}

	/**
	 * OK and Cancel use the platform's own labels. dismissListener is attached only when it is not
	 * null, after show(), and runs however the dialog later closes.
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String message,
			OnClickListener okListener,
			OnClickListener cancelListener, OnDismissListener dismissListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
			.setPositiveButton(android.R.string.ok, okListener)
			.setNegativeButton(android.R.string.cancel, cancelListener)
			.show();
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		return dialog;
	}

	/**
	 * Like the overload above, but the button text comes from the caller.
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String message,
			String okButtonName, String cancelButtonName,
			OnClickListener okListener, OnClickListener cancelListener,
			OnDismissListener dismissListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(okButtonName, okListener)
			.setNegativeButton(cancelButtonName, cancelListener)
			.show();
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		return dialog;
	}
}
