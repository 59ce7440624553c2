// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// The SDK entry: init answers on the main thread (an empty app id fails, and a later call tries
// again); the privacy flags are kept. A load answers a second later, as a network round trip
// would: a fill at the stand-in's flat eCPM, or a no-fill.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public class TradPlusSdk {
    /** The eCPM (USD per thousand) of every stand-in fill. */
    public static final String FILL_ECPM = "1.0";

    /** How long a load takes to answer. */
    public static final long LOAD_MILLIS = 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;
    private static volatile TradPlusInitListener initListener;
    private static volatile int gdprDataCollection = TradPlusDataConstants.PERSONALIZED;
    private static volatile boolean ageRestrictedUser;

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, final String appId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                initialized = true;
                TradPlusInitListener l = initListener;
                if (l != null) {
                    l.onInitSuccess();
                }
            }
        });
    }

    public static boolean getIsInit() {
        return initialized;
    }

    public static void setGDPRDataCollection(Context context, int level) {
        gdprDataCollection = level;
    }

    public static int getGDPRDataCollection(Context context) {
        return gdprDataCollection;
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean restricted) {
        ageRestrictedUser = restricted;
    }

    public static boolean isCOPPAAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /** Runs a load's answer once the load has taken its time. */
    public static void postLoadAnswer(Runnable answer) {
        MAIN.postDelayed(answer, LOAD_MILLIS);
    }

    /** A fill for a non-empty unit id of an initialised SDK, else null (no fill). */
    public static TPAdInfo fill(String unitId) {
        if (!initialized || TextUtils.isEmpty(unitId)) {
            return null;
        }
        TPAdInfo info = new TPAdInfo();
        info.tpAdUnitId = unitId;
        info.adSourceName = "Adx";
        info.adSourceId = unitId;
        info.adNetworkId = "0";
        info.ecpm = FILL_ECPM;
        info.ecpmPrecision = "exact";
        info.isBiddingNetwork = true;
        return info;
    }

    public static TPAdError noFill() {
        return new TPAdError(TPAdError.NO_FILL, "no fill");
    }
}
