// Stand-in for a mediation adapter class of AdMob's mediation chain (not rebuilt); the app only names
// the class, to address extras bundles of its ad requests to it.
package com.google.ads.mediation.priceprobe;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

public class AdmobPriceProbeAdapter implements MediationExtrasReceiver, CustomEvent {
    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
