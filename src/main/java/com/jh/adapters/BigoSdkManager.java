/*
 * Starts the Bigo Ads SDK once through a lazily built singleton. initPlatforSDK sets GDPR consent
 * when one is known, then initializes with the app id taken from the key and reports success to
 * the base class. updatePrivacyStates sets COPPA consent on its own and can run at any time.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.common.common.UserAppHelper;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;

/**
 * The Bigo Ads SDK init singleton: its key is the Bigo app id, or the platform's "appId,slotId".
 */
public class BigoSdkManager extends AdapterBase {

    private static volatile BigoSdkManager instance;

    private BigoSdkManager() {
        TAG = "BigoSdkManager ";
    }

    public static BigoSdkManager getInstance() {
        // Double-checked locking: the volatile field lets threads see a fully built instance, and
        // the second check inside the lock stops racing callers from building two.
        if (instance == null) {
            synchronized (BigoSdkManager.class) {
                if (instance == null) {
                    instance = new BigoSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        Boolean consent = getUserConsent(context);
        // A null consent is not sent to the SDK at all, rather than being sent as false.
        if (consent != null) {
            BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, consent);
        }
        log(" setUserConsent GDPR " + consent);
        // For a key "100,200" the app id is "100"; a key without a comma is used whole.
        BigoAdSdk.initialize(context, new AdConfig.Builder().setAppId(FIRSTID.split(",")[0]).build(), new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }

    /**
     * Bigo's COPPA consent is given for a user who is not a child.
     */
    @Override
    public void updatePrivacyStates() {
        BigoAdSdk.setUserConsent(UserAppHelper.getAppContext(), ConsentOptions.COPPA, !AgeGate.isAgeRestrictedUser());
    }
}
