/*
 * Handles a failed consent-info update. It cancels the pending timeout and queues a background
 * task that reports the failed duration and refreshes state from storage. It then completes the
 * delegate unless the timeout already did. Its fields carry the request's context to that task.
 */
package app.gdpr;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.common.common.workmanager.WorkManagerHelper;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class UpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener{

    final UmpHelper umpHelper;
    final Handler handler; final long startTime;
    final ConsentInformation consentInfo;
    final Context context; final NewGDPRDelegate delegate;

    UpdateFailureListener(UmpHelper umpHelper, Handler handler, long startTime, ConsentInformation consentInformation, Context context, NewGDPRDelegate delegate) {
        this.umpHelper = umpHelper;
        this.handler = handler;
        this.startTime = startTime;
        this.consentInfo = consentInformation;
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
        umpHelper.log("onConsentInfoUpdateFailure ");
        // Clears every callback on this request's handler, which removes the 3-second timeout
        // runnable.
        handler.removeCallbacksAndMessages(null);
        // Elapsed milliseconds since requestConsentInfo started, stored as a double for the
        // duration event.
        double duration = System.currentTimeMillis() - startTime;
        WorkManagerHelper.submit(new UpdateFailureTask(this, "UmpHelper", duration));
        // Consent gathering failed.
        if (!umpHelper.timedOut) {
            delegate.onComplete(0, 0,"onConsentInfoUpdateFailure");
        }
    }
}
