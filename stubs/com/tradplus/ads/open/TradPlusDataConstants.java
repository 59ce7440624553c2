// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
package com.tradplus.ads.open;

public class TradPlusDataConstants {
    public static final int PERSONALIZED = 0;
    public static final int NONPERSONALIZED = 1;
}
