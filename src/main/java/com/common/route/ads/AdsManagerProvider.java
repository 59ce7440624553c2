package com.common.route.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;

import base.C2dSoundPlayer;

import java.util.HashMap;

/**
 * 广告接口
 */
public interface AdsManagerProvider extends C2dSoundPlayer {

    /**
     * Init ads.
     *
     * @param context the context
     */
    void initAds(Context context);

    /**
     * Separate from initAds, so an implementation can split its setup across launch stages.
     */
    void initAdsAfterColdLaunch(Context context);

    void initInGameFirstSceneLoadEnd(Context context);

    /**
     * 初始化广告
     *
     * @param application the application
     */
    void initAds(Application application);

    void initAdsInAllProcess(Application application);

    /**
     * Requests ads.
     *
     * @param content the content
     */
    void startRquestAds(Context content);

    /**
     * Sets remove ads.
     */
    void setRemoveAds();

    /**
     * Sets restore ads.
     */
    void setRestoreAds();

    /**
     * Is open remove ads boolean.
     *
     * @return the boolean
     */
    boolean isOpenRemoveAds();

    /**
     * Show banner.
     *
     * @param i     the
     * @param isTop
     */
    void showBanner(int i, boolean isTop);

    // 设置 banner 的位置
    void setBannerDstY(int dstY);

    // 获取 banner 的高度
    int getBannerHeight();

    /**
     * Hide banner
     */
    void hideBanner();

    /**
     * Empty by default, so hide and show calls for native game ads do nothing unless overridden.
     */
    default void hideNatGameAd() {
    }

    default void showNatGameAd(float size, float right, float top, float left) {
    }

    void exitInterstitial();

    /**
     * Show interstitial.
     */
    void showInterstitial(String scene, String advert, String banner);

    /**
     * Show interstitial boolean.
     */
    boolean showInterstitialResult(String scene, String advert, String banner);

    /**
     * WIll Show interstitial.
     */
    void willShowInterstitial();

    /**
     * Close interstitial.
     */
    void closeInterstitial();

    /**
     * Interstitial is show boolean.
     *
     * @return the boolean
     */
    boolean interstitialIsShow();

    /**
     * Ads interstitial is ready
     */
    boolean interstitialIsReady(String scene, String advert);

    /**
     * 展示视频
     */
    void showVideo(int type, String advert);

    void showCustomizeUmp();


    /**
     * Request video ads.
     */
    void requestVideoAds();

    /**
     * Is video ready boolean.
     *
     * @return the boolean
     */
    boolean isVideoReady();

    /**
     * 视频是否就绪
     */
    boolean isVideoReady(int type);

    /**
     * 请求视频
     */
    void requestVideo(int type);

    /**
     * 视频埋点
     */
    void trackVideo(int format, String advert);

    void StarActPause();

    void StarActResume();

    void onPause();

    void onConfigurationChanged(Context c, Configuration newConfig);

    void onDestory();

    void onEnterGame(String scene);

    // 游戏Activity销毁
    void onGameActDestroy();

    boolean playVideoStatic(boolean cacheHasAd, String meta);

    void onResume();

    void setRestoreVideoAds();

    void setRemoveVideoAds();

    int getRemoveVideoAds();

    boolean isOpenRemoveVideoAds();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    int getRemoveAdsState();

    /**
     * 切层级
     *
     * @param adLevel
     * @param type
     */
    void modeLevel(String adLevel, String type);

    int getDrawVideoButtonStatus();

    void onTrimMemory(int i);

    void onDestroySplash(Context c);

    boolean isShowVideo();

    boolean isAllowShowVideo();

    // 是否有广告资源
    boolean isNoInterstitial();

    boolean isNoPlayInterstitial();

    void adsGameAdStatusCallBack(String adStatus, String adType, String errorCode);

    /**
     * Empty default, so this status report is discarded unless an implementation overrides it.
     */
    default void adsGameAdsApiStatic(String adtType, String adtName, String adtDomain) {
    }

    void willInitSplash(Context splashActivity);

    /**
     * 设置广告时间
     */
    default void setAdsIntInterval(int interval) {
    }

    /**
     * 设置切层时间
     */
    default void setAdsVideoIntInterval(int interval) {
    }

    boolean canShowNative(Context c);

    boolean isShowGameAdsBtn();

    void showMiniGame();

    /**
     * 是否支持广告墙
     */
    boolean isSupportOfferWallAds();

    /**
     * 请求广告墙广告
     *
     * @param placement 广告位
     */
    void requestOfferWallAds(String placement);

    /**
     * 打开广告墙页面
     *
     * @param placement 广告位
     */
    void showOfferWallAdsPage(String placement);

    /**
     * 广告墙埋点
     *
     * @param placement 广告位
     * @param stateCode 状态码
     */
    void trackOfferWallAds(String placement, int stateCode);

    boolean offWallAdsIsReady(String placement);

    /**
     * Implementations that do not override this get an interval of 30. The interface does not fix
     * the unit.
     */
    default int getInterstitialInterval() {
        return 30;
    }

    /**
     * The default is the string "0", not a number, so callers compare status as text.
     */
    default String getVideoRewardStatus() {
        return "0";
    }

    void showIconAds();

    void showDrawVideo();

    /**
     * The default drops eventParams and forwards only amount to the one-argument overload, so
     * extra parameters are lost unless this is overridden.
     */
    default void onNewEvent(String amount, HashMap<String, Object> eventParams) {
        onNewEvent(amount);
    }

    /**
     * Every implementation must provide this overload, since the two-argument default ends here.
     */
    void onNewEvent(String onNativeActivity);

    /**
     * native 广告通过该接口请求
     *
     * @param activity     广告所在Activity
     * @param slotId       广告位代码
     * @param numAdsToLoad 定义请求的广告数
     * @param adListener   广告监听接口
     */
    void requestFeedAds(Context activity, String slotId, int numAdsToLoad, AdsFeedCallback adListener);

    /**
     * 追踪广告埋点, 如：点击上报，关闭上报，展示上报，
     */
    void trackFeedAds(FeedAdsInfo.TrackType content, int position, View info);

    /**
     * 获取 banner 的缩放比例
     */
    default float getBannerSizeScale(int pos) {
        return 1.0f;
    }

    /**
     * 是否广告AZ测试用户
     */
    default boolean isAdAZTest() {
        return false;
    }
}
