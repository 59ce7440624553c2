/*
 * Background work after a failed update: records the duration as a failure, refreshes the cached
 * consent state without touching the EU flag, and passes the EU flag to the game.
 */
package app.gdpr;

import com.common.common.workmanager.BackgroundTask;
import com.common.game.GameCallbacks;

class UpdateFailureTask extends BackgroundTask {

    final UpdateFailureListener failureListener;
    /**
     * Milliseconds from the start of the request to the failure callback.
     */
    final double durationMs;

    UpdateFailureTask(UpdateFailureListener failureListener, String line, double durationMs) {
        super(line);
        this.failureListener = failureListener;
        this.durationMs = durationMs;
    }

    @Override
    protected void execute() {
        failureListener.umpHelper.reportRequestDuration(durationMs, false);
        // A null EU flag keeps the stored one. Type 0 sends no result event.
        failureListener.umpHelper.updateConsentState(null, failureListener.context, 0);
        GameCallbacks.notifyEurLocation(failureListener.umpHelper.isEurLocation(failureListener.context));
    }
}
