package com.jh.manager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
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
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jh.adapters.AdmobManager;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdapterManager;
import com.jh.report.AdReportManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.PurchaseReporter;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.AdManager;
import java.util.HashMap;
import k0.AdInfo;

import m0.SplashAdListener;

public class AdmobAdsManager extends BaseAdsManager {

	static int platformId = 108;
	Handler mHandler;
	String bannerPid = null;
	private Context mContext;
	private AdView mBanner = null;
	private boolean mBannerLoaded = false;
	private boolean mGameShowBanner = false;
	private static int mAdPos;
	private boolean isBannerHasResult;
	private AppOpenAd mAppOpenAd;
	private boolean mMobileAdsInit = false;

	//是否点击过广告
	private boolean mHasBannerClick = false;
	//广告配置和creativeId的映射关系
	HashMap<k0.AdzConfig3, String> creativeIdMap = new HashMap<k0.AdzConfig3, String>();

	private String mBannerLoadName;
	private ResponseInfo bannerResponseInfo;

	private m0.BannerAdListener2 mDAUBannerListener;
	private k0.AdPlatConfig3 mDAUBannerConfig;
	private long bannerRefreshRateSec;
	private boolean isBannerCustomRefresh;
	private int mBannerHeight;
	//记录请求开始的时间点，用于计算上报耗时
	private double splashStartTime = System.currentTimeMillis();
	private double bannerStartTime = System.currentTimeMillis();
	private AdListener mBannerOriginListener;
	Runnable bannerRefreshRunnable;
	Runnable bannerReloadRunnable;




