/*
 * Starts the Moloco SDK once through a lazily built singleton. Privacy is set before
 * initialization and again whenever updatePrivacyStates runs, each time from the current consent
 * and age gate. Initialization uses the app key from the key string and the mediation info held at
 * that moment, and forwards success or the status description to the base class.
 */
package com.jh.adapters;

import android.content.Context;

import com.ads.utils.AgeGate;
import com.common.common.UserAppHelper;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.moloco.sdk.publisher.MolocoInitializationListener;
import com.moloco.sdk.publisher.init.MolocoInitParams;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;

/**
 * The Moloco SDK init singleton: its key is the app key, or the platform's "appKey,placementId".
 * The adapters hand it the mediation info the SDK starts with.
 */
public class MolocoSdkManager extends AdapterBase {

    /**
     * Volatile so that a value set on one thread is seen by the thread that runs init; this
     * default holds until setMediationInfo gets a non-null value.
     */
    private volatile MediationInfo mediationInfo = new MediationInfo("Adv");

    private static volatile MolocoSdkManager instance;

    private MolocoSdkManager() {
        TAG = "MolocoSdkManager ";
    }

    public static MolocoSdkManager getInstance() {
        if (instance == null) {
            synchronized (MolocoSdkManager.class) {
                if (instance == null) {
                    instance = new MolocoSdkManager();
                }
            }
        }
        return instance;
    }

    public void setMediationInfo(MediationInfo mediationInfo) {
        // A null value is ignored, and a value set after initPlatforSDK has run does not reach the
        // SDK already started.
        if (mediationInfo != null) {
            this.mediationInfo = mediationInfo;
        }
    }

    @Override
    public void initPlatforSDK(Context context) {
        setPrivacy(context);
        Moloco.initialize(new MolocoInitParams(context.getApplicationContext(), FIRSTID.split(",")[0], mediationInfo),
                new MolocoInitializationListener() {
                    @Override
                    public void onMolocoInitializationStatus(MolocoInitStatus status) {
                        if (status.getInitialization() == MolocoInitStatus.Initialization.SUCCESS) {
                            OnInitSuccess("");
                        } else {
                            initErrorMsg = status.getDescription();
                            OnInitFaile(status.getDescription());
                        }
                    }
                });
    }

    private void setPrivacy(Context context) {
        Boolean consent = getUserConsent(context);
        log(" setPrivacy consent " + consent);
        // Unlike the other starters, a null consent is passed through to the privacy settings as
        // it is.
        MolocoPrivacy.setPrivacy(new MolocoPrivacy.PrivacySettings(consent, AgeGate.isAgeRestrictedUser(), null));
    }

    @Override
    public void updatePrivacyStates() {
        setPrivacy(UserAppHelper.getAppContext());
    }
}
