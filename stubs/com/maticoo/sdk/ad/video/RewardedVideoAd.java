// Stand-in for the Maticoo ad SDK, not rebuilt: only the members the app calls.
// Rewarded video by placement: a load of a non-empty placement with a bid request id fills on the
// main thread, else it fails (no fill); a shown ad plays to the end at once (no user is there).
package com.maticoo.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vallania.sdk.ads.rewardads.MaticooRewardInfo;
import com.vallania.sdk.base.common.MaticooIds;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardedVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static synchronized void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    private static synchronized RewardedVideoListener listener(String placementId) {
        return listeners.get(placementId);
    }

    public static void loadAd(final String placementId, final String requestId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MaticooIds ids = new MaticooIds(placementId);
                boolean fills = !TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(requestId);
                synchronized (RewardedVideoAd.class) {
                    if (fills) {
                        ready.add(placementId);
                    }
                }
                RewardedVideoListener l = listener(placementId);
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onRewardedVideoAdLoadSuccess(ids);
                } else {
                    l.onRewardedVideoAdLoadFailed(ids, new ComponentError(ComponentError.NO_FILL, "no fill"));
                }
            }
        });
    }

    public static synchronized boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(final String placementId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean wasReady;
                synchronized (RewardedVideoAd.class) {
                    wasReady = ready.remove(placementId);
                }
                RewardedVideoListener l = listener(placementId);
                if (l == null) {
                    return;
                }
                MaticooIds ids = new MaticooIds(placementId);
                if (!wasReady) {
                    l.onRewardedVideoAdShowFailed(ids, new ComponentError(1, "not ready"));
                    return;
                }
                l.onRewardedVideoAdShowed(ids);
                l.onRewardedVideoAdStarted(ids);
                l.onRewardedVideoAdCompleted(ids);
                l.onRewardedVideoAdRewarded(ids, new MaticooRewardInfo());
                l.onRewardedVideoAdClosed(ids);
            }
        });
    }

    public static synchronized void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }
}
