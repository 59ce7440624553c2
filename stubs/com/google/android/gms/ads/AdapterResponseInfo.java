// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdapterResponseInfo {
    private final String adapterClassName;
    private final Bundle credentials;
    private final AdError adError;
    private final long latencyMillis;

    public AdapterResponseInfo(String adapterClassName, Bundle credentials, AdError adError, long latencyMillis) {
        this.adapterClassName = adapterClassName;
        this.credentials = credentials;
        this.adError = adError;
        this.latencyMillis = latencyMillis;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public AdError getAdError() {
        return adError;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
