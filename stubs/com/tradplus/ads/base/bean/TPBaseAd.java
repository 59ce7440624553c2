// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
    public static final int AD_TYPE_NORMAL_NATIVE = 0;

    /**
     * Always the normal native type in this stub, whatever was loaded.
     */
    public int getNativeAdType() {
        return AD_TYPE_NORMAL_NATIVE;
    }
}
