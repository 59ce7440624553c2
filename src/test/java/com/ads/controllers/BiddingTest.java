/*
 * Runs a header-bidding round against two local servers whose URLs reach the hosts through system
 * properties for the class. The config server serves AD_CONFIG. The auction server holds the
 * prepared bids per placement and records the bid requests and the win and loss notices. The test
 * waits until the SDK manager holds cfgVer 12 from that config, starts ads on a plain activity and
 * waits for the video zone to be ready. It then checks the single bid request and the notices,
 * which are tied to platforms through their bid ids.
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
 * Header bidding as the running app does it: the app fetches its ad configuration at start, the
 * game's video zone runs a bid round, its server-to-server bidders (Mintegral and Maticoo) go to
 * the auction replacement server in one request, the best bid wins and loads, and the loser is
 * told the price that beat it.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    /**
     * One video zone with two bidders. Platform 240 has three comma-separated ids ending in
     * placement mtg-unit, and 256 has two ending in mtc-place. bidTimeOut is 5 and the config
     * version is 12.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"12\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"bidTimeOut\":5,\"customParams\":{},"
            + "\"bidPlatVirIds\":["
            + "{\"platformId\":240,\"adIdVals\":\"mtg-app,mtg-key,mtg-unit\",\"customParams\":{}},"
            + "{\"platformId\":256,\"adIdVals\":\"mtc-app,mtc-place\",\"customParams\":{}}]}]}";

    private static ConfigServer configServer;
    private static AuctionServer auctionServer;

    @BeforeClass
    public static void startServers() throws Exception {
        configServer = ConfigServer.start();
        configServer.setAdConfig(AD_CONFIG);
        System.setProperty(ConfigHosts.PROPERTY, configServer.baseUrl());
        auctionServer = AuctionServer.start();
        // two buyers want the Mintegral placement, one the Maticoo one
        auctionServer.addBid("mtg-unit", "dsp-a", 3.0);
        // With bids of 3.0 and 2.0 on mtg-unit and 1.5 on mtc-place, the 3.0 bid wins, and the
        // price it cleared at is the second bid, 2.0.
        auctionServer.addBid("mtg-unit", "dsp-b", 2.0);
        auctionServer.addBid("mtc-place", "dsp-c", 1.5);
        System.setProperty(BidParams.BID_HOST_PROPERTY, auctionServer.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(BidParams.BID_HOST_PROPERTY);
        configServer.stop();
        auctionServer.stop();
    }

    @Test
    public void bidRoundPicksTheBestBidAndTellsTheLoser() {
        // cfgVer 12 shows the app has parsed AD_CONFIG from this server before ads start.
        waitFor(() -> "12".equals(AdSdkManager.getInstance().cfgVer));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().initAds(game);

        // the winner loads its ad: the zone is ready
        waitFor(() -> AdsManagerHelper.getInstance().isVideoReady());
        // one request carried both bidders with their SDK tokens
        String request = request("mtg-unit");
        // The request text is the failure message, and the check needs a token starting with mb-
        // and the other placement in the same request.
        assertTrue(request, request.contains("\"token\":\"mb-") && request.contains("\"placementId\":\"mtc-place\""));

        // Price check below: 2.0 in thousandths is 2000, compared as a double within 0.001.
        waitFor(() -> notice("win", "240") != null && notice("loss", "256") != null);
        // Mintegral cleared at the second bid, 2.0; Maticoo is told it lost to that (in thousandths)
        assertEquals(2000.0, Double.parseDouble(notice("loss", "256").price), 0.001);
    }

    private static String request(String placementId) {
        // Returns the first request that names the placement, or null when none does.
        for (String request : auctionServer.requests()) {
            if (request.contains("\"placementId\":\"" + placementId + "\"")) {
                return request;
            }
        }
        return null;
    }

    /** The notice of an event for the bid that answered the platform, null when there is none. */
    private static AuctionServer.Notice notice(String event, String platformId) {
        for (AuctionServer.Notice notice : auctionServer.notices()) {
            // A notice carries only a bid id; the server maps that id back to the platform its bid
            // answered.
            if (event.equals(notice.event) && platformId.equals(auctionServer.platformOf(notice.bidId))) {
                return notice;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Moves the main looper clock on by 100 ms each round, so timed work such as the bid
            // timeout runs; the wall-clock limit is 30 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
