/*
 * Serves a single banner zone on platform 657 and starts the game. It asks for the banner before
 * it has loaded, then waits until an AppLovinAdView appears in the game's view tree. It checks the
 * view is attached, that a show report with platform 657 and a request report exist, and that
 * hiding the banner hides the view.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.common.common.helper.AdsManagerHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner job on AppLovin's own banner (657): the zone's controller creates the adapter, whose
 * first request only starts the AppLovin SDK; the next one loads, and the shown banner sits in the
 * game's banner root and is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinBannerTest {

    /**
     * cfgVer 23 is the version startGame waits for, and the only zone is the banner b9.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app9\",\"cfgVer\":\"23\",\"rotaSpaceTime\":600,"
            + "\"bannerConfigs\":[{\"adzCode\":\"BANNER\",\"adzType\":0,\"adzId\":\"b9\",\"banRefreshTime\":300,"
            + "\"customParams\":{},\"adPlatDistribConfigs\":[{\"platId\":657,\"adIdVals\":\"applovin-zone\",\"rate\":1,"
            + "\"customParams\":{}}]}]}";

    @BeforeClass
    public static void startServers() throws Exception {
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
    }

    @Test
    public void appLovinBannerShowsInTheBannerRoot() throws Exception {
        Activity game = AdapterTestSupport.startGame("23");
        // The banner is requested right after the game starts, so the wait below must cover the
        // SDK start and the load that follows.
        AdsManagerHelper.getInstance().showBanner(0, false);
        AdapterTestSupport.waitFor(() -> findAdView(game.getWindow().getDecorView()) != null);
        View banner = findAdView(game.getWindow().getDecorView());
        assertTrue(banner.isAttachedToWindow());

        JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "b9".equals(e.optString("adzId")));
        assertEquals(657, show.getInt("platformId"));
        // Only searched, not awaited: the test relies on the request report having arrived by the
        // time the show report has.
        assertNotNull(AdapterTestSupport.findReport(e -> e.optInt("upType") == 1 && "b9".equals(e.optString("adzId"))));

        AdsManagerHelper.getInstance().hideBanner();
        // The reference was taken while the banner was shown, so this checks the same view after
        // hideBanner.
        assertFalse(banner.isShown());
    }

    /**
     * Depth-first search that returns the first AppLovinAdView in the tree, or null if there is
     * none.
     */
    private static View findAdView(View view) {
        if (view instanceof AppLovinAdView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findAdView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
