// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
package com.google.android.gms.ads.mediation;

/** A class that extras bundles of an AdRequest can be addressed to. */
public interface MediationExtrasReceiver {
}
