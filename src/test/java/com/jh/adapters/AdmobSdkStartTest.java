/*
 * Serves a configuration whose one video zone uses platform 108, starts the game and waits for the
 * adapter SDK initialisation to finish. It then checks that the request configuration left
 * child-directed treatment unspecified.
 */
package com.jh.adapters;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The SDK start: a configuration that names an AdMob platform (108) starts the AdMob SDK through
 * its SDK adapter, and the app's privacy state reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobSdkStartTest {

    /**
     * cfgVer 22 is the version the test's startGame waits for.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app8\",\"cfgVer\":\"22\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v8\",\"customParams\":{},"
            + "\"adPlatDistribConfigs\":[{\"platId\":108,\"adIdVals\":\"admob-video\",\"rate\":1,\"customParams\":{}}]}]}";

    @BeforeClass
    public static void startServers() throws Exception {
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
    }

    @Test
    public void theConfiguredAdmobPlatformStartsItsSdk() {
        AdapterTestSupport.startGame("22");
        // startGame waits only for the configuration, so initialisation is polled here until it
        // reports done.
        AdapterTestSupport.waitFor(() -> AdapterInitManager.getInstance().isInit());
        // no age-restricted user: no child-directed tag was set
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }
}
