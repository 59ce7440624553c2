// Stand-in for Google's User Messaging Platform (UMP) consent SDK, not rebuilt. It shows no form: a form
// that is available is reported as dismissed by the user; without one, the privacy options form answers
// with an error, as the SDK does when no form is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Ignores the activity and the consent status and never shows a form; the SDK loads and
        // shows the consent form when consent is required, and calls back only once the user
        // dismisses it.
        ConsentInformation.MAIN.post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        boolean available = getConsentInformation(activity).isConsentFormAvailable();
        ConsentInformation.MAIN.post(() -> listener.onConsentFormDismissed(available ? null
                : new FormError(2, "Privacy options form is not required")));
    }
}
