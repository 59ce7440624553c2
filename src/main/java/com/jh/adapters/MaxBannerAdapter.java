/*
 * Loads and shows an AppLovin MAX banner for one placement and turns its callbacks into the shared
 * adapter reports. startRequestAd reads the unit id and makes sure the AppLovin SDK is started. It
 * then either reloads the existing MaxAdView for the same unit or builds a new one with anchored
 * adaptive sizing and attaches review, ad and revenue listeners. The load callback resolves the
 * serving network into a child placement and virtual ids, sets the price and report parameters,
 * and notifies success; startShowAd then adds the view on the UI thread. Revenue goes through
 * reportAdsRevenue, and VallaNia revenue is held in maxRevenueAd until the display callback has
 * also come.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.report.AdReportManager2;
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.OnlineParams;
import com.ads.utils.PurchaseReporter;

import app.bridge.AdEventTracker;

import java.util.HashMap;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import listeners.AdEventSink;

public class MaxBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Virtual ids looked up from the child placement in onAdLoaded; null until the first fill.
     */
    private AdNetworkConfig mVirIds = null;
    /**
     * Price of the current fill from MaxAd.getRevenue, possibly raised to the floor by
     * isErrorMetaPrice; reset to 0 at each request and returned by getSDKPrice.
     */
    private double ecpm = 0;
    /**
     * Network name of the last fill; it also selects the bottom-margin case in showBannerView and
     * the floor rule in isErrorMetaPrice.
     */
    private String mBannerLoadName = "";
    /**
     * Unit id of the current MaxAdView; a request with the same id reuses the view instead of
     * building a new one.
     */
    private String mPid;
    /**
     * Banner height in pixels, computed when the view is built and reused for the layout params on
     * every show.
     */
    private int mBannerHeight;
    /**
     * Holds the fill's network name only when the price was treated as faulty or zero; otherwise
     * it stays empty, and getAdNetworkName returns it as is.
     */
    private String adNetWorkName = "";
    private MaxAdView bannerAdView;
    /**
     * True once the first loaded or failed callback of the current request has been handled, so
     * later ones are ignored until startRequestAd resets it.
     */
    private boolean isLoadBack;
    /**
     * Held so a VallaNia revenue that arrives before the display callback can still be reported
     * once the banner is shown.
     */
    private MaxAd maxRevenueAd = null;
    /**
     * Compared case-sensitively through TextUtils.equals to decide whether revenue must wait for
     * the display callback.
     */
    private String VallaNiaNetWorkName = "VallaNia";
    /**
     * 用于上报Api广告显示
     */
    private String childPlacementId;
    /**
     * The unwrapped listener, kept so ensureBannerMonitored can register it with AdManager again
     * on a reused view.
     */
    private MaxAdViewAdListener maxBannerOriginListener;
    /**
     * Extra report fields for the current fill, cleared at the start of each request and filled by
     * setBidPlatformId or setWFPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig3 adzConfig, AdPlatConfig adPlatConfig, AdEventSink eventSink) {
        super(rootView, ctx, adzConfig, adPlatConfig, eventSink);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // The context is cast to Activity here and in startRequestAd, so it must be an Activity;
        // nothing is shown once that Activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding prices are saved on the calling thread before the view is added on the UI
        // thread.
        AdReportManager2.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    @Override
    public void reportJhAdvPrice() {
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        // The flag is cleared before reporting, so the revenue and display paths together report
        // one VallaNia revenue only once. Other networks are reported directly from the revenue
        // listener.
        MaxAd maxAd = maxRevenueAd;
        if (!isSdkRevenueCallback() || maxAd == null) {
            return;
        }
        setSdkRevenueCallback(false);
        // Ads from other networks stored in maxRevenueAd are not reported here, because they were
        // already reported when their revenue arrived.
        if (TextUtils.equals(maxAd.getNetworkName(), VallaNiaNetWorkName)) {
            reportAdsRevenue(maxAd);
        }
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }


    @Override
    public boolean startRequestAd() {
        // Fields from the previous fill must not carry over into this request.
        extraReportParameter.clear();
        String pid;
        // Only the first comma-separated entry is used, so "abc,def" gives pid "abc". The input
        // "," splits into an empty array and fails the length check, while "" gives one empty
        // entry that fails the isEmpty check.
        String[] sz = adPlatConfig.adIdVals.split(",");
        if (sz.length < 1)
            return false;

        pid = sz[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) return false;

        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        // If the manager refuses to start at request time, the request fails without touching the
        // SDK.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }

        // When the SDK is not started yet, this request only starts it and reports failure; a
        // later request can go on once isInit is true.
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        // Per-request state is reset before loading so the callbacks of this load start from fresh
        // values.
        setCreativeId("");
        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";
        // With the same unit id and an existing view, the view is unregistered, given the current
        // floor, re-registered if needed and reloaded, keeping its listeners.
        if (bannerAdView != null && TextUtils.equals(pid, this.mPid)) {
            AdManager.getInstance().removeBannerAd(bannerAdView);
            backFloorPriceToMax(bannerAdView);
            ensureBannerMonitored();
            bannerAdView.loadAd();
        } else {


            int height;
            MaxAdViewConfiguration adViewConfiguration;

            mPid = pid;
            // In portrait the adaptive height is taken from the Activity's width. Otherwise the
            // banner is fixed at 360 dp wide and its height is computed for that width, matching
            // the widths used in showBannerView.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                height = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
                adViewConfiguration = MaxAdViewConfiguration.builder()
                        .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                        .build();

            } else {
                height = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
                adViewConfiguration = MaxAdViewConfiguration.builder()
                        .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                        .setAdaptiveWidth(360)
                        .build();
            }
            // The adaptive height is in dp and is converted to pixels; for example, 50 dp at
            // density 2.0 gives 100 px.
            mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, height);

            bannerAdView = new MaxAdView(pid, adViewConfiguration);
            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    log("creativeId:" + s);
                    // This creative id is sent with price reports and serves as the SDK creative
                    // id for main-network revenue.
                    setCreativeId(s);
                }
            });
            maxBannerOriginListener = new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    log(" Banner onAdCollapsed : ");

                }

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    log(" Banner onAdLoaded : ");
                    // Every load callback is tracked, but only the first one per request goes on
                    // to pricing and notifying.
                    AdEventTracker.getInstance().trackAd(ad);
                    if (isLoadBack)
                        return;
                    isLoadBack = true;
                    if (ad.getNetworkName() != null) {
                        mBannerLoadName = ad.getNetworkName();
                    }

                    // The child placement comes from the serving network and its placement, and
                    // the virtual ids are looked up by it; both feed the price bean, the platform
                    // ids and the API show report.
                    childPlacementId = ChildParamUtils.getInstance().getMaxBiddingReportPid(mBannerLoadName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
                    mVirIds = ChildParamUtils.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                    ecpm = ad.getRevenue();
                    // isErrorMetaPrice is evaluated first, so its floor adjustment runs even when
                    // the price is zero. For example, a fill from the named network at 0.8 with a
                    // floor of 1.2 makes ecpm 1.2, while the filled-value event still carries the
                    // raw 0.8.
                    if (isErrorMetaPrice() || ecpm <= 0) {
                        reportFilledValueEvent(mBannerLoadName, childPlacementId, ad.getRevenue());
                        adNetWorkName = mBannerLoadName;
                    }
                    MaxPriceBean maxPriceBean;
                    // Bidding passes the price with the success notice and sends a union bid
                    // success report; waterfall notifies without a price.
                    if (isBidding()) {
                        // Fills extraReportParameter and the report flags before the fill platform
                        // id is bound to the view.
                        setBidPlatformId(mBannerLoadName);
                        AdManager.getInstance().bindFillPlatformId(bannerAdView, getFillPlatformId());
                        maxPriceBean = getMaxPriceBean(ad, mVirIds, ad.getRevenue());
                        setMaxPriceMessage(maxPriceBean);
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                    } else {
                        setWFPlatformId(mBannerLoadName);
                        AdManager.getInstance().bindFillPlatformId(bannerAdView, getFillPlatformId());
                        maxPriceBean = getMaxPriceBean(ad, mVirIds, ad.getRevenue());
                        setMaxPriceMessage(maxPriceBean);
                        notifyRequestAdSuccess();
                    }

                    // Sent in both modes, using the platform taken from the price bean.
                    reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);


                }


                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                    // As in onAdLoaded, only the first result per request counts.
                    if (isLoadBack) {
                        return;
                    }
                    isLoadBack = true;
                    // In waterfall mode a failed load sends the request report here. For fills,
                    // setWFPlatformId sends it, and only for the main or exchange network.
                    if (!isBidding()) {
                        reportRequestAd();
                    }
                    notifyRequestAdFail(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    log(" Banner onAdDisplayed : ");
                    AdEventTracker.getInstance().trackAd(ad);
                    // The show flag is set first so that reportJhAdvPrice can release a deferred
                    // VallaNia revenue.
                    setSdkShowCallback(true);
                    reportJhAdvPrice();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log(" Banner onAdHidden : " );
                    AdEventTracker.getInstance().trackAd(ad);
                    // Close and click events are passed on without the first-callback guard.
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    log(" Banner onAdClicked : ");
                    AdEventTracker.getInstance().trackAd(ad);
                    notifyClickAd();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdEventTracker.getInstance().trackAd(ad);
                    log(" Banner onAdDisplayFailed : ");
                    // The show failure is flagged as main-platform when the network is the MAX
                    // main or exchange network.
                    setShowFailMainPlat(MediationNetworkNames.isMaxApplovin(ad.getNetworkName()) || MediationNetworkNames.isMaxApplovinExchange(ad.getNetworkName()));
                    notifyShowAdError(error.getCode(), error.getMessage());
                }
            };
            AdManager.getInstance().bindUnionAd(mPid, bannerAdView);
            // The view listens through the listener returned by AdManager.addMaxBanner, which
            // receives the original listener.
            bannerAdView.setListener(AdManager.getInstance().addMaxBanner(bannerAdView, maxBannerOriginListener, adzConfig, null));
            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(@NonNull MaxAd ad) {
                    AdEventTracker.getInstance().trackAd(ad);
                    log("onAdRevenuePaid " + ad);
                    // Runs 2000 ms after the callback. VallaNia revenue is reported only if the
                    // display callback has already come. Otherwise onAdDisplayed reports it later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag and the ad are stored for every network; for networks other
                            // than VallaNia, reportAdsRevenue clears the flag again straight away.
                            setSdkRevenueCallback(true);
                            maxRevenueAd = ad;
                            if (ad != null) {
                                //VallaNia 需等展示回调后再上报价格
                                if (TextUtils.equals(ad.getNetworkName(), VallaNiaNetWorkName)) {
                                    if (isSdkShowCallback()) {
                                        reportJhAdvPrice();
                                    }
                                } else {
                                    log("缓存平台非Zmaticoo 直接上报价格新事件");
                                    reportAdsRevenue(ad);
                                }
                            }
                        }

                    }, 2000);

                }
            });
            // Marks the view as adaptive, matching the anchored configuration built above.
            bannerAdView.setExtraParameter("adaptive_banner", "true");
            // The floor is set before every loadAd, on both the new-view path and the reuse path.
            backFloorPriceToMax(bannerAdView);
            bannerAdView.loadAd();
        }

        // Auto refresh is stopped after loading, so the view reloads only when startRequestAd runs
        // again.
        stopBannerRefresh();
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        setRotaRequestTime();
        return true;
    }

    /**
     * Returns true and raises ecpm to the floor only for the named network when its price is under
     * the floor; every other case returns false and leaves ecpm as it is. Because it changes ecpm,
     * it must run before ecpm is read for notifications.
     */
    private boolean isErrorMetaPrice() {
        double floorPrice = getBidOrWfFloorPrice();
        // Facebook 价格低于底价时，按底价处理
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    /**
     * Re-registers a reused view when AdManager asks for it. Any exception is ignored so the
     * reload in startRequestAd still goes ahead.
     */
    private void ensureBannerMonitored() {
        try {
            MaxAdView adView = bannerAdView;
            MaxAdViewAdListener original = maxBannerOriginListener;
            if (adView != null && original != null
                    && AdManager.getInstance().needRegisterAd(adView, adzConfig)) {
                AdManager.getInstance().bindUnionAd(mPid, adView);
                adView.setListener(AdManager.getInstance().addMaxBanner(adView, original, adzConfig, null));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 回传底价给 Max
     */
    public void backFloorPriceToMax(MaxAdView adView) {
        // A non-negative explore price takes precedence. If it is negative and SetMaxIdPrice is
        // not "1", no floor is sent.
        double explorePrice = getExplorePrice();
        if (explorePrice >= 0) {
            log(" 横幅 探价设置底价 explorePrice " + explorePrice);
            MaxAdHelper.setBannerBackFloorPriceToMax(adView, explorePrice);
        } else if (TextUtils.equals(adzConfig.customParams.get("SetMaxIdPrice"), "1")) {
            MaxAdHelper.setBannerBackFloorPriceToMax(adView, getBidOrWfFloorPrice());
        }
    }

    /**
     * For a bidding fill, the main network adds no fields and exchange fills add the exchange
     * platform id. Any other network turns canReportData off and takes its ids and bidding flag
     * from mVirIds.
     */
    private void setBidPlatformId(String netWorkName) {
        if (MediationNetworkNames.isMaxApplovin(netWorkName)) {
            canReportData = true;
        } else if (MediationNetworkNames.isMaxApplovinExchange(netWorkName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            canReportData = true;
        } else {
            canReportData = false;
            // Without virtual ids, bid reporting is turned off and no extra fields are added.
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }
            // Bid reporting stays on only when the virtual config's bidding value is 1.
            canReportBidding = mVirIds.bidding == 1;
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * For a waterfall fill, the request report is sent only for the main or exchange network;
     * other networks turn canReportData off and add no fields.
     */
    private void setWFPlatformId(String netWorkName) {
        if (MediationNetworkNames.isMaxApplovin(netWorkName)) {
            canReportData = true;
            reportRequestAd();
        } else if (MediationNetworkNames.isMaxApplovinExchange(netWorkName)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // The exchange platform id depends only on whether this slot is bidding.
        return isBidding() ? 871 : 805;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int action) {
        HashMap<String, Object> info = new HashMap<>();
        // Returns null rather than an empty map when the tracker adds nothing.
        AdEventTracker.getInstance().fillReportParams(info, mPid, action);
        return info.isEmpty() ? null : info;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        // Returns the live map rather than a copy, and the next request clears it.
        return extraReportParameter;
    }

    @Override
    public HashMap<String, Object> getAdsReportInfo(int posId, int groupId, boolean valid) {
        return AdManager.getInstance().buildReportInfo(bannerAdView, adzConfig, posId, groupId, valid);
    }

    private void showBannerView() {
        // The width matches the one used for the adaptive height: full width in portrait and 360
        // dp otherwise, with the stored pixel height.
        boolean isPort = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        RelativeLayout.LayoutParams brl;
        if (isPort)
            brl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        else
            brl = new RelativeLayout.LayoutParams(
                    CommonUtil.dpToPx(ctx, 360), mBannerHeight);

        brl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The two Google network names, compared ignoring case, get an extra bottom margin.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            brl.bottomMargin = AdPriceUtils.getAdmobBannerBottomMargin();
        }

        // An Android View can have only one parent, so it is detached from any earlier container
        // before addAdView.
        if (bannerAdView != null && bannerAdView.getParent() != null) {
            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        }
        addAdView(bannerAdView, brl);
        notifyShowAd();
        // The API show report follows the show notice only after the view has been added.
        tryReportApiAdsShow();
    }

    /**
     * 上报api广告显示
     */
    private void tryReportApiAdsShow() {
        // Sent only when the virtual platform maps to real id 528 and both the child placement id
        // and the unit id are non-empty.
        if (mVirIds != null && AdPriceUtils.getInstance().getRealPlatId(mVirIds.platformId) == 528) {
            String unitId = childPlacementId;
            String pid = mPid;
            if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(pid)) {
                log(" tryReportApiAdsShow childPlacementId " + unitId + " pid " + pid);
                AdReportManager2.getInstance().reportShowAd(unitId, "", pid);
            }
        }
    }

    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            // This extra parameter is set before stopAutoRefresh is called.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void onPause() {
        // The view is hidden rather than paused, and onResume makes it visible again.
        if (bannerAdView != null)
            bannerAdView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        if (bannerAdView != null)
            bannerAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        // The view is detached, unregistered from AdManager and stripped of its listener before
        // destroy, so its callbacks no longer pass through the adapter's listener.
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            AdManager.getInstance().removeBannerAd(bannerAdView);
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
        }
    }

    private void log(String msg) {
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    /**
     * Clears the revenue flag and passes the raw revenue to AdsManager. It sends price reports
     * only when canPurchase holds and the revenue is positive, and it builds a purchase record
     * every time.
     */
    private void reportAdsRevenue(MaxAd ad) {
        setSdkRevenueCallback(false);
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

        String networkName = ad.getNetworkName();
        // canPurchase checks the revenue against the price filter for the serving network.
        boolean canPurchase = AdPriceUtils.canReportPurchase(ad.getRevenue(), AdPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
        boolean isMaxPlat = MediationNetworkNames.isMaxMainNetWorkName(networkName);
        // A VallaNia revenue without a display callback is still reported, but with price "0" and
        // marked invalid.
        boolean isValid = isSdkShowCallback() || !TextUtils.equals(VallaNiaNetWorkName, ad.getNetworkName());

        // The resolved pid is used both for price reports from non-main networks and to look up
        // the SDK creative id.
        String pid = MaxReportUtils.getReportPid(ad, adzConfig, isBidding());
        if (canPurchase && ad.getRevenue() > 0) {
            // Revenue is scaled by 1,000,000, so 0.0015 becomes 1500 before formatting.
            String reportPrice = CommonUtils.doubleToString(ad.getRevenue() * 1000000);
            if (!isValid) {
                reportPrice = "0";
            }
            // Main-network prices go through reportAdvPrice with type 1; other networks report to
            // AdReportManager2 under the resolved pid and this adapter's creative id.
            if (isMaxPlat) {
                reportAdvPrice(reportPrice, 1);
            } else {
                AdReportManager2.getInstance().reportPrice(pid, reportPrice, mPid, this.creativeId);
            }
            reportUnionAdvPrice(reportPrice);
        }

        PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);
        // Marked invalid whenever no display callback has come, for any network, even though
        // isValid is true for networks other than VallaNia.
        adRevenueData.setInvalidRevenue(!isSdkShowCallback());
        adRevenueData.setPrecisionTypeStr(ad.getRevenuePrecision());
        adRevenueData.setCreativeIdPrimary(this.creativeId);
        adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        adRevenueData.setSecond_price_max(getMaxSecondPrice());
        adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
        adRevenueData.setShowType(getShowType());
        String creativeId = ad.getCreativeId();
        if (creativeId != null) {
            adRevenueData.setCreativeId(creativeId);
        }
        // Main-network ads use the creative id from the review listener; others use the id stored
        // under the resolved pid.
        if (isMaxPlat){
            adRevenueData.setCreativeIdSdk(this.creativeId);
        } else {
            adRevenueData.setCreativeIdSdk(AdReportManager2.getInstance().getCreativeId(pid));
        }
        // Counted as a purchase only when the price filter passes and the revenue is valid.
        PurchaseReporter.getInstance().reportMaxAppPurchase(adRevenueData, canPurchase && isValid);
        // Clearing the show flag means the next revenue needs a new display callback to count as
        // shown.
        setSdkShowCallback(false);
    }
}