	@Override
	public void initAndLoadHotSplash(ViewGroup mSplashViewGroup, final AdInfo splashConfig, Context mContext, SplashAdListener mSplashListener) {
		DauLog.LogDByDebug("Admob initAndLoadHotSplash");
		initHotSplash(mSplashViewGroup,splashConfig,mContext,mSplashListener);
		splashStartTime = System.currentTimeMillis();
		// The revenue listener is registered before loadHotSplash, so paid events from this load
		// reach it.
		AdapterManager.getInstance().setRevenueListener(new AdapterManager.RevenueListener() {
			@Override
			public void onPaidEvent(AdValue adValue, String loadName) {
				DauLog.LogE(" hotSplash onPaidEvent adValue.getValueMicros() : " + adValue.getValueMicros() + " loadName " + loadName);
				// Micros are converted to currency units, so 1500000 micros becomes 1.5.
				PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(adValue.getValueMicros() / 1e6, platformId, splashConfig.adzCode, loadName);
				adRevenueData.setPrecisionType(adValue.getPrecisionType());
				adRevenueData.setRotaMessage(splashConfig.setId, splashConfig.flowGroupId, splashConfig.rotaId);
				if (MediationNetworkNames.isAdmobMainClassName(loadName)) {
					adRevenueData.setCreativeIdSdk(getCreative(splashConfig));
					adRevenueData.setCreativeIdPrimary(getCreative(splashConfig));
				} else {
					adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(splashConfig.adzUnionIdVals));
				}
				// When the price filter rejects the event, nothing below runs, including the eCPM
				// callback.
				boolean canReport = PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, splashConfig.priceFilterMap);
				if (!canReport){
					return;
				}

				AdsManager.getInstance().ecpmCallBack(splashConfig.adzType,CommonUtils.convertToEcpm(adValue.getValueMicros(), 0.0) / 1e6);
				if (adValue.getValueMicros() <= 0) {
					return;
				}
				String str = CommonUtils.formatPrice(adValue.getValueMicros());
				if (MediationNetworkNames.isAdmobMainClassName(loadName)) {
					String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(mAppOpenAd.getResponseInfo());
					//三级联
					if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(splashConfig.adzUnionIdVals)){
						AdReportManager.getInstance().reportPrice(adzValue, str, splashConfig.adzUnionIdVals);
					}else {
						reportPrice(splashConfig, str,1);
					}
				} else {
					String adzValue = AdReportManager.getInstance().getShowIdValue(splashConfig.adzId);
					// Without a show id the price is stored against adzId rather than reported.
					if (!TextUtils.isEmpty(adzValue)) {
						AdReportManager.getInstance().reportPrice(adzValue, str, splashConfig.adzUnionIdVals);
					} else {
						//没有展示id时先把价格存起来
						AdReportManager.getInstance().saveShowPrice(splashConfig.adzId, str);
					}
				}
			}
		});
		AdapterManager.getInstance().loadHotSplash(splashConfig.adzUnionIdVals);
	}




	@Override
	public void initBanner(final k0.AdPlatConfig3 config, Context context, final m0.BannerAdListener2 listener, ViewGroup bannerRoot) {
		this.mContext = context;
		this.mDAUBannerConfig = config;
		this.mDAUBannerListener = listener;
		log( "初始化AdmobBanner mMobileAdsInit : "+mMobileAdsInit);
		//配置刷新时间
		double banRefreshTime = config.banRefreshTime;
		// A missing or non-positive refresh time falls back to 30 seconds, and fractions are
		// truncated, so 45.7 becomes 45. Anything under 30, such as 20, counts as custom refresh.
		bannerRefreshRateSec = banRefreshTime > 0 ? (long) banRefreshTime : 30;
		isBannerCustomRefresh = bannerRefreshRateSec < 30;
		// Any pending refresh is stopped before the banner is rebuilt, so an old timer cannot
		// reload the new view.
		stopBannerRefresh();
		initBannerRootViewIfNeed(bannerRoot);
		// When no app id or pid is found, the method returns before any AdView is created, and the
		// existing banner is left untouched.
		if (!getAppIdPid(config.adzUnionIdVals)) return;
		// The previous AdView is unregistered, destroyed and detached before a new one is created,
		// so only one banner stays attached.
		if (mBanner != null) {
			AdManager.getInstance().removeBannerAd(mBanner);
			mBanner.destroy();
			if (mBanner.getParent() != null) {
				((ViewGroup) mBanner.getParent()).removeView(mBanner);
			}
		}
		AdListener bannerAdListener = new AdListener() {
			@Override
			public void onAdClicked() {
				log( "Admob Banner onAdClicked mHasBannerClick : "+mHasBannerClick);
				// onAdClicked and onAdOpened share this flag, so each loaded ad reports at most
				// one click. onAdLoaded clears the flag.
				if (!mHasBannerClick){
					mHasBannerClick = true;
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
						//三级联
						if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)) {
							AdReportManager.getInstance().reportClickAd(adzValue, getCreative(config), config.adzUnionIdVals);
						} else {
							reportClickAd(config);
						}
					}
					listener.onClickAd();
				}
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
				log ("Admob Banner Closed");
				listener.onCloseAd();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				// Code to be executed when an ad request fails.
				mBannerLoaded = false;
				log ("Admob Banner FailedToLoad = " + error.getCode());

				//失败时刷新长度，尽快刷到有广告为止
				if (!isBannerCustomRefresh || !isBannerHasResult) {
					isBannerHasResult = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadBannerAds();
						}
					}, isBannerCustomRefresh ? bannerRefreshRateSec * 1000 : 15000);
					// The scheduled refresh is stopped after the retry is posted, so only the
					// retry reloads the banner.
					stopBannerRefresh();
				}

				reportRequestAd(config);
				AdmobManager.getInstance().reportSubAdmobRequest(error.getResponseInfo(), getAdmobPid(config.adzUnionIdVals));
				reportRotaRequestAd(config);
				reportRotaRequestAdFail(config, bannerStartTime);
				reportRequestAdError(config,error.getCode(),error.getMessage(),bannerStartTime);
				listener.onReceiveAdFailed("Admob Banner FailedToLoad = " + error.getCode());
			}

			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded
				// for an ad.
				log ("Admob Banner onAdImpression");
				if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
					String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
					//三级联
					if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
						AdReportManager.getInstance().reportShowAd(adzValue,getCreative(config),config.adzUnionIdVals);
					}else {
						reportShowAd(config);
					}
				}
				tryReportApiAdsShow(mBanner, config.adzUnionIdVals);
				listener.onShowAd();
			}


			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				log( "Admob Banner Loaded");
				mBannerLoaded = true;
				if (mGameShowBanner) {
					log("admob banner loaded显示Banner");
					showBanner(mAdPos);
				}
				// The name is cleared first so that a response without ResponseInfo does not keep
				// the previous ad's adapter name.
				mBannerLoadName = "";
				if (mBanner.getResponseInfo() != null) {
					bannerResponseInfo = mBanner.getResponseInfo();
					mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
					creativeIdMap.put(config, mBanner.getResponseInfo().getResponseId());
				}
				log( "Admob Banner Loaded name : "+mBannerLoadName);
				String pid = getAdmobPid(config.adzUnionIdVals);
				boolean isRequestSuccess = true;
				if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
					String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
					//三级联
					if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
						isRequestSuccess = false;
					}else {
						reportRequestAd(config);
						reportRequestAdScucess(config,bannerStartTime);
					}
				} else {
					isRequestSuccess = false;
				}
				// If the fill was not counted as a direct success, the main response decides:
				// REQUEST reports nothing more, RESPONSE reports a request with 0.002, and any
				// other value reports nothing.
				if (!isRequestSuccess){
					AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(bannerResponseInfo,pid);
					if (!(mainResponse == AdmobManager.MainResponse.REQUEST)){
						if (mainResponse == AdmobManager.MainResponse.RESPONSE){
							reportRequestAd(config,0.002);
						}
					}
				}
				AdmobManager.getInstance().reportSubAdmobRequest(bannerResponseInfo,pid);
				k0.ChildConfig childConfig = null;
				if (!isRequestSuccess){
					childConfig = AdReportManager.getInstance().getLoadChildConfig(config.adzUnionIdVals);
				}
				// The fill is attributed to the loaded child config's platform when one exists,
				// otherwise to this manager's platformId.
				AdManager.getInstance().bindFillPlatformId(mBanner, childConfig != null ? childConfig.platformId : platformId);
				reportRotaRequestAd(config);
				listener.onReceiveAdSuccess();
				reportRotaRequestAdSuccess(config,bannerStartTime);
				// The timer restarts after a success, so the next refresh's report time is
				// measured from this load.
				bannerStartTime = System.currentTimeMillis();
				mHasBannerClick = false;
			}


			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				log( "Admob Banner onAdOpened "+" mHasBannerClick : "+mHasBannerClick);
				if (!mHasBannerClick){
					mHasBannerClick = true;
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
						//三级联
						if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
							AdReportManager.getInstance().reportClickAd(adzValue,getCreative(config),config.adzUnionIdVals);
						}else {
							reportClickAd(config);
						}
					}
					listener.onClickAd();
				}
			}
		};
		mBanner = new AdView(mContext);
		mBanner.setOnPaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue value) {
				if (value != null) {
					PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(value.getValueMicros() / 1e6, platformId, config.adzCode, mBannerLoadName);
					adRevenueData.setPrecisionType(value.getPrecisionType());
					adRevenueData.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						adRevenueData.setCreativeIdSdk(getCreative(config));
						adRevenueData.setCreativeIdPrimary(getCreative(config));
					} else {
						adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(config.adzUnionIdVals));
					}
					boolean canReport = PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, config.priceFilterMap);
					if (!canReport) {
						return;
					}
					if (value.getValueMicros() <= 0) {
						return;
					}
					AdsManager.getInstance().ecpmCallBack(config.adzType,CommonUtils.convertToEcpm(value.getValueMicros(), 0.0) / 1e6);
					String str = CommonUtils.formatPrice(value.getValueMicros());
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
						//三级联
						if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
							AdReportManager.getInstance().reportPrice(adzValue, str, config.adzUnionIdVals);
						}else {
							reportPrice(config, str, 1);
						}
					} else {
						String adzValue = AdReportManager.getInstance().getShowIdValue(config.adzId);
						if (!TextUtils.isEmpty(adzValue)) {
							AdReportManager.getInstance().reportPrice(adzValue, str, config.adzUnionIdVals);
						} else {
							//没有展示id时先把价格存起来
							AdReportManager.getInstance().saveShowPrice(config.adzId, str);
						}
					}
				}
			}
		});

		log( "初始化AdmobBanner mPid " +bannerPid);
		mBanner.setAdUnitId(bannerPid);
		AdSize adSize;


		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait width is capped at 1536 px. A scale of exactly 100 uses the fixed BANNER
			// size. Otherwise the width is scale times the width in dp: 0.9 × 400 dp gives 360 dp.
			int maxWidth = Math.min(CommonUtil.getRealWidth(mContext), 1536);
			double scalePrice = AdPriceUtils.getAdmobBannerScale();
			if (scalePrice == 100) {
				adSize = AdSize.BANNER;
			} else {
				int resultWidth = (int) (scalePrice * CommonUtil.pxToDp(mContext, maxWidth));
				adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, resultWidth);
			}
		} else {
			// Landscape always uses an adaptive banner 360 dp wide.
			adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
		}
		// The height in pixels is cached here, before the size is applied to the view.
		mBannerHeight = adSize.getHeightInPixels(mContext);
		mBanner.setAdSize(adSize);
		mBannerOriginListener = bannerAdListener;
		AdManager.getInstance().bindUnionAd(config.adzUnionIdVals, mBanner);
		// Our own listener is set first. addAdmobBanner may return a different listener, which
		// then replaces it; when it returns null, ours stays in place.
		mBanner.setAdListener(bannerAdListener);
		AdListener adListener = AdManager.getInstance().addAdmobBanner(mBanner, bannerAdListener, config, new Runnable() {
			@Override
			public void run() {
				reloadBlockedBanner();
			}
		});
		if (adListener != null && adListener != bannerAdListener) {
			mBanner.setAdListener(adListener);
		}
	}

}
