/*
 * Lazily creates the AppLovin init object. initPlatforSDK sets the mediation provider when one was
 * given, passes the user's personal-ads consent, then initialises the SDK and reports its
 * configuration through OnInitSuccess. After success, the base class calls updatePrivacyStates,
 * which passes the age-restricted flag together with the app context. InitAtRequest lets callers
 * hold ad requests back until an age is known.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.ads.utils.AgeGate;
import com.ads.utils.AppUtils;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/**
 * The AppLovin (MAX) SDK init singleton.
 */
public class AppLovinSdkManager extends AdapterBase {

    private static volatile AppLovinSdkManager instance;

    private volatile String mediationProvider = "";

    private AppLovinSdkManager() {
        TAG = "AppLovinSdkManager ";
    }

    public static AppLovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (AppLovinSdkManager.class) {
                if (instance == null) {
                    instance = new AppLovinSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The mediation the SDK works for ("max"), given to the SDK when it starts.
     */
    public void setMediationProvider(String provider) {
        // Null is stored as empty, which initPlatforSDK treats as no provider. It must be set
        // before the first init to reach the SDK.
        mediationProvider = provider == null ? "" : provider;
    }

    /**
     * Whether an ad request may start the SDK: when the config asks MAX to wait for the age
     * dialog (init_max_config 1), only once the user has given an age.
     */
    public boolean InitAtRequest() {
        // Example: config 1 with no age stored gives false; any other config gives true whatever
        // the age.
        return AgeGate.getMaxInitConfig() != 1 || !TextUtils.isEmpty(AgeGate.getAgeValue());
    }

    @Override
    public void initPlatforSDK(Context context) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        if (!TextUtils.isEmpty(mediationProvider)) {
            sdk.setMediationProvider(mediationProvider);
        }
        // Consent is set before initializeSdk, so the SDK starts with it.
        AppLovinPrivacySettings.setHasUserConsent(AppUtils.getInstance().isAllowPersonalAds(context), context);
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                OnInitSuccess(configuration);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        AppLovinPrivacySettings.setIsAgeRestrictedUser(AgeGate.isAgeRestrictedUser(),
                com.common.common.UserAppHelper.getAppContext());
    }
}
