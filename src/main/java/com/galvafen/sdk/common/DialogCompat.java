/*
 * Builds and shows Android dialogs through static helpers. The AlertDialog.Builder overloads show
 * the dialog at once and return it. The themed Dialog factories leave showing to the caller. The
 * int overload for progress dialogs resolves a string resource and defers to the String overload.
 * Themed dialogs look up their style by name through GalvaFenResourceUtils on every call. The only
 * instance method, setShowing, needs a DialogCompat object and changes a dialog's internal state
 * by reflection.
 */
package com.galvafen.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.view.WindowManager;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

import java.lang.reflect.Field;

/**
 * Same dialog helpers as GalvaFenDialog, plus helpers for plain themed dialogs, progress dialogs and
 * overlay dialogs.
 */
public class DialogCompat {

	/**
	 * Resolves titleResId through the context's resources before building, so an unknown ID throws
	 * there and no dialog is created.
	 */
	public static AlertDialog showAlertDialog(Context context, int titleResId, String message, DialogInterface.OnClickListener okListener){
		String title = context.getResources().getString(titleResId);
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok,okListener).show();
	}

	/**
	 * No buttons are added, so the dialog can only be closed by cancelling it, which the builder
	 * allows by default.
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
	}

	/**
	 * setCancelable(false) blocks the back key, so OK is the way out. A null okListener still lets
	 * the button dismiss the dialog.
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String message, OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, okListener).show();
	}

	/**
	 * The dismiss listener is attached after show() and still runs when either button or a cancel
	 * later closes the dialog. A null listener skips the call.
	 */
	public static AlertDialog showAlertDialog(Context context,
											  String title, String message,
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
	 * Same as the overload above, but the caller chooses the text of both buttons.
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

	/**
	 * Uses the "xy_dialog" style, found by name through GalvaFenResourceUtils, and is not shown; the
	 * caller calls show().
	 */
	public static Dialog createDialog(Activity activity) {
		return new Dialog(activity, GalvaFenResourceUtils.getStyle(activity, "xy_dialog"));
	}

	/**
	 * The content view is set before returning, so callers can look up views in the layout before
	 * calling show().
	 */
	public static Dialog createDialog(Activity activity, int layout) {
		Dialog dialog = new Dialog(activity, GalvaFenResourceUtils.getStyle(activity, "xy_dialog"));
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * An overlay window type (TYPE_APPLICATION_OVERLAY from Android 8 on, TYPE_SYSTEM_ALERT before)
	 * lets the dialog show without an activity, but the app needs the overlay permission or show()
	 * fails.
	 */
	public static Dialog createOverlayDialog(Context context) {
		Dialog dialog = new Dialog(context, GalvaFenResourceUtils.getStyle(context, "xy_dialog"));
		// The type is set on the window of a dialog that is not yet shown, since the window type
		// has to be in place before show() adds the window.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context, int title,
													String message, OnCancelListener cancelListener) {
		// Looks up the title string and delegates, so both overloads build the same dialog.
		return showProgressDialog(context, context.getResources().getString(title),
				message, cancelListener);
	}
	public static ProgressDialog showProgressDialog(Context context, String title,
													String message, OnCancelListener cancelListener) {
		// The two true arguments make the dialog indeterminate and cancelable. cancelListener is
		// attached after the dialog is already showing and runs when the user cancels it, for
		// example with the back key.
		ProgressDialog dialog = ProgressDialog.show(context, title, message, true, true);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}


	/**
	 * Looks for a field named mShowing on the dialog's direct superclass, not on its own class, so
	 * this works only where that class declares the field. Any failure is printed and ignored, and
	 * the dialog is left unchanged.
	 */
	public void setShowing(DialogInterface dialog, Boolean value) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
