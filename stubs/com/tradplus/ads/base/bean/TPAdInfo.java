// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// What a fill came from: the stand-in fills from TradPlus's own exchange ("Adx").
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String tpAdUnitId;
    public String adSourceName;
    public String adSourceId;
    public String adNetworkId;
    public String ecpm;
    public String ecpmPrecision;
    public boolean isBiddingNetwork;

    @Override
    public String toString() {
        return "TPAdInfo{" + adSourceName + " " + adSourceId + " ecpm " + ecpm + "}";
    }
}
