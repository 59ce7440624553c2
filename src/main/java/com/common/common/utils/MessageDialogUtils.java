/*
 * Builds and shows Android alert dialogs through one lazily created instance. showMessageDialog
 * checks that the context is an Activity that is not finishing, then posts showAlertDialog to that
 * activity's UI thread; otherwise it only logs. showAlertDialog builds a non-cancelable dialog
 * with optional title, message and buttons, and showSimpleDialog shows a basic dialog whose single
 * button dismisses it.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.R;
import com.common.common.UserAppHelper;

public class MessageDialogUtils {
	private static MessageDialogUtils instance;
	private MessageDialogUtils() {
		
	}
	
	/**
	 * Creates the instance on the first call without any locking; later calls return that same
	 * object.
	 */
	public static MessageDialogUtils getInstance() {
		if (instance == null) {
			instance = new MessageDialogUtils();
		}
		return instance;
	}
	
	/**
	 * 显示提示弹出框，在主线程中显示
	 * @param context
	 * @param title
	 * @param message
	 * @param yesText
	 * @param yesListener
	 * @param noListener
	 */
	public void showMessageDialog(final Context context, final String title, final String message, final String yesText, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
		// The instanceof test also fails on null, so a null context, a non-Activity context or a
		// finishing activity falls through to the log line and no dialog is shown.
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity)context;
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showAlertDialog(context, title, message, yesText, yesListener, noListener);
					}
				});
				// Returning here skips the log line below, which therefore marks only the case
				// where nothing was queued.
				return;
			}
		}
		LogUtil.d("COM-MessageUtils", "没有有效的activity");
	}

	/**
	 * Needs API 21 for the Material alert theme given to the builder, and must run on the UI
	 * thread, which showMessageDialog arranges.
	 */
	@TargetApi(21)
	public void showAlertDialog(Context context, String title, String message, String yesText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		if (!TextUtils.isEmpty(title)) {
			dialogBuilder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			dialogBuilder.setMessage(message);
		}
		dialogBuilder.setCancelable(false);
		// The positive button appears only when both a message and a yes listener are given, so a
		// title-only dialog gets just the cancel button.
		if (!TextUtils.isEmpty(message) && yesListener != null) {
			dialogBuilder.setPositiveButton(yesText, yesListener);
		}
		// The cancel label comes from the app-wide context, not the one passed in; because
		// setCancelable(false) blocks back-press dismissal, this button is the only way out when
		// no positive button was added.
		dialogBuilder.setNeutralButton(UserAppHelper.getAppContext().getString(R.string.cancel), noListener);
		dialogBuilder.create().show();
	}

	/**
	 * Unlike showAlertDialog, this uses the default theme, stays cancelable, and leaves it to the
	 * caller to be on the UI thread.
	 */
	public void showSimpleDialog(Context ctx, String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		if (title != null && title.length() > 0) {
			alert.setTitle(title);
		}

		alert.setMessage(message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
}
