/*
 * Receives login failures from PayManagerHelper.thirdUserLogin for a request started by
 * ThirdLoginManager.reLogin. The showMask flag carries that call's reLogin argument and picks the
 * path. When it is true and the activity is alive, a blocking dialog offers retry
 * (RetryClickListener) or exit (ExitClickListener). When it is false, the error goes to the
 * caller's callback. The dialog is stored in the manager's shared loginDialog field, so a later
 * reLogin or failure can dismiss it.
 */
package com.common.common.login;

import android.app.Activity;
import android.app.AlertDialog;

import callback.ErrorCallback;

class LoginCallback implements ErrorCallback {
    final ThirdLoginManager manager;
    final ErrorCallback callback;
    final boolean showMask;
    final Activity hostActivity;

    LoginCallback(ThirdLoginManager manager, ErrorCallback callback, boolean showMask, Activity hostActivity) {
        this.manager = manager;
        this.callback = callback;
        this.showMask = showMask;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onError(int code, String msg) {
        manager.log("onLoginFailed");
        // This clears any dialog left from an earlier failure, so only one retry dialog is ever on
        // screen.
        if (manager.loginDialog != null && manager.loginDialog.isShowing()) {
            manager.loginDialog.dismiss();
        }
        // When showMask is true but the activity is null or finishing, no dialog is shown and the
        // callback is not called either.
        if (showMask) {
            if (hostActivity != null && !hostActivity.isFinishing()) {
                // The strings are looked up by resource name in the host app's package at runtime.
                // All five (login_title, login_hint, login_again, exit_app, login_failed_hint)
                // must exist there, or getString fails for the missing id.
                int title_res_id = hostActivity.getResources().getIdentifier("login_title", "string", hostActivity.getPackageName());
                String title = hostActivity.getString(title_res_id);
                int content_res_id = hostActivity.getResources().getIdentifier("login_hint", "string", hostActivity.getPackageName());
                String content = hostActivity.getString(content_res_id);
                int confirm_res_id = hostActivity.getResources().getIdentifier("login_again", "string", hostActivity.getPackageName());
                String confirm = hostActivity.getString(confirm_res_id);
                int cancel_res_id = hostActivity.getResources().getIdentifier("exit_app", "string", hostActivity.getPackageName());
                String clientExist = hostActivity.getString(cancel_res_id);
                int str_res_id = hostActivity.getResources().getIdentifier("login_failed_hint", "string", hostActivity.getPackageName());
                String exitHint = hostActivity.getString(str_res_id);
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                ExitClickListener exitClickListener = new ExitClickListener(this, exitHint);
                RetryClickListener retryClickListener = new RetryClickListener(this);
                builder.setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(confirm, retryClickListener)
                        .setNegativeButton(clientExist, exitClickListener);
                // With cancel disabled, back and outside taps do nothing, so the user must pick
                // retry or exit; the touch mask from reLogin stays up underneath.
                builder.setCancelable(false);
                manager.loginDialog = builder.create();
                manager.loginDialog.show();
            }
        } else {
            // A null callback makes the failure silent apart from the log line.
            if (callback != null) {
                callback.onError(code, msg);
            }
        }
    }
}
