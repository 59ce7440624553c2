/*
 * Singleton that initialises the AdVanta platform off the main thread. The background task copies
 * the ad set from AdSdkManager into a new HashSet and passes it to
 * AdvantaConfigManager.initLocalAdConfig. It then reports success through OnInitSuccess with an
 * empty string. Success is reported only after the local config has been set up.
 */
package com.jh.adapters;

import android.content.Context;

import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.raltevex.sdk.AdSdkManager;

import java.util.HashSet;
import java.util.Set;

public class AdVantaPlatform extends AdapterBase {

    private static volatile AdVantaPlatform instance;

    public static AdVantaPlatform getInstance() {
        if (null == instance) {
            synchronized (AdVantaPlatform.class) {
                if (null == instance) {
                    instance = new AdVantaPlatform();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        WorkManagerHelper.submit(new BackgroundTask("AdVantaInitManager-init-ads") {
            @Override
            protected void execute() {
                Set<String> adVantaSet = new HashSet<>(AdSdkManager.getInstance().getAdVantaSet());
                AdvantaConfigManager.initLocalAdConfig(adVantaSet);
                AdVantaPlatform.this.OnInitSuccess("");
            }
        });
    }
}
