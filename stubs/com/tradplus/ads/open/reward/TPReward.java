// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// A load answers the listener set at the time of the answer (the app may hand the loading ad to
// another listener meanwhile); a shown ad plays through, rewards and closes (no user is there).
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPReward {
    private final String unitId;
    private RewardAdListener listener;
    private TPAdInfo loaded;
    private boolean destroyed;

    public TPReward(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TradPlusSdk.postLoadAnswer(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = TradPlusSdk.fill(unitId);
                RewardAdListener l = listener;
                if (l != null) {
                    if (loaded != null) {
                        l.onAdLoaded(loaded);
                    } else {
                        l.onAdFailed(TradPlusSdk.noFill());
                    }
                }
            }
        });
    }

    public boolean isReady() {
        return loaded != null && !destroyed;
    }

    /**
     * The activity and scene id are ignored in this stub, while the real TPReward shows its
     * full-screen ad from the activity it is given.
     */
    public void showAd(Activity activity, String sceneId) {
        TradPlusSdk.post(new Runnable() {
            @Override
            public void run() {
                RewardAdListener l = listener;
                TPAdInfo info = loaded;
                if (l == null) {
                    return;
                }
                if (info == null || destroyed) {
                    l.onAdVideoError(new TPAdInfo(), new TPAdError(TPAdError.NOT_READY, "not ready"));
                    return;
                }
                loaded = null;
                l.onAdImpression(info);
                l.onAdVideoStart(info);
                l.onAdVideoEnd(info);
                l.onAdReward(info);
                l.onAdClosed(info);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        loaded = null;
        listener = null;
    }
}
