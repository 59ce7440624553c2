// Stand-in for the BidMachine SDK's load error (an outside ad SDK, not rebuilt).
package io.bidmachine.utils;

public class AdLoadError {
    public static final int TIMEOUT = 2;

    private final int type;
    private final int code;
    private final String message;

    public AdLoadError(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdLoadError(" + type + ", " + code + ", " + message + ")";
    }
}
