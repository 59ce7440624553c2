/*
 * Reports version 1.0.0 for both the SDK and the adapter, and reports initialization as done at
 * once. It overrides no ad load methods of its own.
 */
package net.soltalin.sdk.adapter;

import android.content.Context;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;

import java.util.List;

/**
 * The SoltaLin SDK's AdMob mediation adapter for its native-rendered banners; AdMob addresses the
 * "admobUnionId" extras to it.
 */
public class PremiumNativeBannerAdapter extends Adapter {

    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback,
                           List<MediationConfiguration> mediationConfigurations) {
        // Success is reported at once and the configurations are not read, so AdMob never waits on
        // this adapter's setup.
        callback.onInitializationSucceeded();
    }
}
