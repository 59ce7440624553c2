/*
 * Loads and shows a Bigo splash ad within the hot-splash adapter base. startRequestAd reads
 * "appId,pid" from the platform config and starts the SDK through BigoSdkManager. Only after a
 * successful init does it call load, whose listener stores the SplashAd, attaches adListener and
 * reports success or failure upward. In bidding mode the load result carries a price, and
 * receiveBidResult later reports a win or loss through that same ad's bid. isLoaded, startShowAd,
 * receiveBidResult and onFinishClearCache all work on the single splashAd field.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ads.utils.DauLog;

import java.util.Map;

import config.AdInfo;
import config.AdPlatConfig;
import listeners.CoreListener;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class BigoSplashAdapter extends AbstractHotSplashAdapter {

    public final static int ADPLAT_ID = 154;
    public final static int ADPLAT_C2S_ID = 224;
    /**
     * Holds the last loaded ad. It is set only in onAdLoaded and destroyed and cleared in
     * onFinishClearCache.
     */
    private SplashAd splashAd;

    public BigoSplashAdapter(ViewGroup adContainer, Context context, AdInfo adConfig,
                             AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super(adContainer, context, adConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as ready only while it exists and the SDK has not marked it expired, so an
        // ad that aged out is not shown.
        return splashAd != null && !splashAd.isExpired();
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd 广告开始");
        // adIdVals must hold at least "appId,pid". For example "123,456" gives appId 123 and slot
        // 456, while a single field returns false without any request.
        String[] objectArray = adPlatConfig.adIdVals.split(",");
        if (objectArray.length < 2) {
            return false;
        }
        final String appId = objectArray[0];
        final String pid = objectArray[1];
        log("appId: " + appId);
        log("pid: " + pid);
        // The context is cast to Activity, so it has to be one. A finishing Activity aborts the
        // request.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        BigoSdkManager.getInstance().initSDK(ctx, appId, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                load(pid);
            }

            @Override
            public void onInitFail(Object o) {
                // A failed init only logs, and no failure is reported upward from here.
                log("sdk init fail!");
            }
        });
        // Returning true only means the request was started. The outcome arrives later from the
        // load listener through notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    private void load(String pid) {
        // 2. 构造一个开屏广告请求；
        SplashAdRequest splashAdRequest = new SplashAdRequest.Builder()
                .withSlotId(pid)
                .build();

        // 3. 构造一个开屏广告加载器；
        SplashAdLoader adLoader = new SplashAdLoader.Builder().
                withAdLoadListener(new AdLoadListener<SplashAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        // 6. 根据自身的需求处理加载广告失败的情况；
                        log("onError code: " + adError.getCode() + ", message: " + adError.getMessage());
                        // Results that arrive after the timeout, or after the Activity started
                        // finishing, are ignored, since the request has already ended or the
                        // screen is going away.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        notifyRequestAdFail(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(@NonNull SplashAd ad) {
                        // 5. 根据自身的需求处理加载广告成功的情况；
                        if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                            return;
                        }
                        // The ad is kept and wired to adListener before success is reported, so a
                        // show that follows the notification finds it ready.
                        splashAd = ad;
                        // 7. 注册广告交互回调；
                        splashAd.setAdInteractionListener(adListener);
                        if (isBidding()) {
                            if (splashAd.getBid() != null && splashAd.getBid().getPrice() > 0) {
                                // In bidding mode the bid price is divided by 1000 before it is
                                // reported, and the log labels the result as dollars per single
                                // impression. For example a price of 3000 is reported as 3. A
                                // missing or non-positive price fails the request with -999.
                                double bidPrice = splashAd.getBid().getPrice() / 1000;
                                log("onAdLoaded ecpm: " + bidPrice + "(单次美元)");
                                notifyRequestAdSuccess(bidPrice);
                            } else {
                                notifyRequestAdFail(-999, "bidding price null");
                            }
                        } else {
                            log("onAdLoaded");
                            notifyRequestAdSuccess();
                        }
                    }
                }).build();

        // 4. 加载开屏广告；
        adLoader.loadAd(splashAdRequest);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again on the UI thread because the ad may have expired or
                // been cleared between posting and running.
                if (isLoaded()) {
                    splashAd.show();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        if (adListener != null) {
            adListener = null;
        }
        // Destroys the ad so its SDK resources are released, after which isLoaded returns false.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String loseReason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winnerPrice, loseReason, extra);
        // Only a bidding request that still holds its ad and bid reports back to the SDK;
        // otherwise only the base-class handling above runs.
        if (!isBidding() || splashAd == null || splashAd.getBid() == null) {
            return;
        }
        AdBid bid = splashAd.getBid();
        log("竞价回传 win: " + isWin + ", winnerPrice: " + winnerPrice);
        if (isWin) {
            bid.notifyWin(0, "");
        } else {
            // A loss reports the winning price multiplied by 1000, the inverse of the division in
            // onAdLoaded, with loss code 101. For example 0.003 becomes 3.
            bid.notifyLoss(winnerPrice * 1000, "", 101);
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout only finishes through the base class. Once isTimeOut is set, the checks in the
        // load listener discard any later result.
        finish();
    }


    /**
     * 7. 处理开屏广告的交互事件回调；
     */
    private SplashAdInteractionListener adListener = new SplashAdInteractionListener() {
        @Override
        public void onAdFinished() {
            log("onAdFinished");
        }

        @Override
        public void onAdOpened() {
            log("onAdOpened");
        }

        @Override
        public void onAdClosed() {
            log("onAdClosed");
            // Closing is the event that tells the caller the splash has ended; the finished and
            // skipped events only log.
            notifyCloseAd();
        }

        @Override
        public void onAdSkipped() {
            log("onAdSkipped");
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            // The impression event, not onAdOpened, is the one reported as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdError(@NonNull AdError adError) {
            log("onAdError code: " + adError.getCode() + ", message: " + adError.getMessage());
            notifyShowAdError(adError.getCode(), adError.getMessage());
        }
    };

    private void log(String msg) {
        // The C2S prefix marks log lines that come from a bidding request.
        if (isBidding()) {
            DauLog.LogDByDebug(adPlatConfig.platId + "------Bigo C2S HotSplash " + msg);
        } else {
            DauLog.LogDByDebug(adPlatConfig.platId + "------Bigo HotSplash " + msg);
        }
    }
}
