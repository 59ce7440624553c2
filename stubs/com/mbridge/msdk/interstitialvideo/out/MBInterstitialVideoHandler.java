// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// A load of a non-empty unit id fills on the main thread, an empty one fails (no fill); a shown ad
// plays through at once: shown, completed, closed with the reward (no user is there to close it).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

public class MBInterstitialVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private String requestId;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                InterstitialVideoListener l = listener;
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    requestId = null;
                    if (l != null) {
                        l.onVideoLoadFail(ids, "no fill");
                    }
                    return;
                }
                requestId = UUID.randomUUID().toString();
                if (l != null) {
                    l.onLoadSuccess(ids);
                    l.onVideoLoadSuccess(ids);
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

    public void show() {
        main.post(new Runnable() {
            @Override
            public void run() {
                InterstitialVideoListener l = listener;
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
                l.onEndcardShow(ids);
                l.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
