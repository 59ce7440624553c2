package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.controllers.AdController;
import com.ads.controllers.BannerController;
import com.ads.controllers.InterstitialController;
import com.ads.controllers.VideoController;
import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.advanta.AdVantaAdapter;
import com.google.ads.mediation.priceprobe.AdmobPriceProbeAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;
import com.jh.view.RenderedAdView;
import com.raltevex.sdk.AdSdkManager;
import com.vungle.mediation.VungleAdapter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig3;
import listeners.AdControllerListener;

/**
 * The AdMob adapters as the app creates them from its ad configuration: waterfall (108) and C2S
 * (337) rewarded videos and interstitials, the AdMob banner and the TradPlus native banner load on
 * their stand-ins, show and report; the AdMob request factory builds each request's extras and
 * reports the AdMob sub-units of a mediation chain.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdaptersTest {

    /**
     * Waterfall platform template with slots for the platform id and the unit ids. Price 0.01 and
     * rate 1 are the same for every zone.
     */
    private static final String PLAT = "{\"platId\":%d,\"adIdVals\":\"%s\",\"price\":0.01,\"rate\":1,\"customParams\":{}}";
    /**
     * C2S bid template with slots for the unit, the floor price and the raw body of customParams.
     * Callers pass JSON fragments, which are inserted unquoted.
     */
    private static final String BID = "{\"platformId\":337,\"adIdVals\":\"%s\",\"floorPrice\":%s,\"customParams\":{%s}}";
    /**
     * cfgVer 34 is the version startGame waits for. Each zone's adzType follows its list: 4 in
     * videoConfigs, 1 in intersConfigs, 0 in bannerConfigs. INTERSTITAL is a union zone without a
     * platform list, and its childConfigs entry maps the sub-unit pub-1/sub-a under platform 108
     * to platform 801. The sub-unit test expects 801 in the fill report.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app34\",\"cfgVer\":\"34\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":["
            + zone("V_ADMOB", 4, "v-admob", 0, "", "adPlatDistribConfigs", String.format(PLAT, 108, "pub-1/video")) + ","
            // the C2S video bids what the price probe estimates: the highest listed price, 2.0
            + zone("V_ADMOB_C2S", 4, "v-c2s", 777, "\"AdmobScalePrice\":\"1\"", "bidPlatVirIds",
            String.format(BID, "pub-1/c2s-video", "0", "\"ads_waterfall_price\":\"1500,2000\"")) + "],"
            + "\"intersConfigs\":["
            + zone("I_ADMOB", 1, "i-admob", 0, "", "adPlatDistribConfigs", String.format(PLAT, 108, "pub-1/inter")) + ","
            + zone("I_ADMOB_C2S", 1, "i-c2s", 777, "", "bidPlatVirIds", String.format(BID, "pub-1/c2s-inter", "0.5", "")) + ","
            + "{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"adzId\":\"i-union\",\"adzUnionType\":1,"
            + "\"adzUnionIdVals\":\"pub-1/main\",\"customParams\":{}}],"
            + "\"bannerConfigs\":["
            + zone("B_ADMOB", 0, "b-admob", 0, "", "adPlatDistribConfigs", String.format(PLAT, 108, "pub-1/banner")) + ","
            + zone("B_TP_NATIVE", 0, "b-tp-native", 0, "", "adPlatDistribConfigs", String.format(PLAT, 885, "tp-app,tp-native")) + "],"
            + "\"childConfigs\":[{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"adzId\":\"i-union\",\"adzUnionType\":1,"
            + "\"platformId\":801,\"pPlatId\":108,\"adzPlat\":3,\"virId\":\"pub-1/sub-a\"}]}";

    /**
     * Null until the first test that runs calls startGame, then shared by every later test in the
     * class.
     */
    private static Activity game;

    /**
     * Builds one zone object. For example, zone("I_ADMOB", 1, "i-admob", 0, "",
     * "adPlatDistribConfigs", p) gives
     * {"adzCode":"I_ADMOB","adzType":1,...,"customParams":{},"adPlatDistribConfigs":[p]}. Params
     * and plats are inserted as raw JSON.
     */
    private static String zone(String code, int type, String id, int rule, String params, String platsKey, String plats) {
        return "{\"adzCode\":\"" + code + "\",\"adzType\":" + type + ",\"adzId\":\"" + id + "\",\"reqOpzRule\":" + rule
                + ",\"bidTimeOut\":5,\"timesLimit\":\"0,0,0,0\",\"banRefreshTime\":300,\"customParams\":{" + params + "},\""
                + platsKey + "\":[" + plats + "]}";
    }

    @BeforeClass
    public static void startServers() throws Exception {
        AdapterTestSupport.startServers(AD_CONFIG);
    }

    @AfterClass
    public static void stopServers() {
        AdapterTestSupport.stopServers();
    }

    /**
     * JUnit fixes no test order, so every test calls this. Only the first call starts the game and
     * waits for all six zones, because first loads must end inside the test that started the game.
     */
    private static void startGame() {
        if (game == null) {
            game = AdapterTestSupport.startGame("34");
            AdapterTestSupport.awaitLoads("V_ADMOB", "V_ADMOB_C2S", "I_ADMOB", "I_ADMOB_C2S", "B_ADMOB", "B_TP_NATIVE");
        }
    }

    @Test
    public void rewardedVideosOfWaterfallAndC2SLoadShowAndReward() throws Exception {
        startGame();
        VideoController video = (VideoController) AdSdkManager.getInstance().getController("V_ADMOB");
        AdapterTestSupport.waitFor(video::isLoaded);
        video.show(new ShowResult());
        // The show report (upType 3) must name the waterfall AdMob platform 108.
        assertEquals(108, AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "v-admob".equals(e.optString("adzId")))
                .getInt("platformId"));
        // the stand-in plays the ad to its end: the reward is completed
        assertNotNull(AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 16 && "v-admob".equals(e.optString("adzId"))));

        AdController c2s = (AdController) AdSdkManager.getInstance().getController("V_ADMOB_C2S");
        AdapterTestSupport.waitFor(c2s::isLoaded);
        assertEquals(2.0, c2s.getCacheBestPrice(), 1e-9);
        // Goes through the helper so a failed show fails the test rather than being ignored.
        show(c2s);
        // The C2S zone's show is reported under the bidding platform 337, not 108.
        assertEquals(337, AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "v-c2s".equals(e.optString("adzId")))
                .getInt("platformId"));
        assertNotNull(AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 16 && "v-c2s".equals(e.optString("adzId"))));
    }

    @Test
    public void interstitialsOfWaterfallAndC2SLoadAndShow() throws Exception {
        startGame();
        InterstitialController inters = (InterstitialController) AdSdkManager.getInstance().getController("I_ADMOB");
        AdapterTestSupport.waitFor(inters::isLoaded);
        // ShowResult turns a failed try-show into an assertion error, naming the zone and the
        // reason.
        inters.show(new ShowResult());
        assertEquals(108, AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "i-admob".equals(e.optString("adzId")))
                .getInt("platformId"));

        AdController c2s = (AdController) AdSdkManager.getInstance().getController("I_ADMOB_C2S");
        AdapterTestSupport.waitFor(c2s::isLoaded);
        // no price probe configured: the C2S bid is the floor price
        assertEquals(0.5, c2s.getCacheBestPrice(), 1e-9);
        show(c2s);
        assertEquals(337, AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "i-c2s".equals(e.optString("adzId")))
                .getInt("platformId"));
    }

    @Test
    public void admobBannerAndTradPlusNativeBannerShowInTheBannerRoot() throws Exception {
        startGame();
        BannerController admob = (BannerController) AdSdkManager.getInstance().getController("B_ADMOB");
        AdapterTestSupport.waitFor(admob::isLoaded);
        admob.show();
        assertEquals(108, AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "b-admob".equals(e.optString("adzId")))
                .getInt("platformId"));
        // Checks the controller's own shown state as well as the report.
        assertTrue(admob.isShow());
        admob.hide();

        BannerController tradPlus = (BannerController) AdSdkManager.getInstance().getController("B_TP_NATIVE");
        AdapterTestSupport.waitFor(tradPlus::isLoaded);
        tradPlus.show();
        // The TradPlus native banner reports its own platform, 885.
        assertEquals(885, AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 3 && "b-tp-native".equals(e.optString("adzId")))
                .getInt("platformId"));
        // the native ad is drawn as the app's own view, with the network's title and call to action
        RenderedAdView rendered = find(game.getWindow().getDecorView());
        assertNotNull(rendered);
        assertEquals("TradPlus", rendered.getTitleView().getText().toString());
        assertEquals("Install", rendered.getCallToActionView().getText().toString());
        // a click on the call to action is the ad's click
        rendered.getCallToActionView().performClick();
        // upType 4 is the report that follows the click.
        assertNotNull(AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 4 && "b-tp-native".equals(e.optString("adzId"))));
        tradPlus.hide();
    }

    @Test
    public void requestsCarryConsentUnionIdAndPriceProbeExtras() {
        startGame();
        AdzConfig3 zone = AdSdkManager.getInstance().getAdsConfig("V_ADMOB_C2S");
        // A fresh AdPlatConfig carries no probe prices, which is why the estimate at the end is
        // null.
        AdPlatConfig plat = new AdPlatConfig();
        AdmobManager manager = AdmobManager.getInstance();
        Map<String, String> targeting = new HashMap<>();
        targeting.put("KEY", "T1");
        targeting.put("EMPTY", "");

        // a user in the EEA who gave no consent gets non-personalised ads
        SharedPreferencesUtil.setBooleanWithTag("module_gdpr_ump", "ump_is_eur", true);
        SharedPreferencesUtil.setBooleanWithTag("module_gdpr_ump", "ump_user_consent", false);
        // The probe extras are built once and passed into the request, so the identity checks
        // below can compare against this very Bundle.
        Bundle probe = manager.createPriceProbeExtras("pub-1/c2s-video", zone, plat);
        // The union id carries a "#3" suffix, and the assertions below show it reaches the
        // adapters unchanged.
        AdRequest request = manager.getRequestWithBundle(UserAppHelper.getAppContext(), null, zone, "pub-1/c2s-video#3",
                targeting, probe);
        // With the EEA flag on and consent off, the AdMob extras carry npa "1".
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        SharedPreferencesUtil.setBooleanWithTag("module_gdpr_ump", "ump_user_consent", true);
        // Once consent is given, a plain request built by getRequest carries no npa at all.
        assertNull(manager.getRequest(UserAppHelper.getAppContext(), null, "u").getNetworkExtrasBundle(AdMobAdapter.class)
                .getString("npa"));
        // The EEA flag is switched back off so later tests build requests as for users outside the
        // EEA. Consent is left on.
        SharedPreferencesUtil.setBooleanWithTag("module_gdpr_ump", "ump_is_eur", false);

        // the mediation adapters and custom events learn the unit the request was made for
        assertEquals("pub-1/c2s-video#3", request.getNetworkExtrasBundle(VungleAdapter.class).getString("admobUnionId"));
        assertEquals("pub-1/c2s-video#3", request.getCustomEventExtrasBundle(AdVantaAdapter.class).getString("admobUnionId"));
        // Bundle does not override equals, so these checks pass only if the very same probe Bundle
        // was attached, both as network extras and as custom-event extras.
        assertEquals(probe, request.getNetworkExtrasBundle(AdmobPriceProbeAdapter.class));
        assertEquals(probe, request.getCustomEventExtrasBundle(AdmobPriceProbeAdapter.class));
        // an empty targeting value is dropped
        assertEquals("{KEY=T1}", request.getCustomTargeting().toString());
        // the platform has no probe prices: the probe of this request estimates nothing
        assertNull(manager.getPriceProbeEstimate(probe));
    }

    @Test
    public void subUnitsOfTheMediationChainAreReportedButNeverTheRequestingUnit() throws Exception {
        // Three mediation responses in turn. The first fails for sub-a under the plain main id.
        // The second is the main unit itself under "pub-1/main#2". The third fills for sub-a with
        // a "/cak=k1" suffix.
        startGame();
        AdmobManager manager = AdmobManager.getInstance();
        // a sub-unit that failed: its request is reported, no fill
        manager.reportSubAdmobRequest(response("pub-1/sub-a", new AdError(3, "No fill.", "x")), "pub-1/main");
        // the requesting unit itself (under a second request's "#" id) is not a sub-unit
        manager.reportSubAdmobRequest(response("pub-1/main", null), "pub-1/main#2");
        // a sub-unit that filled, named with its "/cak=" suffix: request and fill under its bare id
        manager.reportSubAdmobRequest(response("pub-1/sub-a/cak=k1", null), "pub-1/main#2");

        // The fill is found under the bare id pub-1/sub-a, so the "/cak=" suffix was cut, and
        // platform 801 comes from childConfigs.
        JSONObject fill = AdapterTestSupport.awaitReport(e -> e.optInt("upType") == 2 && "pub-1/sub-a".equals(e.optString("adIdVals")));
        assertEquals(801, fill.getInt("platformId"));
        // Two request reports: one from the failed sub-a response, one from the filled one. The
        // main unit's own response adds none.
        assertEquals(2, AdapterTestSupport.count(e -> e.optInt("upType") == 1 && "pub-1/sub-a".equals(e.optString("adIdVals"))));
        // Only the third response filled, so exactly one fill report exists.
        assertEquals(1, AdapterTestSupport.count(e -> e.optInt("upType") == 2 && "pub-1/sub-a".equals(e.optString("adIdVals"))));
        // A response from the requesting unit gives RESPONSE without an error, REQUEST with one,
        // and NO_REQUEST when the response came from another unit.
        assertEquals(AdmobManager.MainResponse.RESPONSE, manager.getContainMainResponse(response("pub-1/main", null), "pub-1/main"));
        assertEquals(AdmobManager.MainResponse.REQUEST,
                manager.getContainMainResponse(response("pub-1/main", new AdError(0, "Internal error.", "x")), "pub-1/main"));
        assertEquals(AdmobManager.MainResponse.NO_REQUEST, manager.getContainMainResponse(response("pub-1/sub-a", null), "pub-1/main"));
    }

    /**
     * Builds a response whose single adapter entry has credentials with "pubid" set to the given
     * unit and the given error. A null error stands for a fill.
     */
    private static ResponseInfo response(String pubId, AdError error) {
        Bundle credentials = new Bundle();
        credentials.putString("pubid", pubId);
        return new ResponseInfo("r1", StandInAds.ADMOB_ADAPTER,
                new AdapterResponseInfo(StandInAds.ADMOB_ADAPTER, credentials, error, 12));
    }

    /**
     * Depth-first search that returns the first RenderedAdView in the view tree, or null if there
     * is none.
     */
    private static RenderedAdView find(View view) {
        if (view instanceof RenderedAdView) {
            return (RenderedAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RenderedAdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Ignores success and fails the test from inside the callback when the show fails.
     */
    private static void show(AdController controller) {
        controller.show(new AdController.ShowCallback() {
            @Override
            public void onAdSuccessShow(double estimatedECPM) {
            }

            @Override
            public void onAdFailedToShow(String error) {
                throw new AssertionError(error);
            }
        });
    }

    /**
     * Try-show callback used for the waterfall video and interstitial: success is ignored, failure
     * ends the test with the zone and reason.
     */
    private static final class ShowResult implements AdControllerListener.TryShowCallback {
        @Override
        public void onTryShowSuccess(String adzCode, double price, int platId, String placementId) {
        }

        @Override
        public void onTryShowFailed(String adzCode, String reason) {
            throw new AssertionError(adzCode + " did not show: " + reason);
        }
    }
}
