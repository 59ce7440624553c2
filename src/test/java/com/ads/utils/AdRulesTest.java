/*
 * Checks ad-flow rules on the AdPriceUtils and AdSdkManager singletons without any server. These
 * are per-key request intervals measured on the Robolectric clock, filtering of reported revenue
 * against a per-network floor, platform id mapping, and which zones share a cache pool once a
 * parsed AdzConfig is applied directly.
 */
package com.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltevex.sdk.AdSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

import config.AdzConfig;

/** The rules the ad flow rests on: request intervals, revenue filters, platform ids and shared pools. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void aPlatformWithoutFillWaitsItsRequestIntervalUnlessItFillsAgain() {
        AdPriceUtils prices = AdPriceUtils.getInstance();
        // The test relies on this key matching the values later passed to canReqInterAd: 760, 1
        // and "i1".
        String key = "760_1_i1";
        // A miss recorded with a 30 second interval blocks requests for that key until the
        // interval has passed; an interval of 0 never blocks.
        prices.recordAdReqInterReceiveMessage(key, false, 30);
        assertFalse(prices.canReqInterAd(760, 1, "i1", 30));
        assertTrue("no interval, no wait", prices.canReqInterAd(760, 1, "i1", 0));

        // 31 seconds on the shadow clock is past the 30 second window, so requests open again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertTrue(prices.canReqInterAd(760, 1, "i1", 30));

        // A new miss starts a fresh wait, but a fill recorded after it lifts the wait at once.
        prices.recordAdReqInterReceiveMessage(key, false, 30);
        prices.recordAdReqInterReceiveMessage(key, true, 30);
        assertTrue(prices.canReqInterAd(760, 1, "i1", 30));
    }

    @Test
    public void revenueBelowTheNetworksLowestPriceIsNotReported() {
        // With a 0.5 floor for network "8", 0.4 is dropped and 0.5 is reported, so the floor is
        // inclusive; networks missing from the map are never filtered.
        assertFalse(AdPriceUtils.canReportPurchase(0.4, "8", Collections.singletonMap("8", 0.5)));
        assertTrue(AdPriceUtils.canReportPurchase(0.5, "8", Collections.singletonMap("8", 0.5)));
        assertTrue("other networks are not filtered", AdPriceUtils.canReportPurchase(0.1, "4", Collections.singletonMap("8", 0.5)));
        // Adapter class names map to network ids given as strings, the same kind of key the floor
        // map uses.
        assertEquals("4", AdPriceUtils.getAdzPlatByName("com.google.ads.mediation.admob.AdMobAdapter"));
        assertEquals("17", AdPriceUtils.getAdzPlatByName("com.google.ads.mediation.facebook.FacebookMediationAdapter"));
    }

    @Test
    public void extendedPlatformIdsAndApiPlatforms() {
        AdPriceUtils prices = AdPriceUtils.getInstance();
        // 99801 maps back to 998 and counts as an API platform, while 760 maps to itself and does
        // not.
        assertEquals(998, prices.getRealPlatId(99801));
        assertEquals(760, prices.getRealPlatId(760));
        assertTrue(prices.isApiAdsPlat(99801));
        assertFalse(prices.isApiAdsPlat(760));
        // An argument of 0 yields 2000, and the zone code "INTERSTITAL" maps to the number 6.
        assertEquals(2000, prices.getShowOutTime(0));
        assertEquals(6, prices.getAdzCodeNum("INTERSTITAL"));
    }

    @Test
    public void onlyClusterZonesShareTheirCachePool() {
        // Only INTERSTITAL4 lacks reqOpzRule 777, so it gets an empty share set. VIDEO8A does not
        // appear as a pool member and instead maps back to VIDEO through convertShare8AdzCode.
        AdzConfig config = new com.google.gson.Gson().fromJson("{\"code\":\"1000\","
                + "\"intersConfigs\":[{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"reqOpzRule\":777},"
                + "{\"adzCode\":\"INTERSTITAL4\",\"adzType\":1}],"
                + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"reqOpzRule\":777},"
                + "{\"adzCode\":\"VIDEO8A\",\"adzType\":4,\"reqOpzRule\":777}]}", AdzConfig.class);
        AdSdkManager sdk = AdSdkManager.getInstance();
        // applyConfig installs the zones straight from the parsed object, so the test needs no
        // config server.
        sdk.applyConfig(config);

        assertEquals(Collections.singleton("VIDEO"), sdk.getIntVideoShareCachePools("INTERSTITAL"));
        assertEquals(Collections.singleton("INTERSTITAL"), sdk.getIntVideoShareCachePools("VIDEO"));
        assertTrue(sdk.getIntVideoShareCachePools("INTERSTITAL4").isEmpty());
        assertEquals("VIDEO", sdk.convertShare8AdzCode("VIDEO8A"));
        // nothing is loaded anywhere, so the requested zone itself is shown
        assertEquals("INTERSTITAL", sdk.getShowComparePriceAdzCode("INTERSTITAL"));
    }
}
