// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// The header-bidding native ad: bidLoad loads the campaign the bid token names (an empty token
// fails: no fill); a registered view reports the impression once it is attached to a window, and
// a click on it reports the click.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBBidNativeHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;
    private Campaign campaign;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void bidLoad(final String token) {
        main.post(new Runnable() {
            @Override
            public void run() {
                NativeListener.NativeAdListener l = listener;
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty((String) properties.get("unit_id"))) {
                    campaign = null;
                    if (l != null) {
                        l.onAdLoadError("no fill");
                    }
                    return;
                }
                campaign = new Campaign("Mintegral", "", "Install", null);
                if (l != null) {
                    l.onAdLoaded(Collections.singletonList(campaign), 0);
                }
            }
        });
    }

    public String getCreativeIdWithUnitId() {
        return campaign == null ? "" : properties.get("unit_id") + "_" + Integer.toHexString(campaign.hashCode());
    }

    public void registerView(final View view, final Campaign campaign) {
        if (view == null || campaign == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && view.isAttachedToWindow()) {
                    listener.onLoggingImpression(0);
                }
            }
        });
    }

    public void bidRelease() {
        campaign = null;
    }
}
