/*
 * Singleton that starts the Fyber Marketplace SDK with FIRSTID and, inside the SDK's init
 * callback, sets the SDK's GDPR consent flag from isExecuteStableGDPR and the app's EEA and
 * personal-ads state, then calls OnInitSuccess with the SDK's status. updatePrivacyStates passes
 * the age-gate result to the SDK's COPPA call, and getProhibitedAdzPlatId returns a fixed id list.
 */
package com.jh.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.ads.utils.AgeGate;
import com.ads.utils.AppUtils;
import com.ads.utils.GdprCustomHelper;

public class FyberInitManager extends AdapterBase {

    private FyberInitManager() {
        TAG = "FyberInitManager ";
    }

    static FyberInitManager instance;
    private int[] PROHIBITED_ADZ_PLAT_ID = new int[]{19};
    /**
     * The instance is created on the first call. The lock is taken only while instance is still
     * null, so later calls return the existing object without synchronizing.
     */
    public static FyberInitManager getInstance() {
        if (instance == null) {
            synchronized (FyberInitManager.class) {
                if (instance == null) {
                    instance = new FyberInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InneractiveAdManager.initialize(context, FIRSTID, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                boolean isConsent;
                // There are three outcomes. If the check is false, consent is true and is passed
                // to the SDK. If it is true and the user is inside the EEA, the personal-ads
                // choice is passed. If it is true and the user is outside the EEA, isConsent is
                // false but nothing is passed to the SDK.
                boolean isgdpr = isExecuteStableGDPR(context);
                if (isgdpr){
                    boolean isLocationEea = AppUtils.getInstance().isLocationEea(context);
                    boolean isAllowPersonalAds = AppUtils.getInstance().isAllowPersonalAds(context);
                    if (isLocationEea){
                        if (isAllowPersonalAds){
                            isConsent = true;
                            InneractiveAdManager.setGdprConsent(true);
                        } else {
                            isConsent = false;
                            InneractiveAdManager.setGdprConsent(false);
                        }

                    } else {
                        isConsent = false;
                    }
                }else {
                    isConsent = true;
                    InneractiveAdManager.setGdprConsent(isConsent);
                }
                log(" UmpDialogUtil setHasUserConsent " + isConsent + " getGDPRCustom " + GdprCustomHelper.getInstance().getGDPRCustom() + " isLocationEea " + AppUtils.getInstance().isLocationEea(context));
                // This runs for whatever status the SDK delivers, so the base class receives every
                // init outcome through this one method.
                OnInitSuccess(status);
            }
        });
    }

    public void setChildDirected(boolean isCOPPA) {
        // Only a true value reaches the SDK. False makes no call, so an earlier COPPA flag is not
        // cleared here.
        if (isCOPPA) {
            InneractiveAdManager.currentAudienceAppliesToCoppa();
        }
    }

    @Override
    public void updatePrivacyStates() {
        boolean isCOPPA = AgeGate.isAgeRestrictedUser();
        setChildDirected(isCOPPA);
    }

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }
}
