/*
 * Initializes the Unity Ads SDK through a lazily created singleton and passes privacy choices to
 * it. initPlatforSDK first settles user consent from the GDPR setting, EEA location and
 * personal-ads permission. It then initializes with a configuration set earlier through the
 * setter, or one built from FIRSTID, and reports the outcome through OnInitSuccess or OnInitFaile.
 * updatePrivacyStates and setChildDirected turn the age gate into the SDK's non-behavioral flag.
 */
package com.jh.adapters;

import android.content.Context;

import androidx.annotation.Nullable;

import com.common.common.UserAppHelper;
import com.ads.utils.AgeGate;
import com.ads.utils.AppUtils;
import com.ads.utils.GdprCustomHelper;
import com.unity3d.ads.InitializationConfiguration;
import com.unity3d.ads.InitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsError;

public class UnityInitManager extends AdapterBase {

    private int[] PROHIBITED_ADZ_PLAT_ID = new int[]{6};

    static UnityInitManager instance;

    private UnityInitManager() {
        TAG = "UnityInitManager ";
    }

    /**
     * Double-checked locking creates the shared instance on first use.
     */
    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    private InitializationConfiguration initializationConfiguration = null;

    public void setInitializationConfiguration(InitializationConfiguration initializationConfiguration) {
        this.initializationConfiguration = initializationConfiguration;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean isGdpr = isExecuteStableGDPR(context);
        boolean consent = true; // 默认为true
        // Under GDPR, consent follows the personal-ads setting only inside the EEA. Outside the
        // EEA the local flag becomes false, but UnityAds is not told. Without GDPR, consent is
        // sent as true. The local consent value is used only in the log line below.
        if (isGdpr) {
            boolean isLocationEEA = AppUtils.getInstance().isLocationEea(context);
            boolean isAllow = AppUtils.getInstance().isAllowPersonalAds(context);
            if (isLocationEEA) {
                if (isAllow) {
                    UnityAds.setUserConsent(true);
                    consent = true;
                } else {
                    UnityAds.setUserConsent(false);
                    consent = false;
                }
            } else {
                consent = false;
            }
        } else {
            UnityAds.setUserConsent(true);
        }
        log(" UmpDialogUtil setHasUserConsent " + consent + " getGDPRCustom " + GdprCustomHelper.getInstance().getGDPRCustom() + " isLocationEea " + AppUtils.getInstance().isLocationEea(context));
        // A configuration given through the setter wins. Otherwise one is built from the game id
        // (FIRSTID, or the first field of the platform's "gameId,placementId" that the start-up
        // passes) with test mode off, then kept for later calls.
        if (initializationConfiguration == null) {
            initializationConfiguration = new InitializationConfiguration.Builder(FIRSTID.split(",")[0]).withTestMode(false).build();
        }
        UnityAds.initialize(initializationConfiguration, new InitializationListener() {
            @Override
            public void onInitializationComplete(@Nullable UnityAdsError unityAdsError) {
                // A null error means success. Otherwise the error message is kept in initErrorMsg
                // before the failure is reported.
                if (unityAdsError == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = unityAdsError.getMessage();
                    OnInitFaile(unityAdsError);
                }
            }
        });
    }

    public void setChildDirected(boolean isChildDirected, Context context) {
        // With a null context nothing is sent; otherwise the child-directed flag maps directly
        // onto Unity's non-behavioral setting.
        if (context != null) {
            UnityAds.setNonBehavioral(isChildDirected);
        }
    }

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }

    @Override
    public void updatePrivacyStates() {
        // An age-restricted user gets non-behavioral ads.
        setChildDirected(AgeGate.isAgeRestrictedUser(), UserAppHelper.getAppContext());
    }
}
