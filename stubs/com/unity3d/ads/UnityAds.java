// Stand-in for the Unity Ads SDK, not rebuilt: only the members the app calls.
// Init answers on the main thread (an empty game id fails); a load of a non-empty placement of an
// initialised SDK fills, else it fails (no fill); a shown ad plays to the end at once (no user is
// there to skip it). The consent flags are kept.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static volatile boolean initialized;
    private static volatile Boolean userConsent;
    private static volatile boolean nonBehavioral;

    public enum UnityAdsLoadError {INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT}

    public enum UnityAdsShowError {NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, INTERNAL_ERROR}

    public enum UnityAdsShowCompletionState {SKIPPED, COMPLETED}

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static Boolean getUserConsent() {
        return userConsent;
    }

    public static void setNonBehavioral(boolean value) {
        nonBehavioral = value;
    }

    public static boolean isNonBehavioral() {
        return nonBehavioral;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(final InitializationConfiguration configuration, final InitializationListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                UnityAdsError error = null;
                if (TextUtils.isEmpty(configuration.getGameId())) {
                    error = new UnityAdsError("invalid game id");
                } else {
                    initialized = true;
                }
                if (listener != null) {
                    listener.onInitializationComplete(error);
                }
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                } else if (TextUtils.isEmpty(placementId)) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
                } else {
                    synchronized (loaded) {
                        loaded.add(placementId);
                    }
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    /**
     * The activity is ignored in this stub, while the real Unity Ads show opens its full-screen ad
     * from the activity it is given.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean ready;
                synchronized (loaded) {
                    ready = loaded.remove(placementId);
                }
                if (!ready) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not ready");
                    return;
                }
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
