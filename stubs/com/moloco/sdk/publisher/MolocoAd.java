// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
package com.moloco.sdk.publisher;

public class MolocoAd {
    private final String networkName;
    private final String adUnitId;

    public MolocoAd(String networkName, String adUnitId) {
        this.networkName = networkName;
        this.adUnitId = adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
