/*
 * Requests and shows a Google Mobile Ads banner for one ad slot. startRequestAd builds an AdView
 * on the UI thread, sizes it by orientation, wires bannerListener and a paid-event callback, then
 * loads it; startShowAd later attaches the view using the height measured at request time. On
 * load, the listener records the response info, the adapter class name and the creative id. It
 * then decides whether the load is reported as this pid's own or through a sub-unit or child
 * config, and it forwards clicks, closes and impressions to the base class. onFinishClearCache
 * detaches and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renralin.core.AdsManager;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.jh.report.AdReportManager;
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;

import java.util.HashMap;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import listeners.AdEventSink;

/**
 * 加载admob的adapter
 * 
 */

public class AdmobBannerAdapter extends BaseBannerAdapter{
	public static final int ADPLAT_ID = 108;
	// 广告条对象
	private AdView mBanner = null;
	private String mPid;

	/**
	 * Shared by onAdOpened and onAdClicked so a click is reported once per loaded ad; reset in
	 * onAdLoaded.
	 */
	private boolean mHasBannerClick = false;

	/**
	 * Set false before each load; the first load or fail callback sets it true, and any later
	 * callback for the same request is ignored.
	 */
	private boolean mRequestBack = false;

	/**
	 * Cleared before each load; after a load it holds the child config only when the load is not
	 * reported as this pid's own.
	 */
	private AdNetworkConfig adNetworkConfig;
	/**
	 * Response of the last successful load, used by the paid, click and impression callbacks to
	 * look up a sub-unit pid.
	 */
	private ResponseInfo bannerResponseInfo;
	/**
	 * Revenue of the last paid event in currency units (micros / 1,000,000), reset to 0 on every
	 * request.
	 */
	private double ecpm = 0;
	/**
	 * Mediation adapter class name of the last load; stays empty until a load returns response
	 * info.
	 */
	private String mBannerLoadName = "";
	private int mBannerHeight;//广告条高度


