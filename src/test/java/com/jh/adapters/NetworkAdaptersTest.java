/*
 * Builds one configuration with interstitial, video, banner and hot splash zones, each listing
 * network platforms, and starts the config and report servers with it. A shared startGame waits
 * for the configuration version and for every network SDK's init, then starts the game once. Each
 * show test takes zone controllers from AdSdkManager by adzCode, waits for a load, shows, and
 * awaits the show report for that zone's adzId with the expected platformId. The privacy test
 * instead changes the stored age value and checks each SDK's own flag.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ads.controllers.BannerController;
import com.ads.controllers.HotSplashController;
import com.ads.controllers.InterstitialController;
import com.ads.controllers.VideoController;
import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.maticoo.sdk.core.MaticooAds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.raltevex.sdk.AdSdkManager;
import com.renralin.core.AdsManager;
import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.ads.UnityAds;
import com.vungle.ads.VunglePrivacySettings;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import listeners.AdControllerListener;

/**
 * The waterfall adapters of the ad networks, as the app creates them from its ad configuration:
 * the networks' SDKs start from the platforms the configuration names and follow the app's
 * privacy state; each zone's controller creates its network's adapter, which loads on the
 * network's stand-in, shows and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {

    /**
     * Template for one platform entry: %d is the platId and %s the comma-separated adIdVals; every
     * entry gets price 0.01 and rate 1. For example, String.format(PLAT, 642,
     * "unity-game,unity-inter") gives platId 642 with the ad ids unity-game and unity-inter.
     */
    private static final String PLAT = "{\"platId\":%d,\"adIdVals\":\"%s\",\"price\":0.01,\"rate\":1,\"customParams\":{}}";
    /**
     * Each zone's adzCode is the key the tests pass to getController, and its adzId is what the
     * reports carry. The I_MTG zone lists three platforms (661, 678 and 870), but the interstitial
     * test expects 661 to show.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app31\",\"cfgVer\":\"31\",\"rotaSpaceTime\":600,"
            + "\"intersConfigs\":["
            + zone("I_MTG", 1, "i-mtg", String.format(PLAT, 661, "mtg-app,mtg-key,mtg-unit-i") + ","
            + String.format(PLAT, 678, "fyber-app") + "," + String.format(PLAT, 870, "bm-source")) + ","
            + zone("I_UNITY", 1, "i-unity", String.format(PLAT, 642, "unity-game,unity-inter")) + "],"
            + "\"videoConfigs\":["
            + zone("V_UNITY", 4, "v-unity", String.format(PLAT, 642, "unity-game,unity-video")) + ","
            + zone("V_UNITY_INT", 4, "v-unity-int", String.format(PLAT, 244, "unity-game,unity-int-video")) + ","
            + zone("V_VUNGLE", 4, "v-vungle", String.format(PLAT, 111, "vungle-app,vungle-video")) + ","
            + zone("V_MTG", 4, "v-mtg", String.format(PLAT, 241, "mtg-app,mtg-key,mtg-unit-v")) + ","
            + zone("V_MAX", 4, "v-max", String.format(PLAT, 760, "max-video")) + "],"
            + "\"bannerConfigs\":["
            + zone("B_MATICOO", 0, "b-maticoo", String.format(PLAT, 258, "mat-key,mat-banner")) + ","
            + zone("B_VUNGLE", 0, "b-vungle", String.format(PLAT, 111, "vungle-app,vungle-banner")) + ","
            + zone("B_TP", 0, "b-tp", String.format(PLAT, 744, "tp-app,tp-banner")) + ","
            + zone("B_MAX", 0, "b-max", String.format(PLAT, 760, "max-banner")) + "],"
            + "\"splashConfigs\":[{\"adzCode\":\"HOTSPLASH\",\"adzType\":2,\"adzId\":\"s-bigo\",\"hotsplash\":1,"
            + "\"customParams\":{},\"adPlatDistribConfigs\":[" + String.format(PLAT, 154, "bigo-app,bigo-slot") + "]}]}";

    /**
     * Set by the first startGame call and never cleared, so the game Activity is started only once
     * for all tests of the class.
     */
    private static Activity game;

    /**
     * Wraps a platform list in one zone entry with timesLimit "0,0,0,0" and banRefreshTime 300.
     * Its type is the adzType; the configuration uses 1 for interstitial, 4 for video and 0 for
     * banner zones.
     */
    private static String zone(String code, int type, String id, String plats) {
        return "{\"adzCode\":\"" + code + "\",\"adzType\":" + type + ",\"adzId\":\"" + id + "\",\"timesLimit\":\"0,0,0,0\","
                + "\"banRefreshTime\":300,\"customParams\":{},\"adPlatDistribConfigs\":[" + plats + "]}";
    }

    @BeforeClass
    public static void startServers() throws Exception {
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
    }

    private static void startGame() {
        // JUnit guarantees no test order, so every test calls this method and only the first one
        // to run pays for the waits.
        if (game == null) {
            // the configuration's platforms start their networks' SDKs before the game starts
            AdapterTestSupport.waitFor(() -> "31".equals(AdSdkManager.getInstance().cfgVer));
            // All seven SDK managers must report init before the game starts, so the privacy
            // update below reaches a started instance of each SDK.
            AdapterTestSupport.waitFor(() -> MintegralSdkManager.getInstance().isInit() && UnityInitManager.getInstance().isInit()
                    && VungleSdkManager.getInstance().isInit() && MaticooSdkManager.getInstance().isInit()
                    && TradPlusSdkManager.getInstance().isInit() && FyberInitManager.getInstance().isInit()
                    && BidmachineInitManager.getInstance().isInit());
            game = AdapterTestSupport.startGame("31");
        }
    }

    @Test
    public void networkSdksStartFromTheAdConfigAndFollowThePrivacyState() {
        startGame();
        // Both flags read false before the age change, so the true values after the update show
        // that the update itself set them.
        assertFalse(VunglePrivacySettings.getCOPPAStatus());
        assertFalse(UnityAds.isNonBehavioral());

        // the user says he is under 13: every started SDK hears it
        SharedPreferencesUtil.getInstance().setString("age_value", "2");
        // The update reads the stored age_value; "2" is the value this test uses for a user under
        // 13.
        AdsManager.getInstance().updatePrivacyStates();

        assertTrue(MBridgeSDKFactory.getMBridgeSDK().getCoppaStatus());
        assertTrue(UnityAds.isNonBehavioral());
        assertTrue(VunglePrivacySettings.getCOPPAStatus());
        assertTrue(MaticooAds.isAgeRestrictedUser());
        assertTrue(TradPlusSdk.isCOPPAAgeRestrictedUser(UserAppHelper.getAppContext()));
        assertTrue(InneractiveAdManager.isCurrentAudienceCoppa());
        // Writes the stored age_value back to "1" once the checks are done.
        SharedPreferencesUtil.getInstance().setString("age_value", "1");
    }

    @Test
    public void videoAdaptersLoadShowAndReportTheReward() throws Exception {
        startGame();
        // Each row holds the adzCode, the adzId and the expected platformId as text; the zones are
        // handled one after another, each waiting for its own load.
        for (String[] zone : new String[][]{{"V_UNITY", "v-unity", "642"}, {"V_UNITY_INT", "v-unity-int", "244"},
                {"V_VUNGLE", "v-vungle", "111"}, {"V_MTG", "v-mtg", "241"}, {"V_MAX", "v-max", "760"}}) {
            VideoController video = (VideoController) AdSdkManager.getInstance().getController(zone[0]);
            AdapterTestSupport.waitFor(video::isLoaded);
            // ShowResult turns a failed show into an AssertionError naming the zone and the
            // reason.
            video.show(new ShowResult());

            JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && zone[1].equals(e.optString("adzId")));
            // The zone code is the assertion message, so a mismatch names the zone that showed the
            // wrong platform.
            assertEquals(zone[0], Integer.parseInt(zone[2]), show.getInt("platformId"));
            // the video played to its end: completed
            assertNotNull(zone[0], AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 16 && zone[1].equals(e.optString("adzId"))));
        }
    }

    @Test
    public void interstitialAdaptersLoadAndShow() throws Exception {
        startGame();
        // The rows have the same layout as in the video test; only I_MTG and I_UNITY are
        // exercised.
        for (String[] zone : new String[][]{{"I_MTG", "i-mtg", "661"}, {"I_UNITY", "i-unity", "642"}}) {
            InterstitialController inters = (InterstitialController) AdSdkManager.getInstance().getController(zone[0]);
            AdapterTestSupport.waitFor(inters::isLoaded);
            inters.show(new ShowResult());

            JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && zone[1].equals(e.optString("adzId")));
            assertEquals(zone[0], Integer.parseInt(zone[2]), show.getInt("platformId"));
        }
    }

    @Test
    public void bannerAdaptersShowInTheBannerRoot() throws Exception {
        startGame();
        for (String[] zone : new String[][]{{"B_MATICOO", "b-maticoo", "258"}, {"B_VUNGLE", "b-vungle", "111"}, {"B_TP", "b-tp", "744"},
                {"B_MAX", "b-max", "760"}}) {
            BannerController banner = (BannerController) AdSdkManager.getInstance().getController(zone[0]);
            AdapterTestSupport.waitFor(banner::isLoaded);
            // The banner show takes no callback, so its success is judged from the show report and
            // from isShow.
            banner.show();
            JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && zone[1].equals(e.optString("adzId")));
            assertEquals(zone[0], Integer.parseInt(zone[2]), show.getInt("platformId"));
            assertTrue(zone[0], banner.isShow());
            banner.hide();
        }
    }

    @Test
    public void bigoHotSplashShowsAndCloses() throws Exception {
        startGame();
        HotSplashController splash = (HotSplashController) AdSdkManager.getInstance().getController("HOTSPLASH");
        AdapterTestSupport.waitFor(splash::isLoaded);
        // The splash show also takes no callback; the upType 3 report for s-bigo is what proves it
        // rendered.
        splash.show();

        JSONObject show = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "s-bigo".equals(e.optString("adzId")));
        assertEquals(154, show.getInt("platformId"));
        // the splash ran to its end and closed: the zone loads the next one
        AdapterTestSupport.waitFor(splash::isLoaded);
    }

    /**
     * Show callback for the interstitial and video controllers: success is ignored because the
     * show report is checked instead.
     */
    private static final class ShowResult implements AdControllerListener.TryShowCallback {
        @Override
        public void onTryShowSuccess(String adzCode, double price, int platId, String placementId) {
        }

        @Override
        public void onTryShowFailed(String adzCode, String reason) {
            // The message carries the adzCode and the controller's reason, so a failure identifies
            // the zone.
            throw new AssertionError(adzCode + " did not show: " + reason);
        }
    }
}

