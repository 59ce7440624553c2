/*
 * Starts the Audience Network SDK once through a lazily built singleton and hands its bidder token
 * to bid requests. initPlatforSDK needs no key and forwards the SDK's result to the base class,
 * keeping the failure message in initErrorMsg. updatePrivacyStates marks the audience as mixed for
 * age-restricted users.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

/**
 * The Meta Audience Network SDK init singleton (it needs no key) and the source of its bidder
 * token.
 */
public class FacebookSdkManager extends AdapterBase {

    private static volatile FacebookSdkManager instance;

    private FacebookSdkManager() {
        TAG = "FacebookSdkManager ";
    }

    public static FacebookSdkManager getInstance() {
        // Double-checked locking on a volatile field, so racing callers share one instance.
        if (instance == null) {
            synchronized (FacebookSdkManager.class) {
                if (instance == null) {
                    instance = new FacebookSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        AudienceNetworkAds.initialize(context, new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                if (result.isSuccess()) {
                    OnInitSuccess("");
                } else {
                    // The message is stored before the failure is reported, so it is already in
                    // place when the base class handles the failure.
                    initErrorMsg = result.getMessage();
                    OnInitFaile(result.getMessage());
                }
            }
        });
    }

    /**
     * The bidder token a bid request carries; empty until the SDK is up.
     */
    public String getFaceBookToken(Context context) {
        return BidderTokenProvider.getBidderToken(context);
    }

    @Override
    public void updatePrivacyStates() {
        AdSettings.setMixedAudience(AgeGate.isAgeRestrictedUser());
    }
}
