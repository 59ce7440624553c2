// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
