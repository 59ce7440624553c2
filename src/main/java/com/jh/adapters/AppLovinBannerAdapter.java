/*
 * Shows an AppLovin banner inside the rootView held by the base adapter. startRequestAd takes the
 * first comma-separated id as the AppLovin pid and checks the activity and SDK state before
 * calling loadAd. loadAd builds the view on the UI thread, wires click, display and load
 * listeners, and starts the load in a background task. Load results go to notifyRequestAdSuccess
 * or notifyRequestAdFail. startShowAd later places the stored bannerView, and onFinishClearCache
 * detaches and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.ads.utils.AppUtils;
import com.ads.utils.DauLog;

import config.AdPlatConfig3;
import listeners.AdEventSink;
import config.AdPlatConfig;

public class AppLovinBannerAdapter extends BaseBannerAdapter {
    /**
     * First id from adIdVals; set in startRequestAd and read when the view is built.
     */
    private String mPid;
    /**
     * Created in loadAd, added to rootView in startShowAd and destroyed in onFinishClearCache;
     * null until the first load.
     */
    private AppLovinAdView bannerView;

    // 广告平台标识
    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;

    public AppLovinBannerAdapter(ViewGroup parentView, Context context, AdPlatConfig3 adPlat,
            AdPlatConfig platform, AdEventSink adsListener) {
        super(parentView, context, adPlat, platform, adsListener);
    }

    /**
     * Returns true only when a load was started. An empty pid, a missing or finishing activity,
     * InitAtRequest being false, or an SDK not yet initialised all return false. In that last case
     * init is started, but this request still fails. Example: adIdVals "p1,p2" uses "p1"; an empty
     * string splits into one empty element and fails the empty check.
     */
    @Override
    public boolean startRequestAd() {
        // 广告开始请求的时候调用
        String[] temp = adPlatConfig.adIdVals.split(",");
        // 这个广告平台, 只需要 applovin pid
        if (temp.length >= 1) {
            mPid = temp[0];
            log("广告开始 pid : " + mPid);
            if(TextUtils.isEmpty(mPid))
                return false;
            if(ctx != null && !((Activity)ctx).isFinishing()) {
                if(!AppLovinSdkManager.getInstance().InitAtRequest())
                    return false;
                if(!AppLovinSdkManager.getInstance().isInit()) {
                    AppLovinSdkManager.getInstance().initSDK(ctx, "",null);
                    return false;
                }
                loadAd();
                return true;
            }
        }
        return false;
    }

    // 加载广告
    private void loadAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Each load replaces bannerView with a new standard-size banner view; this runs on
                // the UI thread because it creates an Android view.
                bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, mPid);

                //设置AppLovin点击广告监听器
                bannerView.setAdClickListener(new AppLovinAdClickListener() {

                    @Override
                    public void adClicked(AppLovinAd ad) {
                        // 调用用户点击广告回调
                        log("adClicked");
                        notifyClickAd();
                    }
                });
                //设置广告显示和隐藏监听器
                bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {

                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        log("adDisplayed");
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        log("adHidden");
                    }
                });

                //设置AppLovinAdLoadListener监听器，当广告加载成功或失败时，会自动调用相应的回调方法。
                bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        log("adReceived");
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void failedToReceiveAd(int code) {
                        log("failedToReceiveAd:" + code);
                        // The failure is reported first; the view is then removed from any parent
                        // on the UI thread so a failed banner does not stay on screen.
                        notifyRequestAdFail(code, "");
                        if(ctx != null && !((Activity)ctx).isFinishing()) {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bannerView != null && bannerView.getParent() != null) {
                                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                                    }
                                }
                            });
                        }
                    }
                });
                // 异步加载广告
                AppUtils.getInstance().startAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        // loadNextAd is started through startAsyncTask rather than directly on the
                        // UI thread.
                        if (bannerView != null) {
                            bannerView.loadNextAd();
                        }
                    }
                });
                
            }
        });
    }

    @Override
    public void startShowAd() {
        // 广告开始展示
        log(" startShowAd ");
        if(ctx != null && !((Activity)ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Fixed 320 dp width and the AppLovin banner height in dp, both converted to
                    // pixels, then centred horizontally.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            CommonUtil.dpToPx(UserAppHelper.getAppContext(), 320.0F),
                            CommonUtil.dpToPx(UserAppHelper.getAppContext(),
                                    AppLovinAdSize.BANNER.getHeight()));
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // rootView is emptied first so only this banner is shown; notifyShowAd fires
                    // only when a banner view exists to add.
                    if (rootView != null) {
                        rootView.removeAllViews();
                        if (bannerView != null) {
                            rootView.addView(bannerView, layoutParams);
                            notifyShowAd();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onPause() {
        // 暂停广告
        if (null != bannerView) {
            bannerView.pause();
        }
    }

    @Override
    public void onResume() {
        // 恢复广告
        if (null != bannerView) {
            bannerView.resume();
        }
    }

    /**
     * Detaches the view from its parent, clears the load listener so the view no longer calls back
     * into this adapter, and then destroys it.
     */
    @Override
    public void onFinishClearCache() {
        // 清理缓存
        if (null != bannerView) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
        }
        if (bannerView != null) {
            bannerView.setAdLoadListener(null);
            bannerView.destroy();
        }
    }

    private void log(String message) {
        String tag = adPlatConfig.platId + "------Applovin Banner ";
        DauLog.LogDByDebug(tag + message);
    }
}
