/*
 * Keeps one init state per network SDK and shares a single init among all callers. initSDK queues
 * the caller's callback under the list's lock, and only the caller that turns isIniting on goes on
 * to call initPlatforSDK. The subclass must end with OnInitSuccess or OnInitFaile; both copy and
 * clear the queue under the lock and then call the callbacks outside it. After each success,
 * updatePrivacyStates pushes the privacy state, and getUserConsent turns the GDPR and EEA state
 * into the consent value for a network.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.ads.utils.AppUtils;
import com.ads.utils.DauLog;
import com.ads.utils.GdprCustomHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the network SDK init singletons (also called SdkInitializer / AdInitManager by the
 * adapters). The first initSDK call starts the network's own init through initPlatforSDK; the
 * callbacks of every caller wait in a queue until the network reports OnInitSuccess or
 * OnInitFaile. After a success, later callers hear at once; after a failure, the next call tries
 * again.
 */
public abstract class AdapterBase {

    protected String TAG = "AdapterBase ";

    /**
     * The id the SDK is started with (app id, app key …), taken from the first initSDK call that
     * starts the init.
     */
    protected String FIRSTID = "";

    /**
     * The message of the last init failure, for the logs of the adapters.
     */
    protected String initErrorMsg = "";

    private volatile boolean isInit = false;

    private volatile boolean isIniting = false;

    private final List<InitCallback> initCallbacks = new ArrayList<>();

    /**
     * The result of an SDK init.
     */
    public interface InitCallback {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }

    /**
     * Starts the SDK once; the callback (may be null) hears the result.
     */
    public void initSDK(Context context, String firstId, InitCallback callback) {
        // Set only for the caller that turns isIniting on, so initPlatforSDK runs once per attempt
        // even when callers arrive in parallel.
        boolean start = false;
        synchronized (initCallbacks) {
            if (isInit) {
                log(" initSDK already done");
            } else {
                if (callback != null) {
                    initCallbacks.add(callback);
                }
                if (!isIniting) {
                    isIniting = true;
                    if (!TextUtils.isEmpty(firstId)) {
                        FIRSTID = firstId;
                    }
                    start = true;
                }
            }
        }
        // A caller that found the SDK ready hears success here with an empty string as the result,
        // not the network's result object.
        if (isInit) {
            if (callback != null) {
                callback.onInitSucceed("");
            }
            return;
        }
        if (start) {
            log(" initSDK start " + FIRSTID);
            // A throw from the network's start becomes a failure, which clears isIniting so the
            // next initSDK call tries again.
            try {
                initPlatforSDK(context);
            } catch (Throwable e) {
                OnInitFaile(e.getMessage());
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Starts the network SDK; it ends by calling OnInitSuccess or OnInitFaile.
     */
    public abstract void initPlatforSDK(Context context);

    protected void OnInitSuccess(Object result) {
        List<InitCallback> callbacks;
        synchronized (initCallbacks) {
            isInit = true;
            isIniting = false;
            // Copying and then clearing under the lock lets the callbacks run without holding it,
            // so slow callbacks do not hold up other threads calling initSDK.
            callbacks = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
        }
        log(" init success");
        updatePrivacyStates();
        for (InitCallback callback : callbacks) {
            callback.onInitSucceed(result);
        }
    }

    protected void OnInitFaile(Object error) {
        List<InitCallback> callbacks;
        synchronized (initCallbacks) {
            isIniting = false;
            callbacks = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
        }
        log(" init fail " + error);
        for (InitCallback callback : callbacks) {
            callback.onInitFail(error);
        }
    }

    /**
     * Passes the app's privacy state (COPPA, consent) to the SDK.
     */
    public void updatePrivacyStates() {
    }

    /**
     * The platform ids the network's SDK must not serve under; none by default.
     */
    public int[] getProhibitedAdzPlatId() {
        return new int[0];
    }

    /**
     * The GDPR rules are applied once the consent form has stored the user's choice.
     */
    protected boolean isExecuteStableGDPR(Context context) {
        // Inside the EEA this is true even before any choice is stored.
        return !TextUtils.isEmpty(GdprCustomHelper.getInstance().getGDPRCustom())
                || AppUtils.getInstance().isLocationEea(context);
    }

    protected void log(String msg) {
        DauLog.LogDByDebug(TAG + msg);
    }

    /**
     * The consent to give a network SDK: where the GDPR rules apply, inside the EEA whether
     * personal ads are allowed and none (null) outside it; where they don't, true.
     */
    protected Boolean getUserConsent(Context context) {
        // Example: with no stored GDPR choice and outside the EEA, this gives true; with a stored
        // choice outside the EEA, null; inside the EEA, the personal-ads setting decides.
        if (!isExecuteStableGDPR(context)) {
            return true;
        }
        if (!AppUtils.getInstance().isLocationEea(context)) {
            return null;
        }
        return AppUtils.getInstance().isAllowPersonalAds(context);
    }
}
