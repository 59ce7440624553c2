// Stand-in for the Meta Audience Network SDK, not rebuilt: only the members the app calls.
// The privacy flag the app gives; it is kept.
package com.facebook.ads;

public class AdSettings {
    private static volatile boolean mixedAudience;

    public static void setMixedAudience(boolean value) {
        mixedAudience = value;
    }

    public static boolean isMixedAudience() {
        return mixedAudience;
    }
}