	public AdmobBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig3 adzConfig, AdPlatConfig platConfig,
							  AdEventSink ks){
		super(viewGroup,context,adzConfig,platConfig,ks);
	}

	@Override
	protected int getMediationType() {
		return 1;
	}

	@Override
	public double getAdmobSDKPrice() {
		// Reports 0 until onPaidEvent has set a positive value.
		if (ecpm <= 0){
			return 0;
		}
		return ecpm;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if (bannerListener != null){
			bannerListener = null;
		}

		// The view is taken out of the layout before it is unregistered and destroyed.
		if (rootView != null){
			if (mBanner != null){
				rootView.removeView(mBanner);
			}
		}

		if (mBanner != null) {
			AdManager.getInstance().removeBannerAd(mBanner);
			// Listener is cleared before destroy so no callback reaches this adapter during
			// teardown.
			mBanner.setAdListener(null);
			mBanner.destroy();
			mBanner = null;
		}
	}

	@Override
	protected AdNetworkConfig getAdNetworkConfig() {
		return adNetworkConfig;
	}

	/**
	 * 暂停广告
	 */
	@Override
	public void onPause() {
		if (mBanner != null){
			mBanner.pause();
		}
	}

	/**
	 * 重新展示广告
	 */
	@Override
	public void onResume() {
		if (mBanner != null){
			mBanner.resume();
		}
	}

	private void log(String msg) {
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		ecpm = 0;
		// adIdVals is comma-separated and only the first entry is used, e.g. "a,b" gives "a"; an
		// empty config yields one empty entry, rejected below.
		String[] adIDs = adPlatConfig.adIdVals.split(",");
		if (adIDs.length >= 1){
			mPid = adIDs[0];
			log("pid : " + mPid);
			if (TextUtils.isEmpty(mPid)) {
				return false;
			}
			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return false;
			}
			// An uninitialised SDK only triggers init, and this request fails; a later request is
			// needed after init.
			if (!AdapterInitManager.getInstance().isInit()){
				AdapterInitManager.getInstance().initSDK(ctx,"",null);
				return false;
			}
			mRequestBack = false;
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBanner = new AdView(ctx);
					/** 收益回调监听 **/
					mBanner.setOnPaidEventListener(new OnPaidEventListener() {
						@Override
						public void onPaidEvent(AdValue adValue) {
							if (adValue != null){
								log(" onPaidEvent Banner " +  " micros : " + adValue.getValueMicros());
								// E.g. 1,500,000 micros gives an ecpm of 1.5.
								ecpm = (adValue.getValueMicros() / 1000000d);

								PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(
										(double) adValue.getValueMicros() / 1_000_000,
										adPlatConfig.platId,
										adzConfig.adzCode,
										mBannerLoadName
								);

								adRevenueData.setPrecisionType(adValue.getPrecisionType());
								adRevenueData.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
								adRevenueData.setSecond_price_max(getMaxSecondPrice());
								adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
								// Under the main adapter the response's creative id fills both
								// fields; other adapters take the id recorded for mPid.
								if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)){
									adRevenueData.setCreativeIdPrimary(creativeId);
									adRevenueData.setCreativeIdSdk(creativeId);
								} else {
									adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(mPid));
								}

								// A rejected event still leaves ecpm updated, but nothing further
								// is reported.
								if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData,adzConfig.priceFilterMap)){
									return;
								}
								AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,adValue.getValueMicros() / 1000000d);
								long micros = adValue.getValueMicros();
								// Zero-micros events reach ecpmCallBack but report no price.
								if (micros <= 0){
									return;
								}

								String price = CommonUtils.formatPrice(adValue.getValueMicros());
								// A sub-unit pid different from mPid gets the price under that
								// pid; otherwise it is this adapter's own price. Non-main adapters
								// attach it to an existing show id, or store it for the slot until
								// one exists.
								if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)){
									String pid = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
									if (!TextUtils.isEmpty(pid) && !pid.equals(mPid)){
										AdReportManager.getInstance().reportPrice(pid,price,mPid);
									} else {
										reportAdvPrice(price,1);
									}
								} else {
									String showId = AdReportManager.getInstance().getShowIdValue(adzConfig.adzId);
									if (!TextUtils.isEmpty(showId)){
										AdReportManager.getInstance().reportPrice(showId,price,mPid);
									} else {
										AdReportManager.getInstance().saveShowPrice(adzConfig.adzId,price);
									}
								}
								reportUnionAdvPrice(price);
							}
						}
					});
					mBanner.setAdUnitId(mPid);
					AdSize adSize;
					// Portrait derives the width from the real screen width; landscape always
					// requests a 360 dp wide banner.
					if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						int realWidth = CommonUtil.getRealWidth(ctx);
						adSize = getAdSize(realWidth);
					} else {
						// 横幅按宽360算
						adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
					}
					mBanner.setAdSize(adSize);

					// Cleared so a child config from the previous load is not returned while this
					// one is pending.
					adNetworkConfig = null;
					AdManager.getInstance().bindUnionAd(mPid,mBanner);
					mBanner.setAdListener(bannerListener);
					// AdManager may hand back a different listener, which then replaces
					// bannerListener on the view.
					AdListener listener = AdManager.getInstance().addAdmobBanner(mBanner, bannerListener, adzConfig,null);
					if (listener != null && listener != bannerListener){
						mBanner.setAdListener(listener);
					}
					// Per-pid creative id and child config are cleared before loading so they only
					// hold results of this request.
					AdReportManager.getInstance().cleanCreativeId(mPid);
					AdReportManager.getInstance().cleanLoadChildConfig(mPid);
					mBanner.loadAd(getRequest(ctx));
					// Height is taken from the requested AdSize, not the laid-out view, and reused
					// by startShowAd.
					mBannerHeight = adSize.getHeightInPixels(ctx);
					setRotaRequestTime();
					reportUnionRequest();
				}
			});
			return true;
		}
		return false;
	}

	private AdSize getAdSize(int realWidth) {
		WindowManager w = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		Display d = w.getDefaultDisplay();
		d.getMetrics(metrics);
		float density = metrics.density;
		// Width is capped at 1536 px before converting to dp.
		if (realWidth > 1536){
			realWidth = 1536;
		}
		double admobBannerScale = AdPriceUtils.getAdmobBannerScale();
		// A scale of exactly 100 selects the fixed standard banner instead of an adaptive one.
		if (admobBannerScale == 100){
			return AdSize.BANNER;
		}

		// E.g. 1080 px at density 2.75 is 392.7 dp; with scale 0.9 that is 353.4, truncated to 353
		// dp.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx,(int)(((float) realWidth / density) * admobBannerScale));
	}


	/**
	 * 展示广告
	 */
	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBanner!=null) {
					RelativeLayout.LayoutParams rllp = null;
					// Landscape width matches the 360 dp used when requesting in landscape.
					if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
					} else {
						int h = CommonUtil.dpToPx(ctx, 360.0f);
						rllp = new RelativeLayout.LayoutParams(h , mBannerHeight);
					}

					rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rllp.bottomMargin = AdPriceUtils.getAdmobBannerBottomMargin();
					addAdView(mBanner, rllp);
					// The same check appears negated in onAdImpression, so a given adapter reports
					// its show either here or on impression.
					if (MediationNetworkNames.isNeedStartReportShowBanner(mBannerLoadName)){
						notifyShowAd();
					}
				}
			}
		});
	}
	
	private AdRequest getRequest(Context context) {
		return AdmobManager.getInstance().getRequestWithBundle(context,null,adzConfig,mPid);
	}


	@Override
	public HashMap<String, Object> getAdsReportInfo(int adsType, int showCount, boolean isNotDisplay) {
		return AdManager.getInstance().buildReportInfo(mBanner, adzConfig, adsType, showCount, isNotDisplay);
	}

	/**
	 * 广告监听
	 */
	private AdListener bannerListener = new AdListener() {

		@Override
		public void onAdLoaded() {
			log(" onAdLoaded ");
			if (mBanner == null){
				return;
			}
			if (mRequestBack){
				return;
			}
			mRequestBack = true;
			log("Loaded");
			mHasBannerClick = false;
			// Without response info, mBannerLoadName and the creative id keep their earlier
			// values.
			if (mBanner.getResponseInfo() != null ){
				bannerResponseInfo = mBanner.getResponseInfo();
				mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
				String creativeId = mBanner.getResponseInfo().getResponseId();
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
			}

			// canReportData is true only when the main adapter served the ad and no different
			// sub-unit pid was found.
			if (!MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)){
				canReportData = false;
			} else {
				String pid = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
				if (!TextUtils.isEmpty(pid) && !pid.equals(mPid)){
					canReportData = false;
				} else {
					canReportData = true;
					reportRequestAd();
				}
			}

			if (!canReportData){
				// When the main response is RESPONSE, the request is reported with 0.002; when it
				// is REQUEST, nothing is reported here.
				AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(bannerResponseInfo,mPid);

				if (mainResponse == AdmobManager.MainResponse.REQUEST){

				} else {
					if (mainResponse == AdmobManager.MainResponse.RESPONSE){
						reportRequestAd(0.002);
					}
				}
			}
			AdmobManager.getInstance().reportSubAdmobRequest(bannerResponseInfo,mPid);
			// When the load is not this pid's own, the child config becomes what
			// getAdNetworkConfig returns.
			adNetworkConfig = (canReportData ? null : AdReportManager.getInstance().getLoadChildConfig(mPid));

			AdManager.getInstance().bindFillPlatformId(mBanner, getFillPlatformId());
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			log(" onAdFailedToLoad LoadAdError " + loadAdError.getResponseInfo());
			if (mRequestBack){
				return;
			}
			mRequestBack = true;
			// A failure is always reported as this pid's own request.
			canReportData = true;
			reportRequestAd();
			AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(),mPid);
			log("FailedToLoad = " + loadAdError.getCode());
			notifyRequestAdFail(loadAdError.getCode(), loadAdError.getMessage());
		}

		@Override
		public void onAdOpened() {
			log("Opened");
			if (!mHasBannerClick) {
				mHasBannerClick = true;
				
				notifyClickAd();
				String pid = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
				// A click served by a different sub-unit pid is also reported under that pid with
				// the stored creative id.
				if (!TextUtils.isEmpty(pid) && !pid.equals(mPid)){
					AdReportManager.getInstance().reportClickAd(pid,creativeId,mPid);
					return;
				}
			}
		}

		@Override
		public void onAdClosed() {
			log("Closed");
			notifyCloseAd();
		}

		@Override
		public void onAdClicked() {
			log("onAdClicked");
			if (!mHasBannerClick) {
				mHasBannerClick = true;
				
				notifyClickAd();
				String pid = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
				if (!TextUtils.isEmpty(pid) && !pid.equals(mPid)){
					AdReportManager.getInstance().reportClickAd(pid,creativeId,mPid);
					return;
				}
			}
		}

		@Override
		public void onAdImpression() {
			log(" onAdImpression ");
			ResponseInfo info = null;
			if (mBanner != null){
				info = mBanner.getResponseInfo();
			}
			
			// A missing response gives an empty class name, which is passed to the same
			// show-timing check used in startShowAd.
			String className = info == null ? "" : info.getMediationAdapterClassName();
			if (!MediationNetworkNames.isNeedStartReportShowBanner(className)){
				notifyShowAd();
			}
			// A different sub-unit pid also gets a show report under that pid.
			String pid = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
			if (!TextUtils.isEmpty(pid) && !pid.equals(mPid)){
				AdReportManager.getInstance().reportShowAd(pid,creativeId,mPid);
			}

			tryReportApiAdsShow(mBanner);
		}

	};

	/**
	 * Acts only on ads served by the API adapter: reads the "parameter" credential as placement id
	 * and reports a show under it for mPid, with an empty creative id. Any missing piece ends it
	 * silently.
	 */
	private void tryReportApiAdsShow(AdView mNativeAd) {
		if (mNativeAd == null){
			return;
		}
		if (mNativeAd.getResponseInfo()==null){
			return;
		}
		ResponseInfo responseInfo = mNativeAd.getResponseInfo();
		if (responseInfo==null){
			return;
		}
		String adapterClassName = responseInfo.getMediationAdapterClassName();
		if (!TextUtils.equals(adapterClassName, AdmobManager.API_ADAPTER_NAME)){
			return;
		}
		AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
		if (adapterResponseInfo==null){
			return;
		}
		Bundle bundle = adapterResponseInfo.getCredentials();
		if (null == bundle){
			return;
		}
		String placementId = bundle.getString("parameter", "");
		if (TextUtils.isEmpty(placementId)){
			return;
		}
		String pid = mPid;
		if (TextUtils.isEmpty(pid)){
			return;
		}
		AdReportManager.getInstance().reportShowAd(placementId,"",pid);
		log(" 上报api placementId " + placementId + " pid " + pid);
	}
}
