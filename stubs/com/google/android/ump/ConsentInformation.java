// Stand-in for Google's User Messaging Platform (UMP) consent SDK, not rebuilt. No network: the consent
// info update always succeeds, and a consent form is available when the device's region (its default
// locale's country) is in the EEA, the UK or Switzerland. Listeners are answered on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {

    private static final List<String> REGULATED = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean requested;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // The params are ignored here, so setTagForUnderAgeOfConsent has no effect; the UMP SDK
        // sends that tag with the update request.
        MAIN.post(() -> {
            if (activity == null || activity.isFinishing()) {
                failureListener.onConsentInfoUpdateFailure(new FormError(1, "Activity is finishing"));
                return;
            }
            requested = true;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return requested && REGULATED.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }
}
