/*
 * Runs the shutdown queued by ExitClickListener: it finishes the host activity held by the
 * LoginCallback, then kills this process and exits the VM.
 */
package com.common.common.login;

class ExitRunnable implements Runnable {
    final ExitClickListener listener;

    ExitRunnable(ExitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loginCallback.hostActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
