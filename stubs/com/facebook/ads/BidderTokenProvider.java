// Stand-in for the Meta Audience Network SDK, not rebuilt: only the members the app calls.
// The bidder token: one opaque id per install, once the SDK is up (else empty).
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    private static String token;

    public static synchronized String getBidderToken(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            return "";
        }
        if (token == null) {
            token = "fan-" + UUID.randomUUID();
        }
        return token;
    }
}
