/*
 * Drives price exploration end to end under Robolectric. A local config server serves one video
 * zone whose three platform entries carry floors 1.0, 2.0 and 4.0, and a local auction server
 * answers every tier with one 2.5 bid. Both servers reach the SDK only through system properties,
 * so startServers has to set them before the test starts ads. The test waits for the config
 * version to land and starts ads, then reads the auction server's recorded requests and the zone's
 * cache to see which tiers were asked and which filled.
 */
package com.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.common.helper.AdsManagerHelper;
import com.raltevex.sdk.AdSdkManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.params.BidParams;
import auctionserver.AuctionServer;
import config.ConfigHosts;
import configserver.ConfigServer;

/**
 * Price exploration as the running app does it: a cluster video zone offers one platform
 * (Maticoo, server-to-server) at three floors; the zone asks the auction replacement server tier
 * by tier, stepping up while tiers fill and stopping at the first that gets no bid.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreBiddingTest {

    /**
     * The three entries share the first ad id value and differ in platform id, floor and the
     * second value, the placement; request() tells the tiers apart by that placement.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"13\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"bidTimeOut\":5,\"reqOpzRule\":777,"
            + "\"customParams\":{\"bid_explore\":\"1\"},\"bidPlatVirIds\":["
            + "{\"platformId\":256,\"adIdVals\":\"mtc-app,mtc-t1\",\"floorPrice\":1.0,\"customParams\":{}},"
            + "{\"platformId\":25601,\"adIdVals\":\"mtc-app,mtc-t2\",\"floorPrice\":2.0,\"customParams\":{}},"
            + "{\"platformId\":25602,\"adIdVals\":\"mtc-app,mtc-t3\",\"floorPrice\":4.0,\"customParams\":{}}]}]}";

    private static ConfigServer configServer;
    private static AuctionServer auctionServer;

    @BeforeClass
    public static void startServers() throws Exception {
        configServer = ConfigServer.start();
        configServer.setAdConfig(AD_CONFIG);
        // Set before any test runs so the SDK's config fetch goes to the local server and receives
        // AD_CONFIG.
        System.setProperty(ConfigHosts.PROPERTY, configServer.baseUrl());
        auctionServer = AuctionServer.start();
        // one buyer bids 2.5 on each tier
        for (String tier : new String[]{"mtc-t1", "mtc-t2", "mtc-t3"}) {
            // A 2.5 bid clears the 1.0 and 2.0 floors but not 4.0, so t1 and t2 can fill and t3
            // gets no bid.
            auctionServer.addBid(tier, "dsp-d", 2.5);
        }
        System.setProperty(BidParams.BID_HOST_PROPERTY, auctionServer.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        // Clearing both properties keeps later test classes in the same JVM from being pointed at
        // the stopped servers.
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(BidParams.BID_HOST_PROPERTY);
        configServer.stop();
        auctionServer.stop();
    }

    @Test
    public void priceExplorationStepsUpWhileTiersFillAndStopsAtTheFirstThatDoesNot() {
        // cfgVer "13" comes from AD_CONFIG, so this wait ensures the zone config is in place
        // before initAds and getController read it.
        waitFor(() -> "13".equals(AdSdkManager.getInstance().cfgVer));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().initAds(game);
        DAUClusterBidController zone = (DAUClusterBidController) AdSdkManager.getInstance().getController("VIDEO");

        // the lowest tier first; each fill asks the next tier up, until the 4.0 floor gets no bid
        waitFor(() -> request("mtc-t3") != null && zone.cacheAdapters.size() == 2);
        assertTrue(request("mtc-t1").contains("\"bidFloor\":1.0"));
        assertTrue(request("mtc-t2").contains("\"bidFloor\":2.0"));
        assertTrue(request("mtc-t3").contains("\"bidFloor\":4.0"));
        // a single buyer pays the tier's floor
        double best = 0;
        for (com.jh.adapters.AdapterBase2 ad : zone.cacheAdapters.values()) {
            best = Math.max(best, ad.getAdPrice());
        }
        // Traced: tier one is priced at 1.0 and tier two at 2.0 although the bid is 2.5 on both,
        // so the maximum is 2.0.
        assertEquals(2.0, best, 0.001);
        // a round that went up does not turn down: no tier is asked twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(auctionServer.requests().toString(), 3, auctionServer.requests().stream().filter(r -> r.contains("mtc-t")).count());
    }

    /**
     * Returns the first recorded request whose placementId field is exactly this id, or null while
     * none has arrived; the surrounding quotes stop one id from matching inside a longer one.
     */
    private static String request(String placementId) {
        for (String request : auctionServer.requests()) {
            if (request.contains("\"placementId\":\"" + placementId + "\"")) {
                return request;
            }
        }
        return null;
    }

    /**
     * Polls for up to 30 real seconds, throwing AssertionError on timeout or interrupt. Each turn
     * advances the main looper by 100 ms so posted callbacks run, then sleeps 20 ms of real time
     * so the server and network threads can progress.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
