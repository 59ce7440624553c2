// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// The header-bidding interstitial: it loads the ad the bid token (payload) names; an empty token
// fails (no fill).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBNewInterstitialHandler {

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        fill(token);
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
