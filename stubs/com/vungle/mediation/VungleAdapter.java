// Stand-in for a mediation adapter class of AdMob's mediation chain (not rebuilt); the app only names
// the class, to address extras bundles of its ad requests to it.
package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * The body is empty in this stub, while the mediation adapter loads ads through the SDK.
 */
public class VungleAdapter implements MediationExtrasReceiver {
}
