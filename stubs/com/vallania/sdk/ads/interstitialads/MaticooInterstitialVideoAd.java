// Stand-in for the Maticoo SDK's interstitial video ad (an outside ad SDK, renamed package; not
// rebuilt): its ad unit and the callbacks it reports to.
package com.vallania.sdk.ads.interstitialads;

import android.content.Context;

import com.vallania.sdk.base.common.AdController;
import com.vallania.sdk.callbacks.AdCallbacks;

public class MaticooInterstitialVideoAd {
    private final String adUnitId;
    private final AdController adController = new AdController();

    public MaticooInterstitialVideoAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdCallbacks(AdCallbacks adCallbacks) {
        adController.callbacks = adCallbacks;
    }
}
