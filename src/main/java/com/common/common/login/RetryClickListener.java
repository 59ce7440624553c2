/*
 * Retry button of the failed-login dialog: it starts a new masked login and keeps the caller's
 * original error callback for later failures.
 */
package com.common.common.login;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final LoginCallback loginCallback;

    RetryClickListener(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginCallback.manager.reLogin(true, loginCallback.callback);
    }
}
