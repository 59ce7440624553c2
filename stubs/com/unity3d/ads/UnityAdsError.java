// Stand-in for the Unity Ads SDK, not rebuilt: only the members the app calls.
package com.unity3d.ads;

public class UnityAdsError {
    private final String message;

    public UnityAdsError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
