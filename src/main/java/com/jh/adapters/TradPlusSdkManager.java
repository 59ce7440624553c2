/*
 * Starts the TradPlus SDK once through a lazily built singleton and reports which network
 * placement served a fill. initPlatforSDK sets GDPR data collection when consent is known,
 * registers the success listener, and only then starts the SDK with the app id from the key.
 * updatePrivacyStates passes the age-restricted flag.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.common.common.UserAppHelper;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusDataConstants;
import com.tradplus.ads.open.TradPlusSdk;

/**
 * The TradPlus SDK init singleton: its key is the TradPlus app id, or the platform's "appId,unitId".
 */
public class TradPlusSdkManager extends AdapterBase {

    private static volatile TradPlusSdkManager instance;

    private TradPlusSdkManager() {
        TAG = "TradPlusSdkManager ";
    }

    public static TradPlusSdkManager getInstance() {
        if (instance == null) {
            synchronized (TradPlusSdkManager.class) {
                if (instance == null) {
                    instance = new TradPlusSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        Boolean consent = getUserConsent(context);
        if (consent != null) {
            // True maps to personalized collection and false to non-personalized; null sets
            // nothing.
            TradPlusSdk.setGDPRDataCollection(context, consent ? TradPlusDataConstants.PERSONALIZED : TradPlusDataConstants.NONPERSONALIZED);
        }
        log(" setGDPRDataCollection " + consent);
        // The listener is registered before initSdk so that a success reported during init is not
        // missed.
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
        TradPlusSdk.initSdk(context, FIRSTID.split(",")[0]);
    }

    @Override
    public void updatePrivacyStates() {
        TradPlusSdk.setCOPPAIsAgeRestrictedUser(UserAppHelper.getAppContext(), AgeGate.isAgeRestrictedUser());
    }

    /**
     * The placement of the network behind a TradPlus fill (the child unit the fill is reported
     * under); empty without a fill.
     */
    public String getTpPlacementId(TPAdInfo info, int adzType) {
        // Returns the fill's adSourceId as it is; a null info or a null source id gives an empty
        // string, never null.
        if (info == null || info.adSourceId == null) {
            return "";
        }
        return info.adSourceId;
    }
}
