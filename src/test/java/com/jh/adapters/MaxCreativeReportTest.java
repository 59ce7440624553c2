/*
 * Starts the shared config and report servers with a configuration holding one MAX interstitial
 * zone. It then starts the game at that configuration's version and shows the interstitial. Last,
 * it waits for three reports carrying the zone's adzId: the show report (upType 3), the price
 * report (upType 22) and the close report (upType 13).
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.helper.AdsManagerHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MAX creative and price reporting: a MAX interstitial created by its zone's controller loads at
 * the floor it gave back to MAX, and its show and price reports carry the MAX ad's creative
 * details (MaxReportUtils through AdEventTracker).
 */
@RunWith(RobolectricTestRunner.class)
public class MaxCreativeReportTest {

    /**
     * One interstitial zone, adzId i7, whose only platform is 760 with the ad unit max-inter at
     * price 0.5. The showPrice check below is derived from this 0.5, so changing the price means
     * changing that expectation too.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app7\",\"cfgVer\":\"21\",\"rotaSpaceTime\":600,"
            + "\"intersConfigs\":[{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"adzId\":\"i7\",\"timesLimit\":\"0,0,0,0\","
            + "\"customParams\":{\"SetMaxIdPrice\":\"1\"},\"adPlatDistribConfigs\":["
            + "{\"platId\":760,\"adIdVals\":\"max-inter\",\"price\":0.5,\"rate\":1,\"customParams\":{}}]}]}";

    @BeforeClass
    public static void startServers() throws Exception {
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
    }

    @Test
    public void maxShowIsReportedWithItsCreativeAndTheFloorItFilledAt() throws Exception {
        // The version passed here matches the configuration's cfgVer, 21.
        AdapterTestSupport.startGame("21");
        AdapterTestSupport.waitFor(() -> AdsManagerHelper.getInstance().interstitialIsReady("level", "0"));
        // This call must follow the readiness wait, because its result is asserted true and a show
        // attempted before the ad loaded would fail the test.
        assertTrue(AdsManagerHelper.getInstance().showInterstitialResult("level", "", "0"));

        // Reports are matched on both upType and the zone's adzId, so reports of other kinds or
        // other zones are passed over while waiting.
        JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "i7".equals(e.optString("adzId")));
        assertEquals(760, show.getInt("platformId"));
        assertEquals("APPLOVIN_NETWORK", show.getString("sdk_network"));
        assertEquals("max-inter", show.getString("network_placement"));
        assertEquals("UNKNOWN", show.getString("redirect_appid"));
        // MAX filled at the floor given back to it (0.5), reported in micros, with its creative
        JSONObject price = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 22 && "i7".equals(e.optString("adzId")));
        // The price 0.5 times 1,000,000 micros gives 500000.0; the 0.001 tolerance only absorbs
        // floating-point rounding.
        assertEquals(500000.0, price.getDouble("showPrice"), 0.001);
        assertEquals("APPLOVIN_NETWORK", price.getString("sdk_network"));
        // the close reports how long the ad was up
        AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 13 && "i7".equals(e.optString("adzId")));
    }
}
