/*
 * Singleton adapter that passes privacy signals to the BidMachine SDK and starts it. getInstance
 * lazily creates the single instance under a class lock. initPlatforSDK sets the GDPR subject and
 * consent flags from the stable-GDPR check, the location and the personal-ads consent, and only
 * then calls BidMachine.initialize, so the flags are set before initialization.
 * updatePrivacyStates separately pushes the COPPA flag from the age gate.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.ads.utils.AppUtils;
import com.ads.utils.GdprCustomHelper;

import io.bidmachine.BidMachine;
import io.bidmachine.InitializationCallback;

public class BidmachineInitManager extends AdapterBase {
    private static BidmachineInitManager instance;
    /**
     * Single-entry list that getProhibitedAdzPlatId hands back.
     */
    private int[] PROHIBITED_ADZ_PLAT_ID = new int[]{69};

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }

    @Override
    public void updatePrivacyStates() {
        BidMachine.setCoppa(AgeGate.isAgeRestrictedUser());
    }


    public static BidmachineInitManager getInstance() {
        // Double-checked locking: the outer null test skips the lock once the instance exists, and
        // the inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (BidmachineInitManager.class) {
                if (instance == null) {
                    instance = new BidmachineInitManager();
                }
            }
        }
        return instance;
    }

    private BidmachineInitManager() {
        this.TAG = "BidmachineInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Starts true and becomes false for EEA-or-unknown users without personal-ads consent, or
        // for users outside that region; the value is only written to the log below.
        boolean hasUserConsent = true;

        if (isExecuteStableGDPR(context)) {
            boolean isRequestLocationInEeaOrUnknown = AppUtils.getInstance().isLocationEea(context);
            boolean gdpr = AppUtils.getInstance().isAllowPersonalAds(context);
            // Three outcomes: in the region with consent, subject and consent are both true; in
            // the region without consent, subject is true and consent false; outside the region,
            // neither flag is touched.
            if (isRequestLocationInEeaOrUnknown) {
                if (gdpr) {
                    //获取到用户授权，在欧盟
                    BidMachine.setSubjectToGDPR(true);
                    BidMachine.setConsentStatus(true);
                } else {
                    //没获取到用户授权，在欧盟
                    BidMachine.setSubjectToGDPR(true);
                    BidMachine.setConsentStatus(false);
                    hasUserConsent = false;
                }
            } else {
                //非欧盟地区，不设置GDPR状态
                hasUserConsent = false;
            }
        } else {
            //未执行GDPR检测，默认授权
            BidMachine.setSubjectToGDPR(true);
            BidMachine.setConsentStatus(true);
        }

        log(" UmpDialogUtil setHasUserConsent " + hasUserConsent + " getGDPRCustom " + GdprCustomHelper.getInstance().getGDPRCustom() + " isLocationEea " + AppUtils.getInstance().isLocationEea(context));

        // Success comes back only through onInitialized, which forwards an empty string to
        // OnInitSuccess.
        BidMachine.initialize(context, FIRSTID, new InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }

}
