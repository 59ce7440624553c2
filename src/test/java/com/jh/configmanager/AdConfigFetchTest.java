/*
 * Serves a minimal configuration from a local config server whose base URL is set as the
 * ConfigHosts property. The test then polls the main looper until AdSdkManager holds that
 * configuration's cfgVer. It checks the applied app id, the type of the zone object, the requests
 * the server recorded and the app id that AdzConfigManager saved.
 */
package com.jh.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.raltevex.sdk.AdSdkManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import config.ConfigHosts;
import config.InterstitialAdConfig;
import configserver.ConfigServer;

/** The ad configuration fetched at the app's start from the config replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigFetchTest {

    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.start();
        // The test polls for cfgVer "7"; appId app42 differs from the empty local app id, and that
        // difference leads to the second request checked below.
        server.setAdConfig("{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"7\",\"rotaSpaceTime\":600,"
                + "\"intersConfigs\":[{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"adzId\":\"z1\"}]}");
        System.setProperty(ConfigHosts.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ConfigHosts.PROPERTY);
        server.stop();
    }

    @Test
    public void appFetchesTheAdConfigurationAtStartAndAppliesIt() {
        waitFor(() -> "7".equals(AdSdkManager.getInstance().cfgVer));

        assertEquals("app42", AdSdkManager.getInstance().appId);
        assertTrue(AdSdkManager.getInstance().getAdsConfig("INTERSTITAL") instanceof InterstitialAdConfig);
        // the first request went out with the local (empty) app id; the served one is asked for again
        List<String> requests = server.requests();
        // At least two requests to getAdzCfg.do must appear, the first and the re-request; more
        // are allowed.
        assertTrue(requests.stream().filter(r -> r.contains("/AdsCfgServ/app/getAdzCfg.do?cfgVer=")).count() >= 2);
        assertEquals("app42", AdzConfigManager.getAdzConfigAppId(RuntimeEnvironment.getApplication()));
    }

    /**
     * Runs the queued main-looper tasks and sleeps 20 ms per pass until the condition holds,
     * failing after 20 s of wall-clock time.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
