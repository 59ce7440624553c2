// Stand-in for the BidMachine SDK's entry class (an outside ad SDK, not rebuilt): it keeps the
// privacy flags it is given and reports initialization at once through the caller's callback.
package io.bidmachine;

import android.content.Context;

public class BidMachine {
    private static boolean coppa;
    private static boolean subjectToGdpr;
    private static boolean consentStatus;
    private static boolean initialized;

    public static void setCoppa(boolean value) {
        coppa = value;
    }

    public static void setSubjectToGDPR(boolean value) {
        subjectToGdpr = value;
    }

    public static void setConsentStatus(boolean value) {
        consentStatus = value;
    }

    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
