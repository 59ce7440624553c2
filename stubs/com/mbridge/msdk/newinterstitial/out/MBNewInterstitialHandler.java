// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// The new interstitial: a load of a non-empty unit id fills on the main thread, an empty one fails
// (no fill); a shown ad plays through at once and closes (no user is there to close it).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

public class MBNewInterstitialHandler {
    final Handler main = new Handler(Looper.getMainLooper());
    final MBridgeIds ids;
    NewInterstitialListener listener;
    String requestId;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        fill(ids.getUnitId());
    }

    /** Fills when the source (unit id, or bid token) is non-empty. */
    void fill(final String source) {
        main.post(new Runnable() {
            @Override
            public void run() {
                NewInterstitialListener l = listener;
                if (source == null || source.isEmpty()) {
                    requestId = null;
                    if (l != null) {
                        l.onResourceLoadFail(ids, "no fill");
                    }
                    return;
                }
                requestId = UUID.randomUUID().toString();
                if (l != null) {
                    l.onLoadCampaignSuccess(ids);
                    l.onResourceLoadSuccess(ids);
                }
            }
        });
    }

    public boolean isReady() {
        return requestId != null;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId == null ? "" : ids.getUnitId() + "_" + requestId;
    }

    public void show() {
        main.post(new Runnable() {
            @Override
            public void run() {
                NewInterstitialListener l = listener;
                if (l == null) {
                    return;
                }
                if (requestId == null) {
                    l.onShowFail(ids, "not ready");
                    return;
                }
                requestId = null;
                l.onAdShow(ids);
                l.onVideoComplete(ids);
                l.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
