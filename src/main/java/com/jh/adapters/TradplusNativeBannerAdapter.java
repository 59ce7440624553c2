/*
 * Adapts a TradPlus native ad into a banner slot. startRequestAd reads an app id and a slot id
 * from the comma-separated config. On the first call it only starts SDK init; on a later call it
 * loads a TPNative whose listener turns SDK callbacks into the base adapter's notify calls. After
 * a load, startShowAd moves to the UI thread, where renderBannerView lays the ad's title,
 * subtitle, call-to-action and media view into a RenderedAdView and hands it to the SDK inside
 * bannerLayout. ecpm is written by the load callback and read by getSDKPrice, and
 * onFinishClearCache tears down both tpNative and bannerLayout.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import listeners.AdEventSink;
import com.common.common.utils.CommonUtils;
import com.ads.utils.DauLog;
import com.jh.view.RenderedAdView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.nativead.TPNativeAdRender;
import config.AdPlatConfig;
import config.AdPlatConfig3;

public class TradplusNativeBannerAdapter extends BaseBannerAdapter {

    public final static int ADPLAT_ID = 885;
    //渠道标识
    public final static int ADPLAT_C2S_ID = 891;//c2s ID
    private final static String TRADPLUS_ADX = "Adx";
    private TPNative tpNative;
    /**
     * Price for a single impression, derived in onAdLoaded from the SDK's per-thousand value; it
     * is reset to 0.0 before each load so a failed load reports no stale price.
     */
    private double ecpm;
    /**
     * Container handed to the SDK's showAd and added to the slot; it is created anew on each
     * successful render and emptied and detached in onFinishClearCache.
     */
    private RelativeLayout bannerLayout;

    public TradplusNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig3 adPlatConfig3, AdPlatConfig platConfig, AdEventSink adEventSink) {
        super(viewGroup, context, adPlatConfig3, platConfig, adEventSink);
        ecpm = 0.0;
    }

    @Override
    public double getSDKPrice() {
        // The negated comparison maps NaN, zero and negative prices all to 0.
        if (!(ecpm > 0)) return 0;
        return ecpm;
    }

    /**
     * 销毁一个banner的内容
     */
    @Override
    public void onFinishClearCache() {

        log(" onFinishClearCache");
        // Destroys the SDK object first, then empties the container and detaches it from the
        // parent addAdView gave it, so the slot can take the next ad.
        if (tpNative != null) {
            tpNative.onDestroy();
        }
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            if (bannerLayout.getParent() != null) {
                ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            }

        }

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals must hold at least two comma-separated parts, app id then slot id, and extra
        // parts are ignored; for "a,b" appId is "a" and slotId is "b".
        String[] strArrays = adPlatConfig.adIdVals.split(",");
        if (strArrays.length < 2)
            return false;

        String appId = strArrays[0];
        String slotId = strArrays[1];

        log("appkey : " + appId);
        log("pid : " + slotId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId))
            return false;

        // The cast requires ctx to be an Activity, since TPNative and runOnUiThread both take one.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the SDK is not yet initialised this only starts init and falls through to return
        // false, so a load happens only on a later call.
        if (!TradPlusSdkManager.getInstance().isInit()) {
            TradPlusSdkManager.getInstance().initSDK(ctx, appId, null);
        } else {
            log("start load");
            ecpm = 0.0;
            // Each request builds a new TPNative that replaces any earlier one, and the listener
            // is attached before loadAd so no callback is missed.
            tpNative = new TPNative((Activity) ctx, slotId);
            tpNative.setAdListener(new NativeAdListener() {

                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    // Without ad info there is no price to read, so the load is reported as
                    // failed.
                    if (tpAdInfo == null) {
                        notifyRequestAdFail(-999, "");
                        return;
                    } else {
                        log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId + " ecpm " + tpAdInfo.ecpm + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);
                        double priceDouble = CommonUtils.parseDouble(tpAdInfo.ecpm, 0.0);
                        // tpAdInfo.ecpm is a per-thousand string that falls back to 0.0 if it
                        // cannot be parsed; for "2.5" ecpm becomes 0.0025.
                        ecpm = priceDouble / 1000;
                        // In bidding mode a load counts only with a positive price, which is
                        // passed on; otherwise any load is a success without a price.
                        if (isBidding()) {
                            if (ecpm > 0) {
                                notifyRequestAdSuccess(ecpm);
                            } else {
                                notifyRequestAdFail(-999, "");
                            }
                        } else {
                            notifyRequestAdSuccess();
                        }
                    }

                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    String msg = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                    log(msg);
                    notifyRequestAdFail(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                }


                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    log(" onAdImpression ");
                    // The impression callback, not the load, is what marks the ad as shown.
                    notifyShowAd();
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    log(" onAdClosed ");
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {
                    log(" onAdVideoStart ");
                }

                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                    log(" onAdVideoEnd ");
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    log(" onAdShowFailed " + tpAdError.getErrorMsg());
                    notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                }

            });

            tpNative.loadAd();
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        // Rendering creates and attaches views, so it is posted to the UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderBannerView();
            }
        });
    }

    private void log(String msg) {
        // Prefixes each message with the plat id and whether the adapter runs in bidding mode, so
        // logs from both modes can be told apart.
        DauLog.LogDByDebug((isBidding() ? adPlatConfig.platId + "------Tradplus C2S NativeBanner " : adPlatConfig.platId + "------Tradplus NativeBanner ") + msg);
    }

    private void renderBannerView() {
        log(" renderBannerView");
        // Each link in the SDK object chain may be null when nothing has loaded; any null ends
        // rendering quietly with nothing shown.
        if (tpNative == null) {
            return;
        }

        TPCustomNativeAd tpCustomNativeAd = tpNative.getNativeAd();
        log("tpNative getNativeAd " + tpCustomNativeAd);
        if (tpCustomNativeAd == null) {
            return;
        }

        TPBaseAd tpBaseAd = tpCustomNativeAd.getNativeAd();
        log("tpCustomNativeAd getNativeAd " + tpBaseAd);
        if (tpBaseAd == null) {
            return;
        }
        log("tpBaseAd getNativeAdType " + tpBaseAd.getNativeAdType());

        final TPNativeAdView nativeAdView = tpCustomNativeAd.getNativeAdView();
        log("tpCustomNativeAd getNativeAdView " + nativeAdView);
        if (nativeAdView == null) {
            return;
        }

        // These calls only log the assets for debugging and do not change what is rendered.
        log("getTitle " + nativeAdView.getTitle());
        log("getSubTitle " + nativeAdView.getSubTitle());
        log("getCallToAction " + nativeAdView.getCallToAction());
        log("getMediaView " + nativeAdView.getMediaView());
        log("getMainImage " + nativeAdView.getMainImage());
        log("getMainImageUrl " + nativeAdView.getMainImageUrl());
        log("getAdChoiceUrl " + nativeAdView.getAdChoiceUrl());
        log("getAdChoiceImage " + nativeAdView.getAdChoiceImage());
        log("getAdChoiceView " + nativeAdView.getAdChoiceView());
        log("getAspectRatio " + nativeAdView.getAspectRatio());

        // nativeAdLayout is the template the builder renders the assets into; the resulting
        // RenderedAdView is what the SDK later receives.
        RelativeLayout nativeAdLayout = new RelativeLayout(ctx);

        new RenderedAdView.NativeRenderBuilder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaView(nativeAdView.getMediaView())
                .setTitle(nativeAdView.getTitle())
                .setDesc(nativeAdView.getSubTitle())
                .setCtaText(nativeAdView.getCallToAction())
                .setMediaLayoutType(3)
                .setFixType(1)
                .setRatio(1.9138756f)
                .build(ctx)
                .render(new RenderedAdView.NativeRenderListener() {
                    @Override
                    public void onRenderFail(String msg) {

                    }

                    @Override
                    public void onRenderSuccess(RenderedAdView renderedAdView) {
                        log("onRenderSuccess");
                        // bannerLayout is made only after rendering succeeds, and the SDK fills it
                        // through createAdLayoutView.
                        bannerLayout = new RelativeLayout(ctx);
                        tpCustomNativeAd.showAd(bannerLayout, new TPNativeAdRender() {
                            @Override
                            public ViewGroup createAdLayoutView() {
                                log("createAdLayoutView");

                                // Registers the media view as clickable and binds the rendered
                                // title, description and call-to-action views so the SDK tracks
                                // them; the returned view becomes the ad's content.
                                getClickViews().add(nativeAdView.getMediaView());

                                setTitleView(renderedAdView.getTitleView(), true);
                                setSubTitleView(renderedAdView.getDescView(), true);
                                setCallToActionView(renderedAdView.getCallToActionView(), true);
                                return renderedAdView;
                            }
                        }, "");
                        log("addAdView");
                        // Places the container the SDK has just filled into the banner slot.
                        addAdView(bannerLayout);
                    }
                });
    }


}
