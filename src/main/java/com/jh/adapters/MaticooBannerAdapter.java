/*
 * Loads one non-refreshing banner through the Maticoo SDK and shows it inside the adapter's root
 * layout. startRequestAd reads "appKey,adId" from adPlatConfig.adIdVals and starts SDK init if it
 * is needed. Otherwise it builds a BannerAd whose listener turns SDK events into the base
 * adapter's notify calls. onBannerAdReady keeps the view in bannerView, startShowAd attaches it on
 * the UI thread, and onFinishClearCache detaches and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.utils.DauLog;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.vallania.sdk.base.common.MaticooIds;
import com.vallania.sdk.flow.model.ComponentError;

import config.AdPlatConfig;
import config.AdPlatConfig3;
import app.install.BuglyHelper;
import listeners.AdEventSink;

/**
 * Banner adapter for VallaNia. Auto-refresh is off, so each banner comes from an explicit request.
 */
public class MaticooBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 258;//平台id常量
    //打印日志标记
    private static final String TAG = "------VallaNia Banner ";
    private View bannerView;
    private BannerAd mBannerAd;
    /**
     * This flag is set on the first show failure and is only ever set true in this class, so each
     * adapter instance reports at most one show error.
     */
    private boolean isReportShowError = false;

    //实例化Adapter
    public MaticooBannerAdapter(ViewGroup viewGroup, Context ctx,
                                 AdPlatConfig3 adPlatConfig3, AdPlatConfig adPlatConfig,
                                 AdEventSink eventSink) {
        super(viewGroup, ctx, adPlatConfig3, adPlatConfig, eventSink);


    }

    @Override
    public boolean startRequestAd() {

        // ctx must be an Activity, because the cast throws ClassCastException otherwise. A
        // finishing Activity makes the request fail at once.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("startRequestAd ");

        //    Appkey,adId
        //     0,    1
        String[] appkeyIds = adPlatConfig.adIdVals.split(",");
        if(appkeyIds.length <2){
            log("参数配置错误 ");
            return false;
        }

        String appKey = appkeyIds[0];
        String adId = appkeyIds[1];
        // If the SDK is not initialized, this attempt only starts init (with no callback) and
        // returns false. A later request made after init has finished reaches lodeBanner.
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        }

        lodeBanner(adId);
        return true;
    }

    private void lodeBanner(String adId) {
        // With auto-refresh off, one load yields one banner, and a new banner needs another
        // startRequestAd.
        BannerAdOptions adOptions = new BannerAdOptions.Builder(adId).setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, adOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(MaticooIds maticooIds, View view) {
            // A ready callback that carries no view is turned into a request failure with code
            // -999.
            if(view != null){
                log("onBannerAdReady ");
                bannerView = view;
                notifyRequestAdSuccess();
            }else {
                log("onBannerAdFailed ");
                notifyRequestAdFail(-999,"view is null");
            }
        }

        @Override
        public void onBannerAdFailed(MaticooIds maticooIds, ComponentError error) {
            // errorStr stays empty when the SDK passes a null error, and that case reports -999
            // instead of an SDK code.
            String errorStr = "";
            if (error != null) {
                errorStr = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errorStr);
            if (error == null) {
                notifyRequestAdFail(-999, errorStr);
                return;
            }
            notifyRequestAdFail(error.getErrorCode(), error.getMessage());
        }

        @Override
        public void onBannerAdClosed(MaticooIds maticooIds) {
            log("onBannerAdClosed: ");
        }

        @Override
        public void onBannerAdShow(MaticooIds maticooIds) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(MaticooIds maticooIds, ComponentError error) {
            log("onBannerAdShowFailed: " +error.getErrorCode()  + ", message: " + error.getMessage());
            if (isReportShowError) return;

            isReportShowError = true;
            notifyShowAdError(error.getErrorCode(), error.getMessage());
        }

        @Override
        public void onBannerAdClicked(MaticooIds maticooIds) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    showBannerView(bannerView);
                }
            }
        });

    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // Cleanup happens only when the ad, the root view and the banner view are all present.
        // Otherwise the fields keep their values.
        if (mBannerAd != null && rootView != null && bannerView != null) {
            rootView.removeView(bannerView);
            mBannerAd.destroy();
            mBannerAd = null;
            bannerView = null;
        }
    }


    /**
     * 打印日志
     *
     * @param msg 日志内容
     */
    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private void showBannerView(View banner) {
        try {
            // A View can have only one parent, so it is detached first; adding it while it is
            // still attached would throw IllegalStateException.
            if (banner.getParent() != null) {
                ViewGroup viewGroup1 = (ViewGroup) banner.getParent();
                viewGroup1.removeView(banner);
            }
            // The banner takes full width and content height and is centered in the RelativeLayout
            // holder.
            RelativeLayout.LayoutParams contentlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(banner, contentlayoutParams);

        } catch (Exception e) {
            log("showBannerView Exception " + e.getMessage());
            BuglyHelper.postCatchedException(new Throwable("show vallania banner error " + e.toString()));

        }
    }
}
