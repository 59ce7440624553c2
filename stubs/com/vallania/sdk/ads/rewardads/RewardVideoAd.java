// Stand-in for the Maticoo SDK's rewarded video ad (an outside ad SDK, renamed package; not
// rebuilt): its ad unit and the controller that holds its callbacks.
package com.vallania.sdk.ads.rewardads;

import android.content.Context;

import com.vallania.sdk.base.common.AdController;

public class RewardVideoAd {
    public AdController adController = new AdController();
    private final String adUnitId;

    public RewardVideoAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
