// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
// Init answers on the main thread (an empty app key fails). Bid tokens and ads are only given
// once the SDK is up: the token is one opaque id per install; an ad object is made for a non-empty
// ad unit id, at once, through the caller's function.
package com.moloco.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.moloco.sdk.publisher.init.MolocoInitParams;

import java.util.UUID;

import kotlin.jvm.functions.Function2;

public class Moloco {
    private static volatile boolean initialized;
    private static volatile MediationInfo mediationInfo;
    private static String bidToken;

    public static void initialize(final MolocoInitParams params, final MolocoInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty key counts as success, and neither the context nor the key is
                // checked any further, whereas the real SDK initialises against Moloco's servers.
                boolean ok = !TextUtils.isEmpty(params.getAppKey());
                if (ok) {
                    mediationInfo = params.getMediationInfo();
                    initialized = true;
                }
                if (listener != null) {
                    listener.onMolocoInitializationStatus(new MolocoInitStatus(
                            ok ? MolocoInitStatus.Initialization.SUCCESS : MolocoInitStatus.Initialization.FAILURE,
                            ok ? "" : "invalid app key"));
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void getBidToken(MediationInfo info, Context context, MolocoBidTokenListener listener) {
        if (!initialized) {
            listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_INIT_ERROR);
            return;
        }
        synchronized (Moloco.class) {
            if (bidToken == null) {
                bidToken = "moloco-" + UUID.randomUUID();
            }
        }
        listener.onBidTokenResult(bidToken, null);
    }

    public static void createInterstitial(MediationInfo info, String adUnitId, String watermark,
                                          Function2<InterstitialAd, MolocoAdError.AdCreateError, ?> callback) {
        MolocoAdError.AdCreateError error = createError(adUnitId);
        callback.invoke(error == null ? new InterstitialAd(adUnitId) : null, error);
    }

    public static void createBanner(MediationInfo info, String adUnitId, String watermark,
                                    Function2<Banner, MolocoAdError.AdCreateError, ?> callback) {
        MolocoAdError.AdCreateError error = createError(adUnitId);
        callback.invoke(error == null ? new Banner(adUnitId) : null, error);
    }

    public static void createNativeAd(MediationInfo info, String adUnitId, String watermark,
                                      Function2<NativeAd, MolocoAdError.AdCreateError, ?> callback) {
        MolocoAdError.AdCreateError error = createError(adUnitId);
        callback.invoke(error == null ? new NativeAd(adUnitId) : null, error);
    }

    private static MolocoAdError.AdCreateError createError(String adUnitId) {
        if (!initialized) {
            return MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED;
        }
        return TextUtils.isEmpty(adUnitId) ? MolocoAdError.AdCreateError.INVALID_AD_UNIT_ID : null;
    }

    /** A load of a non-empty bid response fills, an empty one fails (no fill), on the main thread. */
    static void load(final String adUnitId, final String bidResponse, final AdLoad.Listener listener,
                     final Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The bid response is never parsed here, so any non-empty string fills and
                // AD_BID_PARSE_ERROR never arises, while the real SDK reads the bid response JSON
                // to load the ad.
                if (TextUtils.isEmpty(bidResponse)) {
                    if (listener != null) {
                        listener.onAdLoadFailed(error(adUnitId, MolocoAdError.ErrorType.AD_LOAD_FAILED));
                    }
                    return;
                }
                onFill.run();
                if (listener != null) {
                    listener.onAdLoadSuccess(new MolocoAd("Moloco", adUnitId));
                }
            }
        });
    }

    static MolocoAdError error(String adUnitId, MolocoAdError.ErrorType type) {
        return new MolocoAdError("Moloco", adUnitId, type, type.getDescription());
    }
}
