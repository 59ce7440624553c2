// Stand-in for the Vungle (Liftoff Monetize) ad SDK, not rebuilt: only the members the app calls.
// The privacy flags the app gives; they are kept.
package com.vungle.ads;

public class VunglePrivacySettings {
    private static volatile Boolean gdprConsent;
    private static volatile Boolean coppa;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        // consentMessageVersion is dropped in this stub, while the SDK stores it with the consent
        // status.
        gdprConsent = optIn;
    }

    public static Boolean getGDPRStatus() {
        return gdprConsent;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }

    public static Boolean getCOPPAStatus() {
        return coppa;
    }
}
