// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
package com.tradplus.ads.base.bean;

public class TPAdError {
    public static final int NO_FILL = 12;
    public static final int NOT_READY = 13;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
