/*
 * Starts the Maticoo SDK once through a lazily built singleton. initPlatforSDK passes GDPR consent
 * when it is known, then initializes with the app key from the key string and forwards success or
 * the error message to the base class. updatePrivacyStates passes the age-restricted flag.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.maticoo.sdk.core.MaticooAds;

/**
 * The Maticoo (VallaNia) SDK init singleton: its key is the Maticoo app key, or the platform's
 * "appKey,placementId".
 */
public class MaticooSdkManager extends AdapterBase {

    private static volatile MaticooSdkManager instance;

    private MaticooSdkManager() {
        TAG = "MaticooSdkManager ";
    }

    public static MaticooSdkManager getInstance() {
        if (instance == null) {
            synchronized (MaticooSdkManager.class) {
                if (instance == null) {
                    instance = new MaticooSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        Boolean consent = getUserConsent(context);
        // A null consent is not sent to the SDK.
        if (consent != null) {
            MaticooAds.setGDPRConsent(consent);
        }
        log(" setGDPRConsent " + consent);
        // Only the part before the first comma is used: "k1,p1" gives "k1", and a key with no
        // comma is used whole.
        MaticooAds.init(context, FIRSTID.split(",")[0], new MaticooAds.InitCallback() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(String message) {
                initErrorMsg = message;
                OnInitFaile(message);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        MaticooAds.setIsAgeRestrictedUser(AgeGate.isAgeRestrictedUser());
    }
}
