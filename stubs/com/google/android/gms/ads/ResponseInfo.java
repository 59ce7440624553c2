// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;
    private final AdapterResponseInfo loaded;

    public ResponseInfo(String responseId, String mediationAdapterClassName, AdapterResponseInfo loaded) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.loaded = loaded;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        // Lists at most the loaded adapter, while the real SDK lists every adapter tried during
        // mediation, failed ones included.
        return loaded == null ? Collections.<AdapterResponseInfo>emptyList() : Collections.singletonList(loaded);
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }

    @Override
    public String toString() {
        return "ResponseInfo " + responseId + " " + mediationAdapterClassName;
    }
}
