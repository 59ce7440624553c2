/*
 * Handles a successful consent-info update. It cancels the timeout and queues a background task
 * for reporting. It then loads and shows the consent form if the platform requires one, and
 * FormDismissedListener finishes the request. That task and that listener both read its fields.
 */
package app.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.common.common.workmanager.WorkManagerHelper;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class UpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener{
    final UmpHelper umpHelper;
    final Handler handler; final long startTime;
    final ConsentInformation consentInfo;
    final Context context; final NewGDPRDelegate delegate;


    UpdateSuccessListener(UmpHelper umpHelper, Handler handler, long startTime, ConsentInformation consentInformation, Context context, NewGDPRDelegate delegate) {
        this.umpHelper = umpHelper;
        this.handler = handler;
        this.startTime = startTime;
        this.consentInfo = consentInformation;
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        umpHelper.log("onConsentInfoUpdateSuccess ");
        // Runs before the form loads, so the timeout cannot fire while the form is loading or on
        // screen.
        handler.removeCallbacksAndMessages(null);
        double duration = System.currentTimeMillis() - startTime;
        WorkManagerHelper.submit(new UpdateSuccessTask(this, "UmpHelper", duration));
        // The consent information state was updated.
        // You are now ready to check if a form is available.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(((Activity) context), new FormDismissedListener(this));
    }
}
