// Stand-in for the Vungle (Liftoff Monetize) ad SDK, not rebuilt: only the members the app calls.
package com.vungle.ads;

/**
 * AdConfig holds no settings in this stub, while the SDK's AdConfig carries options for how an ad
 * is shown.
 */
public class AdConfig {
}
