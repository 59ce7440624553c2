package com.jh.manager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renralin.core.AdsManager;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdmobManager;
import com.jh.report.AdReportManager;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;
import config.AdPlatConfig3;
import config.AdzConfig3;
import java.util.HashMap;
import listener.BannerAdListener2;

/**
 * Drives two Admob banner slots, Banner3 and the collapsible banner, each with its own AdView,
 * listener and config. Both share the main-thread handler, mContext, mPid and mBannerHeight, so
 * whichever init ran last sets those.
 */
public class AdmobAdsManager extends BaseAdsManager {

    /**
     * Passed into every paid-event revenue record from either banner.
     */
    static int platformId = 108;

    Handler mHandler;

    String mPid = null;

    private Context mContext;

    private String mCollaspBannerLoadName;
    private String mBanner3LoadName;

    private AdView mCollaspBanner = null;
    private AdView mBanner3 = null;
    private boolean mCollaspBannerLoaded = false;
    private boolean mBanner3Loaded = false;
    private int mBannerHeight;
    private boolean mMobileAdsInit = false;
    private boolean mHasCollaspBannerClick = false;
    private boolean mHasBanner3Click = false;
    private double collaspBannerStartTime = System.currentTimeMillis();
    private double banner3StartTime = System.currentTimeMillis();

    /**
     * Filled only by the collapsible banner's onAdLoaded, keyed by config. A later load for the
     * same config overwrites the entry, and nothing here removes entries.
     */
    HashMap<AdzConfig3, String> creativeIdMap = new HashMap<>();

    private BannerAdListener2 mDAUBanner3Listener;
    private BannerAdListener2 mDAUCollaspBannerListener;
    private AdPlatConfig3 mDAUBanner3Config;
    private AdPlatConfig3 mDAUCollaspBannerConfig;

    Runnable banner3ReloadRunnable;
    // Reposted after each collapsible banner impression to refresh it
    Runnable bannerReloadRunnable;

