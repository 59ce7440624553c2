// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
// The privacy settings the app gives; they are kept.
package com.moloco.sdk.publisher.privacy;

public class MolocoPrivacy {
    private static volatile PrivacySettings privacySettings = new PrivacySettings(null, null, null);

    public static void setPrivacy(PrivacySettings settings) {
        privacySettings = settings;
    }

    public static PrivacySettings getPrivacySettings() {
        return privacySettings;
    }

    public static class PrivacySettings {
        public final Boolean isUserConsent;
        public final Boolean isAgeRestrictedUser;
        public final Boolean isDoNotSell;

        public PrivacySettings(Boolean isUserConsent, Boolean isAgeRestrictedUser, Boolean isDoNotSell) {
            this.isUserConsent = isUserConsent;
            this.isAgeRestrictedUser = isAgeRestrictedUser;
            this.isDoNotSell = isDoNotSell;
        }
    }
}
