// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// The SDK entry: init answers on the main thread (an empty app id fails); the privacy flags are kept.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private volatile int consentStatus = MBridgeConstans.IS_SWITCH_ON;
    private volatile boolean coppa;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(config.get("appId"))) {
                    listener.onInitFail("invalid app id");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public void setCoppaStatus(Context context, boolean isCoppa) {
        coppa = isCoppa;
    }

    public boolean getCoppaStatus() {
        return coppa;
    }
}
