// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// The buyer uid the bid server gets: one opaque id per app install, made on first use.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

public class BidManager {
    private static String buyerUid;

    public static synchronized String getBuyerUid(Context context) {
        if (buyerUid == null) {
            buyerUid = "mb-" + UUID.randomUUID();
        }
        return buyerUid;
    }
}
