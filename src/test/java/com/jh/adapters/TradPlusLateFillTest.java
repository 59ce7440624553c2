/*
 * Runs one video zone whose round has a TradPlus bidder (284) and a low auction bidder (240) under
 * a 0.8 s bid timeout. The test shows the zone twice: first expecting 240, then, after the main
 * looper has advanced past TradPlus's late fill, expecting 284. Its own waitFor moves the looper's
 * clock in small steps, so every timer advances only as far as the test drives it.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.controllers.AdController;
import com.ads.controllers.DauClusterVideoController;
import com.raltevex.sdk.AdSdkManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.params.BidParams;
import auctionserver.AuctionServer;

/**
 * The TradPlus late-fill cache: a C2S TradPlus rewarded ad still loading when its bid round times
 * out is kept (TradPlusAdsCache); its late fill serves the zone's next round at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TradPlusLateFillTest {

    /**
     * The bidTimeOut of 0.8 is shorter than the one second the test expects TradPlus to take,
     * which is what makes the first round close without it.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app33\",\"cfgVer\":\"33\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":[{\"adzCode\":\"V_TP\",\"adzType\":4,\"adzId\":\"v-tp\",\"reqOpzRule\":777,\"bidTimeOut\":0.8,"
            + "\"timesLimit\":\"0,0,0,0\",\"customParams\":{},\"bidPlatVirIds\":["
            + "{\"platformId\":284,\"adIdVals\":\"tp-app,tp-unit-v\",\"floorPrice\":0,\"customParams\":{}},"
            + "{\"platformId\":240,\"adIdVals\":\"mtg-app,mtg-key,mtg-unit-low\",\"floorPrice\":0,\"customParams\":{}}]}]}";

    private static AuctionServer auction;

    @BeforeClass
    public static void startServers() throws Exception {
        auction = AuctionServer.start();
        // below the TradPlus stand-in's fills (eCPM 1.0: 0.001 per impression)
        auction.addBid("mtg-unit-low", "seat-a", 0.0005);
        System.setProperty(BidParams.BID_HOST_PROPERTY, auction.baseUrl());
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
        System.clearProperty(BidParams.BID_HOST_PROPERTY);
        auction.stop();
    }

    @Test
    public void tradPlusAdThatFillsAfterTheBidTimeoutServesTheNextRound() throws Exception {
        AdapterTestSupport.waitFor(() -> "33".equals(AdSdkManager.getInstance().cfgVer));
        AdapterTestSupport.waitFor(() -> MintegralSdkManager.getInstance().isInit() && TradPlusSdkManager.getInstance().isInit());
        // Both SDKs must have started before the game does, so that the first round asks both
        // bidders.
        AdapterTestSupport.startGame("33");
        DauClusterVideoController video = (DauClusterVideoController) AdSdkManager.getInstance().getController("V_TP");

        // first round: TradPlus answers (1 s) after the 0.8 s bid timeout, so the low Mintegral bid wins
        waitFor(video::isLoaded);
        // meanwhile TradPlus's late fill arrives and is kept
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(video, 240);

        // the next round (after the close): the kept TradPlus ad bids at once and beats Mintegral;
        // a fresh TradPlus load would have timed out again
        waitFor(video::isLoaded);
        // No extra looper time is given here beyond waitFor's small steps, so a win by 284 shows
        // that the kept ad was used.
        show(video, 284);
    }

    /**
     * Throws on a failed show, then waits for the v-tp show report from the expected platform.
     */
    private static void show(AdController controller, int platformId) {
        controller.show(new AdController.ShowCallback() {
            @Override
            public void onAdSuccessShow(double estimatedECPM) {
            }

            @Override
            public void onAdFailedToShow(String error) {
                throw new AssertionError(error);
            }
        });
        AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "v-tp".equals(e.optString("adzId"))
                && e.optInt("platformId") == platformId);
    }

    /** Waits in small steps of the main looper's clock, so that the kept ad's deadline stays far. */
    private static void waitFor(BooleanSupplier condition) {
        // The 30-second limit is wall-clock time, while the looper's clock moves only 50 ms per
        // pass; for example, a condition met after 2 s of looper time takes 40 passes.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep lets work on other threads progress between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
