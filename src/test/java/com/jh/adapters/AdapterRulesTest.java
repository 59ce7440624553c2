/*
 * Exercises the ad adapter base classes through small subclasses whose callbacks append to an
 * events list, which count reads by prefix. TestInterstitial also keeps the last bid result, the
 * second price and whether a request was made. TestBanner exposes addAdView, and TestInit counts
 * SDK starts and drives the init success and failure paths by hand. platConfig and zone build the
 * plat and zone configuration the adapters take, and setUp gives each test a fresh activity and an
 * empty events list.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.jh.view.NativeAdContainer;
import com.utils.AdsBidType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig;
import config.AdPlatConfig3;
import config.InterstitialAdConfig;
import listeners.AdCallback;
import listeners.AdEventSink;

/**
 * The rules the adapters rest on: bid prices against the floor, one close per show, the fail
 * limit, late fills, the SDK init queue, the AdMob sub-unit of a fill, the banner view's root and
 * the native ad layout.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events.clear();
    }

    @Test
    public void aBidUnderTheFloorLosesAtOnceAndOneAboveItStands() {
        TestInterstitial adapter = new TestInterstitial(activity, platConfig(0));
        // With C2S bidding and a 0.5 floor, a 0.3 bid loses at once. The price becomes 0, and
        // receiveBidResult gets isWin false with a second price from 0.5 to 0.51, the floor or
        // just above it.
        adapter.setBiddingType(AdsBidType.C2S);
        adapter.setFloorPrice(0.5);

        adapter.notifyBidPrice(0.3);
        assertEquals(0.0, adapter.getAdPrice(), 0);
        assertEquals(Boolean.FALSE, adapter.bidResult);
        assertTrue(adapter.secondPrice >= 0.5 && adapter.secondPrice <= 0.51);

        // Reset so the next asserts show whether the 0.8 bid triggers a result; it doesn't,
        // because 0.8 clears the floor and stays as the price.
        adapter.bidResult = null;
        adapter.notifyBidPrice(0.8);
        assertEquals(0.8, adapter.getAdPrice(), 0);
        assertEquals(null, adapter.bidResult);
        // Both bids reached onBidPrice, the losing one too.
        assertEquals(2, count("bid"));
    }

    @Test
    public void aShowIsClosedOnceAndAShowFollowingItClosesAgain() {
        TestInterstitial adapter = new TestInterstitial(activity, platConfig(0));
        // The second close with no show in between is ignored, and a new show allows exactly one
        // more close.
        adapter.notifyShowAd();
        adapter.notifyCloseAd();
        adapter.notifyCloseAd();
        assertEquals(1, count("close"));
        adapter.notifyShowAd();
        adapter.notifyCloseAd();
        assertEquals(2, count("close"));
    }

    @Test
    public void pastTheFailLimitNoRequestIsMade() {
        // With maxReqFailTimes 1 and two recorded failures, the adapter is in the failed state,
        // and startLoadInters doesn't reach startRequestAd.
        TestInterstitial adapter = new TestInterstitial(activity, platConfig(1));
        adapter.setLoadFail("fail");
        adapter.setLoadFail("fail");
        adapter.startLoadInters();
        assertTrue(adapter.getStateFail());
        assertFalse(adapter.requested);
    }

    @Test
    public void aFillAfterTheRequestTimeIsToldAtOnceAsALateFill() {
        TestInterstitial adapter = new TestInterstitial(activity, platConfig(0));
        // A fill arriving after the request time is reported as loaded right away and flagged
        // isTimeOutSuccess.
        adapter.notifyWFRequestAdSuccessWithTimeOut();
        assertEquals(1, count("loaded"));
        assertTrue(adapter.isTimeOutSuccess);
        // Traced values: (0, 0, true) gives 2 for the late fill; with the flag false, (168, 1)
        // gives 1 and (0, 1) gives 0.
        assertEquals(2, MaxAdHelper.getShowType(0, 0, adapter.isTimeOutSuccess));
        assertEquals(1, MaxAdHelper.getShowType(168, 1, false));
        assertEquals(0, MaxAdHelper.getShowType(0, 1, false));
    }

    @Test
    public void initCallbacksWaitForTheSdkAndAFailedInitIsTriedAgain() {
        TestInit manager = new TestInit();
        // The second initSDK while the first is pending doesn't start the SDK again, and the first
        // call's app id is the one kept.
        manager.initSDK(activity, "app-1", callback("a"));
        manager.initSDK(activity, "app-2", callback("b"));
        assertEquals(1, manager.starts);
        assertEquals("app-1", manager.firstId());
        // One failure is reported to both queued callbacks, a and b.
        manager.fail();
        assertEquals(2, count("fail"));

        // After a failure, the next initSDK starts the SDK again.
        manager.initSDK(activity, "app-1", callback("c"));
        assertEquals(2, manager.starts);
        // Success answers the queued callback c; once initialized, d is answered at once with no
        // new start.
        manager.succeed();
        assertTrue(manager.isInit());
        manager.initSDK(activity, "app-1", callback("d"));
        assertEquals(2, manager.starts);
        assertTrue(events.contains("init c") && events.contains("init d"));
    }

    @Test
    public void theAdmobSubUnitIsTheLoadedAdmobUnitWithoutItsSuffix() {
        Bundle credentials = new Bundle();
        // The loaded adapter's pubid minus its "/cak=xyz" part is expected:
        // "ca-app-pub-1/222/cak=xyz" gives "ca-app-pub-1/222".
        credentials.putString("pubid", "ca-app-pub-1/222/cak=xyz");
        String admob = "com.google.ads.mediation.admob.AdMobAdapter";
        ResponseInfo fromAdmob = new ResponseInfo("r1", admob, new AdapterResponseInfo(admob, credentials, null, 10));
        assertEquals("ca-app-pub-1/222", AdapterInitManager.getInstance().getSubAdmobPid(fromAdmob));

        // The same credentials under another adapter class give "", so the sub-unit is read only
        // from an AdMob fill.
        String other = "com.google.ads.mediation.unity.UnityAdapter";
        ResponseInfo fromOther = new ResponseInfo("r2", other, new AdapterResponseInfo(other, credentials, null, 10));
        assertEquals("", AdapterInitManager.getInstance().getSubAdmobPid(fromOther));
    }

    @Test
    public void aBannerViewMovesToTheNewRootView() {
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        TestBanner banner = new TestBanner(first, activity);
        View adView = new View(activity);
        banner.show(adView);
        assertSame(first, adView.getParent());

        // switchRootView takes the ad view out of the old root and adds it to the new one, leaving
        // the old root empty.
        banner.switchRootView(second);
        assertSame(second, adView.getParent());
        assertEquals(0, first.getChildCount());
    }

    @Test
    public void aNativeAdIsLaidOutInTheRootAndItsCloseButtonClosesIt() {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        RelativeLayout adLayout = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        TextView action = new TextView(activity);
        // The builder takes the ad layout and the title and action views, and render puts the
        // layout into root.
        NativeAdContainer container = new NativeAdContainer.NativeAdContainerBuilder()
                .setNativeAdLayout(adLayout).setTitleView(title).setActionView(action).build();

        final List<View> clickViews = new ArrayList<>();
        container.render(activity, new NativeAdContainer.RenderConfig(), new NativeAdContainer.RenderCallback() {
            @Override
            public void close() {
                events.add("native close");
            }

            @Override
            public void onRenderFailure() {
                events.add("native failure");
            }

            @Override
            public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder) {
                clickViews.addAll(builder.getClickView());
            }
        }, root);

        assertSame(root, adLayout.getParent());
        // Both views are shown, and both come back through onRenderSuccess as click views.
        assertTrue(title.isShown() && action.isShown());
        assertEquals(2, clickViews.size());
        // The close button is the last child of the ad layout; clicking it calls close once and
        // removes the layout from root.
        View close = adLayout.getChildAt(adLayout.getChildCount() - 1);
        close.performClick();
        assertEquals(1, count("native close"));
        assertEquals(0, root.getChildCount());
    }

    /**
     * Counts events that start with the prefix; for example, "bid 0.8" counts for "bid".
     */
    private int count(String prefix) {
        int n = 0;
        for (String e : events) {
            if (e.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Only maxReqFailTimes varies between tests; the other settings are fixed.
     */
    private static AdPlatConfig platConfig(int maxReqFailTimes) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 760;
        plat.adIdVals = "unit";
        plat.timesLimit = "0,0,0,0";
        plat.percent = 1;
        plat.maxReqFailTimes = maxReqFailTimes;
        plat.customParams = new HashMap<>();
        return plat;
    }

    private static <T extends config.AdzConfig3> T zone(T zone, int adzType) {
        // adzType 0 gets the code "BANNER", and any other type gets "INTERSTITAL", spelled as
        // written.
        zone.adzCode = adzType == 0 ? "BANNER" : "INTERSTITAL";
        zone.adzType = adzType;
        zone.adzId = "z1";
        zone.timesLimit = "0,0,0,0";
        zone.customParams = new HashMap<>();
        return zone;
    }

    private AdapterBase.InitCallback callback(final String name) {
        return new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                events.add("init " + name);
            }

            @Override
            public void onInitFail(Object error) {
                events.add("fail " + name);
            }
        };
    }

    /**
     * Records the bid result and second price before passing them on, and whether a request
     * reached startRequestAd; isLoaded always answers false.
     */
    private final class TestInterstitial extends BaseInterstitialAdapter {
        Boolean bidResult;
        double secondPrice;
        boolean requested;

        TestInterstitial(Context ctx, AdPlatConfig plat) {
            super(ctx, zone(new InterstitialAdConfig(), 1), plat, new AdCallback() {
                @Override
                public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
                    events.add("loaded");
                }

                @Override
                public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error) {
                    events.add("failed " + error);
                }

                @Override
                public void onShowAd(BaseInterstitialAdapter adapter) {
                    events.add("show");
                }

                @Override
                public void onClickAd(BaseInterstitialAdapter adapter) {
                    events.add("click");
                }

                @Override
                public void onCloseAd(BaseInterstitialAdapter adapter) {
                    events.add("close");
                }

                @Override
                public void onBidPrice(BaseInterstitialAdapter adapter) {
                    events.add("bid " + adapter.getAdPrice());
                }
            });
        }

        @Override
        public boolean startRequestAd() {
            requested = true;
            return true;
        }

        @Override
        public void startShowAd() {
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void onFinishClearCache() {
        }

        @Override
        public void receiveBidResult(boolean isWin, double price, String failUrl, Map<String, Object> extra) {
            bidResult = isWin;
            secondPrice = price;
            super.receiveBidResult(isWin, price, failUrl, extra);
        }
    }

    private final class TestBanner extends BaseBannerAdapter {
        TestBanner(FrameLayout root, Context ctx) {
            // No event sink is passed, since the banner test only checks which root holds the
            // view.
            super(root, ctx, zone(new AdPlatConfig3(), 0), platConfig(0), (AdEventSink) null);
        }

        void show(View adView) {
            addAdView(adView);
        }

        @Override
        public boolean startRequestAd() {
            return true;
        }

        @Override
        public void startShowAd() {
        }

        @Override
        public void onFinishClearCache() {
        }
    }

    /**
     * starts counts calls to initPlatforSDK, and succeed and fail call the base class's
     * OnInitSuccess and OnInitFaile, which answer the queued callbacks.
     */
    private static final class TestInit extends AdapterBase {
        int starts;

        @Override
        public void initPlatforSDK(Context context) {
            starts++;
        }

        String firstId() {
            // FIRSTID holds the app id that the base class kept from the first initSDK call.
            return FIRSTID;
        }

        void succeed() {
            OnInitSuccess("");
        }

        void fail() {
            OnInitFaile("error");
        }
    }
}
