// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final int IS_SWITCH_OFF = 0;
    public static final int IS_SWITCH_ON = 1;
}
