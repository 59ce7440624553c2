// Stand-in for a mediation adapter class of AdMob's mediation chain (not rebuilt); the app only names
// the class, to address extras bundles of its ad requests to it.
package com.maticoo.sdk.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdmobAdapter implements MediationExtrasReceiver {
}
