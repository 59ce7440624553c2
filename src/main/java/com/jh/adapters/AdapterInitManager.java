/*
 * Lazily creates one AdMob init object, using double-checked locking on the volatile instance. Its
 * initPlatforSDK starts MobileAds and passes the InitializationStatus to OnInitSuccess, whatever
 * that status reports. After success, the base class calls updatePrivacyStates, which adds the
 * child and under-age tags only for an age-restricted user. getSubAdmobPid reads the serving AdMob
 * unit out of a ResponseInfo.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ads.utils.AgeGate;
import com.ads.utils.MediationNetworkNames;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The AdMob (Google Mobile Ads) SDK init singleton; the InitializationStatus is handed to the
 * waiting callbacks.
 */
public class AdapterInitManager extends AdapterBase {

    private static volatile AdapterInitManager instance;

    private AdapterInitManager() {
        TAG = "AdapterInitManager ";
    }

    public static AdapterInitManager getInstance() {
        if (instance == null) {
            synchronized (AdapterInitManager.class) {
                if (instance == null) {
                    instance = new AdapterInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                OnInitSuccess(status);
            }
        });
    }

    /**
     * Child-directed and under-age tags with a G rating for an age-restricted user.
     */
    @Override
    public void updatePrivacyStates() {
        if (!AgeGate.isAgeRestrictedUser()) {
            return;
        }
        // Starts from the current configuration, so settings already made on it are kept and only
        // these three fields change.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build());
    }

    /**
     * The AdMob unit that served the ad: the "pubid" of the loaded adapter when that is AdMob's
     * own network (without a "/cak=" suffix); "" for a fill from another network.
     */
    public String getSubAdmobPid(ResponseInfo responseInfo) {
        if (responseInfo == null) {
            return "";
        }
        AdapterResponseInfo loaded = responseInfo.getLoadedAdapterResponseInfo();
        // A fill from a mediated network returns empty here, even when an AdMob unit made the
        // request.
        if (loaded == null || !MediationNetworkNames.isAdmobMainClassName(loaded.getAdapterClassName())) {
            return "";
        }
        Bundle credentials = loaded.getCredentials();
        String pubId = credentials == null ? "" : credentials.getString("pubid", "");
        if (TextUtils.isEmpty(pubId)) {
            return "";
        }
        // Example: a pubid of "unit/cak=extra" gives "unit"; a pubid without the marker is
        // returned whole.
        int index = pubId.indexOf("/cak=");
        return index != -1 ? pubId.substring(0, index) : pubId;
    }
}
