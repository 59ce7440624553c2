/*
 * Starts a local auction with fixed bids per placement, points the bid host property at it, and
 * starts the config and report servers with bid-only zones. startGame waits for the configuration
 * version and the SDK inits, starts the game, and waits for every zone except B_FB to load. The
 * tests inspect the auction's recorded requests through imp and its win and loss notices through
 * notice. They show zones through a callback that throws on failure and await a show report that
 * carries the expected platformId.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.controllers.AdController;
import com.ads.controllers.BannerController;
import com.ads.controllers.DauClusterVideoController;
import com.ads.controllers.HotSplashController;
import com.common.common.UserAppHelper;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.raltevex.sdk.AdSdkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.params.BidParams;
import auctionserver.AuctionServer;

/**
 * The header-bidding adapters in the zones' bid rounds: S2S adapters send their networks' bid
 * tokens to the auction (replacement server), the best bid wins and loads the ad its payload
 * names, winner and loser hear the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkBiddingTest {

    /**
     * Template for a bidPlatVirIds entry: %d is the platformId and %s the adIdVals, always with
     * floorPrice 0.
     */
    private static final String BID = "{\"platformId\":%d,\"adIdVals\":\"%s\",\"floorPrice\":0,\"customParams\":{}}";
    /**
     * VIDEO is the two-bidder round (240 against 790); every other zone has a single bidder.
     * Banner zones use reqOpzRule 0 and the others 777. The hot splash entry is written out
     * inline, with no timesLimit or banRefreshTime.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app32\",\"cfgVer\":\"32\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":["
            + zone("VIDEO", 4, "v-round", 777, String.format(BID, 240, "mtg-app,mtg-key,mtg-unit-v") + ","
            + String.format(BID, 790, "vungle-app,vungle-v")) + ","
            + zone("V_VUNGLE", 4, "v-vungle", 777, String.format(BID, 790, "vungle-app,vungle-only")) + ","
            + zone("V_MAT", 4, "v-mat", 777, String.format(BID, 256, "mat-key,mat-video")) + "],"
            + "\"intersConfigs\":["
            + zone("I_MOLOCO", 1, "i-moloco", 777, String.format(BID, 415, "mol-key,mol-inter")) + ","
            + zone("I_TP", 1, "i-tp", 777, String.format(BID, 284, "tp-app,tp-unit-i")) + "],"
            + "\"bannerConfigs\":["
            + zone("B_MOLOCO", 0, "b-moloco", 0, String.format(BID, 415, "mol-key,mol-banner")) + ","
            + zone("B_VALLANIA", 0, "b-vallania", 0, String.format(BID, 256, "mat-key,mat-banner")) + ","
            + zone("B_FB", 0, "b-fb", 0, String.format(BID, 563, "fbapp_fbbanner,a,b,c")) + "],"
            + "\"splashConfigs\":[{\"adzCode\":\"HOTSPLASH\",\"adzType\":2,\"adzId\":\"s-round\",\"hotsplash\":1,"
            + "\"bidTimeOut\":5,\"customParams\":{},\"bidPlatVirIds\":[" + String.format(BID, 789, "mtg-app,mtg-key,mtg-unit-s")
            + "," + String.format(BID, 224, "bigo-app,bigo-slot") + "]}]}";

    /**
     * Started in startServers and stopped in stopServers; the tests read its recorded requests and
     * notices.
     */
    private static AuctionServer auction;
    /**
     * Set before the waits run, so if a wait fails, later tests do not repeat it.
     */
    private static boolean started;

    /**
     * Like a plain zone entry, but it also sets reqOpzRule and a bidTimeOut of 5, and lists its
     * bidders under bidPlatVirIds.
     */
    private static String zone(String code, int type, String id, int rule, String bids) {
        return "{\"adzCode\":\"" + code + "\",\"adzType\":" + type + ",\"adzId\":\"" + id + "\",\"reqOpzRule\":" + rule
                + ",\"bidTimeOut\":5,\"timesLimit\":\"0,0,0,0\",\"banRefreshTime\":300,"
                + "\"customParams\":{},\"bidPlatVirIds\":[" + bids + "]}";
    }

    @BeforeClass
    public static void startServers() throws Exception {
        auction = AuctionServer.start();
        // the round's two bidders, and the other zones' single bidders (prices per impression)
        auction.addBid("mtg-unit-v", "seat-a", 0.003);
        // Bids are per impression; mtg-unit-v at 0.003 outbids vungle-v at 0.002, which decides
        // the VIDEO round in favour of 240.
        auction.addBid("vungle-v", "seat-b", 0.002);
        auction.addBid("vungle-only", "seat-b", 0.002);
        auction.addBid("mat-video", "seat-c", 0.002);
        auction.addBid("mol-inter", "seat-d", 0.002);
        auction.addBid("mol-banner", "seat-d", 0.002);
        auction.addBid("mat-banner", "seat-c", 0.002);
        auction.addBid("fbapp_fbbanner", "seat-e", 0.002);
        // mtg-unit-s is the only auction bid in the hot splash round; the other splash bidder,
        // 224, has no entry here.
        auction.addBid("mtg-unit-s", "seat-a", 0.002);
        System.setProperty(BidParams.BID_HOST_PROPERTY, auction.baseUrl());
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
        System.clearProperty(BidParams.BID_HOST_PROPERTY);
        auction.stop();
    }

    private static void startGame() {
        if (!started) {
            started = true;
            AdapterTestSupport.waitFor(() -> "32".equals(AdSdkManager.getInstance().cfgVer));
            AdapterTestSupport.waitFor(() -> MintegralSdkManager.getInstance().isInit() && VungleSdkManager.getInstance().isInit()
                    && MaticooSdkManager.getInstance().isInit() && MolocoSdkManager.getInstance().isInit()
                    && TradPlusSdkManager.getInstance().isInit());
            AdapterTestSupport.startGame("32");
            // B_FB is left out of this wait because its first round makes no bid.
            AdapterTestSupport.awaitLoads("VIDEO", "V_VUNGLE", "V_MAT", "I_MOLOCO", "I_TP", "B_MOLOCO", "B_VALLANIA", "HOTSPLASH");
        }
    }

    @Test
    public void bestS2SBidWinsTheRoundWithTheNetworksTokens() throws Exception {
        startGame();
        DauClusterVideoController video = (DauClusterVideoController) AdSdkManager.getInstance().getController("VIDEO");
        AdapterTestSupport.waitFor(video::isLoaded);

        JSONObject mintegral = imp("mtg-unit-v");
        // The request's platId is the string "15", which differs from the configured platformId
        // 240.
        assertEquals("15", mintegral.getString("platId"));
        // The Mintegral token must equal the buyer uid that BidManager returns for the app
        // context.
        assertEquals(BidManager.getBuyerUid(UserAppHelper.getAppContext()), mintegral.getString("token"));
        assertTrue(imp("vungle-v").getString("token").startsWith("vungle-"));

        // the winner heard its win, the loser its loss with the price it lost to (as eCPM)
        AdapterTestSupport.waitFor(() -> notice("240", "win") != null && notice("790", "loss") != null);
        // The loss price is the winning 0.003 per impression expressed as eCPM: 0.003 × 1000 = 3,
        // sent as the string "3".
        assertEquals("3", notice("790", "loss").price);

        // Showing confirms that the winner's payload loaded, since the show report must carry
        // platform 240.
        show(video, "v-round", 240);
    }

    @Test
    public void bidAdaptersOfEachNetworkLoadTheirBidAndShow() throws Exception {
        startGame();
        // Each row holds the adzCode, the adzId and the expected platformId; the zones are shown
        // in order.
        for (String[] zone : new String[][]{{"V_VUNGLE", "v-vungle", "790"}, {"V_MAT", "v-mat", "256"}, {"I_MOLOCO", "i-moloco", "415"},
                {"I_TP", "i-tp", "284"}}) {
            AdController controller = (AdController) AdSdkManager.getInstance().getController(zone[0]);
            AdapterTestSupport.waitFor(controller::isLoaded);
            show(controller, zone[1], Integer.parseInt(zone[2]));
        }

        for (String[] zone : new String[][]{{"B_MOLOCO", "b-moloco", "415"}, {"B_VALLANIA", "b-vallania", "256"}}) {
            BannerController banner = (BannerController) AdSdkManager.getInstance().getController(zone[0]);
            // The banners are shown without a load wait because startGame's awaitLoads already
            // covered B_MOLOCO and B_VALLANIA.
            banner.show();
            JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && zone[1].equals(e.optString("adzId")));
            assertEquals(zone[0], Integer.parseInt(zone[2]), show.getInt("platformId"));
            banner.hide();
        }

        // the hot splash round, Mintegral S2S against Bigo C2S: the better S2S bid shows
        HotSplashController splash = (HotSplashController) AdSdkManager.getInstance().getController("HOTSPLASH");
        AdapterTestSupport.waitFor(splash::isLoaded);
        splash.show();
        JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "s-round".equals(e.optString("adzId")));
        // 789, the splash bidder whose placement mtg-unit-s holds the auction bid, must be the one
        // that shows.
        assertEquals(789, show.getInt("platformId"));
    }

    @Test
    public void aBannerBidderThatOnlyStartedItsSdkBidsAtTheNextRefresh() throws Exception {
        startGame();
        BannerController banner = (BannerController) AdSdkManager.getInstance().getController("B_FB");
        banner.show();
        // the first round started the Meta SDK and made no bid; the refresh runs a new round
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "b-fb".equals(e.optString("adzId")));
        assertEquals(563, show.getInt("platformId"));
        banner.hide();
    }

    /**
     * A show report from another platform for the same zone does not satisfy this wait, because it
     * matches adzId and platformId together.
     */
    private static void show(AdController controller, String adzId, int platformId) throws Exception {
        controller.show(new AdController.ShowCallback() {
            @Override
            public void onAdSuccessShow(double estimatedECPM) {
            }

            @Override
            public void onAdFailedToShow(String error) {
                throw new AssertionError(adzId + " " + error);
            }
        });
        AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && adzId.equals(e.optString("adzId"))
                && e.optInt("platformId") == platformId);
    }

    /**
     * Scans each recorded request body's imps array in order and returns the first entry whose
     * placementId matches. It throws when no entry matches, so a bidder that never sent a request
     * fails the test here.
     */
    private static JSONObject imp(String placementId) throws Exception {
        for (String body : auction.requests()) {
            JSONArray imps = new JSONObject(body).getJSONArray("imps");
            for (int i = 0; i < imps.length(); i++) {
                if (placementId.equals(imps.getJSONObject(i).optString("placementId"))) {
                    return imps.getJSONObject(i);
                }
            }
        }
        throw new AssertionError("no bid request for " + placementId);
    }

    /**
     * Returns the first notice whose event matches and whose bid id the auction maps to the given
     * platform; it returns null when none exists, so callers can poll.
     */
    private static AuctionServer.Notice notice(String platform, String event) {
        for (AuctionServer.Notice notice : auction.notices()) {
            if (event.equals(notice.event) && platform.equals(auction.platformOf(notice.bidId))) {
                return notice;
            }
        }
        return null;
    }
}
