// Stand-in for the Unity Ads SDK, not rebuilt: only the members the app calls.
package com.unity3d.ads;

public interface InitializationListener {
    void onInitializationComplete(UnityAdsError error);
}
