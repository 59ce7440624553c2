/*
 * Starts the Vungle SDK once through a lazily built singleton. initPlatforSDK sets the GDPR status
 * when consent is known, initializes with the app id from the key, and forwards success or the
 * error to the base class. updatePrivacyStates sets COPPA from the age gate.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

/**
 * The Vungle (Liftoff) SDK init singleton: its key is the Vungle app id, or the platform's
 * "appId,placementId".
 */
public class VungleSdkManager extends AdapterBase {

    private static volatile VungleSdkManager instance;

    private VungleSdkManager() {
        TAG = "VungleSdkManager ";
    }

    public static VungleSdkManager getInstance() {
        // Double-checked locking on a volatile field keeps one instance across threads.
        if (instance == null) {
            synchronized (VungleSdkManager.class) {
                if (instance == null) {
                    instance = new VungleSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        Boolean consent = getUserConsent(context);
        if (consent != null) {
            VunglePrivacySettings.setGDPRStatus(consent, "");
        }
        log(" setGDPRStatus " + consent);
        VungleAds.init(context, FIRSTID.split(",")[0], new InitializationListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError error) {
                // The error text goes into initErrorMsg first, while the whole error object goes
                // to the base class.
                initErrorMsg = error.getErrorMessage();
                OnInitFaile(error);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        VunglePrivacySettings.setCOPPAStatus(AgeGate.isAgeRestrictedUser());
    }
}
