/*
 * Runs when the launch consent form closes: records consent state as a launch result, tells the
 * game whether the user is in the EU, and completes the request unless the timeout already did.
 */
package app.gdpr;

import androidx.annotation.Nullable;

import com.common.game.GameCallbacks;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class FormDismissedListener implements ConsentForm.OnConsentFormDismissedListener{
    final UpdateSuccessListener successListener;

    FormDismissedListener(UpdateSuccessListener successListener) {
        this.successListener = successListener;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        // Consent gathering has completed.
        successListener.umpHelper.log("onConsentFormDismissed ");
        // Passes form availability as the EU flag; type 1 reports the result only while no
        // purposes string is cached yet.
        successListener.umpHelper.updateConsentState(successListener.consentInfo.isConsentFormAvailable(), successListener.context, 1);
        GameCallbacks.notifyEurLocation(successListener.umpHelper.isEurLocation(successListener.context));

        if (!successListener.umpHelper.timedOut) {
            successListener.delegate.onComplete(0, 0,"onConsentFormDismissed");
        }
    }
}
