/*
 * Starts a local auction holding one native bid and points the bid host property at it, then
 * starts the config and report servers. The test waits for the Moloco SDK's init and starts the
 * game at the configuration's version. It then loads the feed ad through FeedNativeHelper, polls
 * its status until the ad is ready, shows it and checks that the show report names platform 416.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.controllers.NativeController;
import com.raltevex.sdk.AdSdkManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.FeedNativeHelper;
import app.params.BidParams;
import auctionserver.AuctionServer;

/**
 * The game's feed ads on the native zone: the zone's controller runs the Moloco S2S native
 * adapter's bid round, the feed request hears of the loaded ad, and the game's show renders it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    /**
     * The native zone has a single bidder, platform 416, with the ad ids mol-key and mol-native,
     * floorPrice 0, bidTimeOut 5 and reqOpzRule 777.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app33\",\"cfgVer\":\"33\",\"rotaSpaceTime\":600,"
            + "\"nativeConfigs\":[{\"adzCode\":\"NATIVE\",\"adzType\":6,\"adzId\":\"n-moloco\",\"reqOpzRule\":777,"
            + "\"bidTimeOut\":5,\"timesLimit\":\"0,0,0,0\",\"customParams\":{},\"bidPlatVirIds\":[{\"platformId\":416,"
            + "\"adIdVals\":\"mol-key,mol-native\",\"floorPrice\":0,\"customParams\":{}}]}]}";

    private static AuctionServer auction;

    @BeforeClass
    public static void startServers() throws Exception {
        auction = AuctionServer.start();
        // The bid is keyed by mol-native, the second adIdVals entry, which is the id the zone's
        // bid request carries; 0.002 per impression is above the zero floor.
        auction.addBid("mol-native", "seat-d", 0.002);
        // The property is set before the servers and the game start, so the adapter's bid requests
        // reach this auction rather than another host.
        System.setProperty(BidParams.BID_HOST_PROPERTY, auction.baseUrl());
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
        // The property is cleared once the servers are down, so later test classes in the same JVM
        // do not reach the stopped auction.
        System.clearProperty(BidParams.BID_HOST_PROPERTY);
        auction.stop();
    }

    @Test
    public void feedRequestLoadsTheNativeBidAdAndTheGameShowsIt() throws Exception {
        AdapterTestSupport.waitFor(() -> MolocoSdkManager.getInstance().isInit());
        AdapterTestSupport.startGame("33");
        // The feed path below reaches the ad only through this zone, so the zone must be run by a
        // NativeController.
        assertTrue(AdSdkManager.getInstance().getController("NATIVE") instanceof NativeController);

        // the game's feed widget: its load reaches the native zone through the feed provider, the
        // widget is ready to show once the ad has loaded, and its show renders it
        assertTrue(FeedNativeHelper.getInstance().loadFeedNative(1, 0, 0));
        // The load call returning true only means the request was accepted; a status of 1 is the
        // ready state the show depends on.
        AdapterTestSupport.waitFor(() -> FeedNativeHelper.getInstance().getFeedStatus(1, 0) == 1);
        // The show must return 1, and the upType 3 report that follows confirms the ad actually
        // rendered.
        assertEquals(1, FeedNativeHelper.getInstance().showFeed(0, 1, null, null, null, null, null, null));
        JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "n-moloco".equals(e.optString("adzId")));
        assertEquals(416, show.getInt("platformId"));
    }
}