    @Override
    public void initBanner3(final AdPlatConfig3 config, Context context, final BannerAdListener2 listener, ViewGroup viewGroup) {
        mContext = context;
        // Created lazily on the main looper and shared by both banners, so retries and refreshes
        // run on the UI thread where AdView calls belong.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mDAUBanner3Config = config;
        mDAUBanner3Listener = listener;
        DauLog.LogDByDebug("初始化AdmobBanner3 mMobileAdsInit : " + mMobileAdsInit);
        initBannerRootViewIfNeed(viewGroup);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                DauLog.LogDByDebug("Admob Banner3 Loaded");
                mBanner3Loaded = true;
                // Cleared before reading the response so an adapter name from a previous load
                // cannot carry over when getResponseInfo() returns null.
                mBanner3LoadName = "";
                if (mBanner3.getResponseInfo() != null) {
                    mBanner3LoadName = mBanner3.getResponseInfo().getMediationAdapterClassName();
                }
                DauLog.LogDByDebug("Admob Banner3 Loaded name : " + mBanner3LoadName);
                if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                    reportRequestAd(config);
                    reportRequestAdScucess(config, banner3StartTime);
                }
                reportRotaRequestAd(config);
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, banner3StartTime);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mBanner3Loaded = false;
                DauLog.LogDByDebug("Admob Banner3 FailedToLoad = " + adError.getCode());
                // Every failure posts another attempt 15000 ms later. Nothing here caps the number
                // of attempts, so repeated failures keep retrying at that interval.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner3Ads();
                    }
                }, 15000);
                reportRequestAd(config);
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config, banner3StartTime);
                reportRequestAdError(config, adError.getCode(), adError.getMessage(), banner3StartTime);
                listener.onReceiveAdFailed("Admob Banner3 FailedToLoad = " + adError.getCode());
            }

            @Override
            public void onAdOpened() {
                DauLog.LogDByDebug("Admob Banner3 onAdOpened");
            }

            @Override
            public void onAdClicked() {
                DauLog.LogDByDebug("Admob Banner3 onAdClicked mHasBanner3Click : " + mHasBanner3Click);
                // Only the first click after each impression is reported. onAdImpression clears
                // the flag, so a second tap on the same impression reaches neither the report nor
                // the listener.
                if (!mHasBanner3Click) {
                    mHasBanner3Click = true;
                    if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                        reportClickAd(config);
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                DauLog.LogDByDebug("Admob Banner3 Closed");
            }

            @Override
            public void onAdImpression() {
                DauLog.LogDByDebug("Admob Banner3 onAdImpression");
                if (mBanner3.getResponseInfo() != null) {
                    mBanner3LoadName = mBanner3.getResponseInfo().getMediationAdapterClassName();
                    DauLog.LogDByDebug("Admob Banner3 onAdImpression " + mBanner3LoadName);
                }

                if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                    reportShowAd(config);
                }
                mHasBanner3Click = false;
                listener.onShowAd();
                reportPlatformBack(mDAUBanner3Config);
            }
        };

        // Bails out before the old AdView is destroyed, so a failed id lookup leaves the current
        // banner in place.
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        if (mBanner3 != null) {
            // Releases the previous AdView before it is replaced; otherwise it would keep its
            // resources and callbacks.
            mBanner3.destroy();
        }
        mBanner3 = new AdView(context);
        mBanner3.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    // Micros are converted to currency units, e.g. 2500 micros becomes 0.0025. The
                    // adapter name is whatever the last load or impression recorded.
                    PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(adValue.getValueMicros() / 1000000.0, platformId, config.adzCode, mBanner3LoadName);
                    adRevenueData.setPrecisionType(adValue.getPrecisionType());
                    adRevenueData.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
                    if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                        adRevenueData.setCreativeIdSdk(getCreative(config));
                        adRevenueData.setCreativeIdPrimary(getCreative(config));
                    } else {
                        adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(config.adzUnionIdVals));
                    }

                    // The filter runs before the zero check, so it sees non-positive values too.
                    // Only positive values that pass it are reported.
                    if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, config.priceFilterMap)) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    String price = CommonUtils.microsToPrice(adValue.getValueMicros());
                    if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                        reportPrice(config, price, 1);
                    } else {
                        // Non-Admob mediated revenue is reported against the current show id when
                        // one exists. Otherwise it is saved under adzId for later.
                        String showId = AdReportManager.getInstance().getShowIdValue(config.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            AdReportManager.getInstance().reportPrice(showId, price, config.adzUnionIdVals);
                        } else {
                            AdReportManager.getInstance().saveShowPrice(config.adzId, price);
                        }
                    }
                }
            }
        });

        DauLog.LogDByDebug("初始化AdmobBanner3 mPid " + mPid);
        // mPid is read at this point, after getAppIdPid returned true.
        mBanner3.setAdUnitId(mPid);
        AdSize adSize;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses an adaptive size built from the device's real width.
            adSize = getAdSize(CommonUtil.getRealWidth(mContext));
        } else {
            // 横屏
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        // Shared with the collapsible banner; the last init to run wins.
        mBannerHeight = adSize.getHeightInPixels(context);
        mBanner3.setAdSize(adSize);
        mBanner3.setAdListener(adListener);
    }


    @Override
    public void initCollaspBanner(final AdPlatConfig3 config, Context context, final BannerAdListener2 listener,
                                  ViewGroup viewGroup) {
        mContext = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mDAUCollaspBannerConfig = config;
        mDAUCollaspBannerListener = listener;
        DauLog.LogDByDebug("初始化AdmobCollaspBanner mMobileAdsInit : " + mMobileAdsInit);
        initBannerRootViewIfNeed(viewGroup);
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        if (mCollaspBanner != null) {
            mCollaspBanner.destroy();
        }

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                DauLog.LogDByDebug("Admob CollaspBanner Loaded");
                mCollaspBannerLoaded = true;
                mCollaspBannerLoadName = "";
                if (mCollaspBanner.getResponseInfo() != null) {
                    mCollaspBannerLoadName = mCollaspBanner.getResponseInfo().getMediationAdapterClassName();
                    // The response id is stored per config only when response info exists.
                    creativeIdMap.put(config, mCollaspBanner.getResponseInfo().getResponseId());
                }
                DauLog.LogDByDebug("Admob CollaspBanner Loaded name : " + mCollaspBannerLoadName);
                String admobPid = getAdmobPid(config.adzUnionIdVals);
                if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                    String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mCollaspBanner.getResponseInfo());
                    // An empty sub pid, or one equal to this config's union id, means the fill
                    // belongs to this config, so request and success are reported normally.
                    // Otherwise AdmobManager decides from the main response whether to report.
                    if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                        reportRequestAd(config);
                        reportRequestAdScucess(config, collaspBannerStartTime);
                    } else {
                        AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(mCollaspBanner.getResponseInfo(), admobPid);
                        if (mainResponse == AdmobManager.MainResponse.REQUEST) {
                        } else if (mainResponse == AdmobManager.MainResponse.RESPONSE) {
                            reportRequestAd(config, 0.002);
                        }
                    }
                } else {
                    AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(mCollaspBanner.getResponseInfo(), admobPid);
                    if (mainResponse == AdmobManager.MainResponse.REQUEST) {
                    } else if (mainResponse == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(config, 0.002);
                    }
                }
                // Runs after every load whatever branch was taken, and on failure as well, using
                // the error's response info.
                AdmobManager.getInstance().reportSubAdmobRequest(mCollaspBanner.getResponseInfo(), admobPid);
                reportRotaRequestAd(config);
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, collaspBannerStartTime);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mCollaspBannerLoaded = false;
                DauLog.LogDByDebug("Admob CollaspBanner FailedToLoad = " + adError.getCode());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCollaspBannerAds();
                    }
                }, 15000);
                reportRequestAd(config);
                AdmobManager.getInstance().reportSubAdmobRequest(adError.getResponseInfo(), getAdmobPid(config.adzUnionIdVals));
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config, collaspBannerStartTime);
                reportRequestAdError(config, adError.getCode(), adError.getMessage(), collaspBannerStartTime);
                listener.onReceiveAdFailed("Admob CollaspBanner FailedToLoad = " + adError.getCode());
            }

            @Override
            public void onAdOpened() {
                DauLog.LogDByDebug("Admob CollaspBanner onAdOpened");
            }

            @Override
            public void onAdClicked() {
                DauLog.LogDByDebug("Admob CollaspBanner onAdClicked mHasCollaspBannerClick : " + mHasCollaspBannerClick);
                if (!mHasCollaspBannerClick) {
                    mHasCollaspBannerClick = true;
                    if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                        // The null guard lets a click arriving after the view was replaced still
                        // resolve a sub pid from null.
                        String subAdmobPid = AdapterInitManager.getInstance()
                                .getSubAdmobPid(mCollaspBanner == null ? null : mCollaspBanner.getResponseInfo());
                        if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                            reportClickAd(config);
                        } else {
                            // Clicks served under a different sub pid are credited to that pid,
                            // not to this config.
                            AdReportManager.getInstance().reportClickAd(subAdmobPid, getCreative(config), config.adzUnionIdVals);
                        }
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                DauLog.LogDByDebug("Admob CollaspBanner Closed");
                listener.onCloseAd();
            }

            @Override
            public void onAdImpression() {
                DauLog.LogDByDebug("Admob CollaspBanner onAdImpression");
                if (mCollaspBanner.getResponseInfo() != null) {
                    mCollaspBannerLoadName = mCollaspBanner.getResponseInfo().getMediationAdapterClassName();
                    DauLog.LogDByDebug("Admob CollaspBanner onAdImpression " + mCollaspBannerLoadName);
                }
                if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                    String subAdmobPid = AdapterInitManager.getInstance()
                            .getSubAdmobPid(mCollaspBanner.getResponseInfo());
                    if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                        reportShowAd(config);
                    } else {
                        // Impressions served under a different sub pid are credited to that pid,
                        // in the same way as clicks.
                        AdReportManager.getInstance().reportShowAd(subAdmobPid, getCreative(config), config.adzUnionIdVals);
                    }
                }
                mHasCollaspBannerClick = false;
                listener.onShowAd();
                reportPlatformBack(mDAUCollaspBannerConfig);
                // banRefreshTime is in seconds and is converted to milliseconds and truncated,
                // e.g. 12.5 becomes 12500.
                int time = new Double(mDAUCollaspBannerConfig.banRefreshTime * 1000.0).intValue();
                // Removing first leaves at most one pending refresh, even when impressions arrive
                // in quick succession.
                mHandler.removeCallbacks(bannerReloadRunnable);
                mHandler.postDelayed(bannerReloadRunnable, time);
            }
        };
        mCollaspBanner = new AdView(context);
        mCollaspBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(adValue.getValueMicros() / 1000000.0, platformId, config.adzCode, mCollaspBannerLoadName);
                    adRevenueData.setPrecisionType(adValue.getPrecisionType());
                    adRevenueData.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
                    if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                        adRevenueData.setCreativeIdSdk(getCreative(config));
                        adRevenueData.setCreativeIdPrimary(getCreative(config));
                    } else {
                        adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(config.adzUnionIdVals));
                    }

                    if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, config.priceFilterMap)) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    // Only the collapsible banner forwards eCPM. 1,500,000 micros is sent as 1.5.
                    AdsManager.getInstance().ecpmCallBack(config.adzType,
                            CommonUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000);
                    String price = CommonUtils.microsToPrice(adValue.getValueMicros());
                    if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                        String subAdmobPid = AdapterInitManager.getInstance()
                                .getSubAdmobPid(mCollaspBanner == null ? null : mCollaspBanner.getResponseInfo());
                        if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                            reportPrice(config, price, 1);
                        } else {
                            AdReportManager.getInstance().reportPrice(subAdmobPid, price, config.adzUnionIdVals);
                        }
                    } else {
                        String showId = AdReportManager.getInstance().getShowIdValue(config.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            AdReportManager.getInstance().reportPrice(showId, price, config.adzUnionIdVals);
                        } else {
                            AdReportManager.getInstance().saveShowPrice(config.adzId, price);
                        }
                    }
                }
            }
        });

        DauLog.LogDByDebug("初始化AdmobCollaspBanner mPid " + mPid);
        mCollaspBanner.setAdUnitId(mPid);
        AdSize adSize;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adSize = getAdSize(CommonUtil.getRealWidth(mContext));
        } else {
            // 横屏
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        // Overwrites the height set by initBanner3, if that ran earlier.
        mBannerHeight = adSize.getHeightInPixels(context);
        mCollaspBanner.setAdSize(adSize);
        mCollaspBanner.setAdListener(adListener);
    }

}
