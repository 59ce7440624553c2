/*
 * Handles the exit button of the failed-login dialog by clearing the cache with the failure hint
 * text, then queuing an ExitRunnable that shuts the app down.
 */
package com.common.common.login;

import android.content.DialogInterface;
import android.os.Handler;

import com.common.common.utils.CacheManager;

class ExitClickListener implements DialogInterface.OnClickListener {
    final LoginCallback loginCallback;
    final String exitHint;

    ExitClickListener(LoginCallback loginCallback, String exitHint) {
        this.loginCallback = loginCallback;
        this.exitHint = exitHint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CacheManager.getInstance().clearCache(loginCallback.hostActivity, exitHint);
        // The zero delay still pushes the shutdown past the end of this click callback, onto the
        // calling thread's looper.
        new Handler().postDelayed(new ExitRunnable(this), 0L);
    }
}
