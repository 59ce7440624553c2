/*
 * Starts the Mintegral SDK once through a lazily built singleton. initPlatforSDK splits the key
 * into app id and app key and sets consent when it is known. It then builds the SDK's
 * configuration map and forwards success or the error message to the base class.
 * updatePrivacyStates sets the COPPA status from the age gate on the app context.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.common.common.UserAppHelper;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

/**
 * The Mintegral SDK init singleton. Its key is the platform's whole "appId,appKey,unitId" value;
 * the SDK starts with the app id and key.
 */
public class MintegralSdkManager extends AdapterBase {

    private static volatile MintegralSdkManager instance;

    private MintegralSdkManager() {
        TAG = "MintegralSdkManager ";
    }

    public static MintegralSdkManager getInstance() {
        // Double-checked locking on a volatile field keeps one instance across threads.
        if (instance == null) {
            synchronized (MintegralSdkManager.class) {
                if (instance == null) {
                    instance = new MintegralSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        String[] ids = FIRSTID.split(",");
        String appId = ids[0];
        // For "a1,k1,u1" the SDK gets app id "a1" and app key "k1"; the unit id is not used here,
        // and a key with only one part gets an empty app key.
        String appKey = ids.length > 1 ? ids[1] : "";
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Boolean consent = getUserConsent(context);
        if (consent != null) {
            sdk.setConsentStatus(context, consent ? MBridgeConstans.IS_SWITCH_ON : MBridgeConstans.IS_SWITCH_OFF);
        }
        log(" setConsentStatus " + consent);
        sdk.init(sdk.getMBConfigurationMap(appId, appKey), context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(UserAppHelper.getAppContext(), AgeGate.isAgeRestrictedUser());
    }
}
