/*
 * Adapts an AdVanta interstitial ad to the hot-splash adapter contract. startRequestAd takes the
 * first comma-separated id from the platform config and initializes the SDK through the
 * AdVantaPlatform singleton; only the init-success callback creates the ad object and loads it.
 * Load, show, click, close and playable events arrive on the shared adListener, which forwards
 * them to the base-class notify methods and records creative ids and the online-install flag. The
 * hotSplash field is shared by request, show, price and cleanup; it is created once, reused, and
 * cleared only by onFinishClearCache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renralin.advanta.ad.interstitial.AdVantaIntAd;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.ads.utils.DauLog;

import java.util.HashMap;
import config.AdInfo;
import config.AdPlatConfig;
import listeners.CoreListener;

public class AdVantaHotSplashAdapter extends AbstractHotSplashAdapter {

  public static final int ADPLAT_ID = 998;
  private AdVantaIntAd hotSplash;

  public AdVantaHotSplashAdapter(ViewGroup adContainer, Context context,
      AdInfo adzConfig,
      AdPlatConfig adPlatConfig,
      CoreListener listenerHolder) {
    super(adContainer, context, adzConfig, adPlatConfig, listenerHolder);
  }

  private void log(String msg) {
    String tag = adPlatConfig.platId + "------AdVanta HotSplash ";
    DauLog.LogDByDebug(tag + msg);
  }

  @Override
  public double getSDKPrice() {
    if (hotSplash != null && hotSplash.getAdPrice() > 0) {
      return hotSplash.getAdPrice();
    }
    return adPlatConfig.price;
  }

  @Override
  public boolean isLoaded() {
    // Reports false until SDK init succeeds and creates the ad object, and again after
    // onFinishClearCache.
    return hotSplash != null ? hotSplash.isLoad() : false;
  }

  @Override
  public void onFinishClearCache() {
    // Destroying and nulling the ad makes the next successful init create a new ad object instead
    // of reusing this one.
    if (hotSplash != null) {
      hotSplash.destroy();
      hotSplash = null;
    }
  }

  @Override
  public void requestTimeOut() {
    log(" requestTimeOut ");
  }

  @Override
  public boolean startRequestAd() {
    // Only the first comma-separated entry is used, as both the SDK init id and the load id; a
    // config whose first entry is empty is rejected below.
    String[] adIds = adPlatConfig.adIdVals.split(",");
    log(" 广告开始 adIdVals " + adPlatConfig.adIdVals);
    // Clears ids from any earlier request so stale ids are not reported with this load.
    setCreativeId("");
    setAdvantaAdId("");
    setFailAdvantaCreativeId("");

    if (adIds.length < 1 || TextUtils.isEmpty(adIds[0])) {
      return false;
    }

    // ctx must be an Activity, since it is cast before isFinishing is checked.
    if (ctx == null || ((Activity) ctx).isFinishing()) {
      return false;
    }

    // Returning true only means the request was started; success or failure is reported later
    // through adListener.
    AdVantaPlatform.getInstance().initSDK(ctx, adIds[0], new AdapterBase.InitCallback() {
      @Override
      public void onInitSucceed(Object o) {
        log("");
        // The ad object is reused on repeated requests; only the first request after construction
        // or cache clear creates one.
        if (hotSplash == null) {
          hotSplash = new AdVantaIntAd(ctx, adzConfig.adzCode,
              adzConfig.adzType, adListener);
        }
        hotSplash.load(adIds[0]);

      }

      @Override
      public void onInitFail(Object o) {

      }
    });
    return true;
  }

  @Override
  public void startShowAd() {
    // The show is posted to the UI thread and does nothing if the ad object was never created.
    if (ctx == null || ((Activity) ctx).isFinishing()) {
      return;
    }
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (hotSplash != null) {
          hotSplash.show((Activity) ctx);
        }
      }
    });
  }

  /**
   * The initializer runs during construction, after super returns, so the listener exists before
   * any request passes it to the ad constructor.
   */
  AdVantaAdListener adListener = new AdVantaAdListener() {

    // Holds the online-install flag from the last show so onAdWallClick can restore it after
    // reporting a wall click.
    private boolean showCanOnlineInstall;

    @Override
    public void onAdLoadSuccess() {
      // A result that arrives after the base-class timeout flag is set, or while the activity is
      // finishing, is dropped so it cannot override the timeout outcome.
      if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
        return;
      }
      log("请求成功  ");
      notifyRequestAdSuccess();
    }

    @Override
    public void onAdLoadFailure(String s) {
      if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
        return;
      }
      log("请求失败 " + s);
      notifyRequestAdFail(-999, s);
    }

    @Override
    public void onAdClose() {
      notifyCloseAd();
    }

    @Override
    public void onAdShow(boolean isOnLIne, String errorCode, String successId) {
      setAdvantaSuccessId(successId);
      showCanOnlineInstall = isOnLIne;
      setCanOnlineInstall(isOnLIne);
      setShowErrorMsg(errorCode);
      notifyShowAd();
    }

    @Override
    public void onAdShowFailure(String s) {
      notifyShowAdError(-999, s);
    }

    @Override
    public void onAdClick() {
      notifyClickAd();
    }

    @Override
    public void onAdWallClick(int oldRequestId, int requestId, boolean isCanOnlineInstall) {
      log(" 广告墙点击 clickResourceId " + oldRequestId + " showResourceId " + requestId);
      setCreativeId(String.valueOf(oldRequestId));
      setCanOnlineInstall(isCanOnlineInstall);
      try {
        onAdClick();
      } finally {
        setCreativeId(String.valueOf(requestId));
        setCanOnlineInstall(showCanOnlineInstall);
      }
    }

    @Override
    public void onAdCreativeId(String creativeId, String advantaAdId) {
      setCreativeId(creativeId);
      setAdvantaAdId(advantaAdId);
    }

    @Override
    public void onFailAdvantaCreativeId(String creativeId) {
      setFailAdvantaCreativeId(creativeId);
    }

    @Override
    public void onPlayChallengeStarted() {
      log(" onPlayChallengeStarted ");
      adsOnNewPlayableFirstTouchEvent();
    }

    @Override
    public void onPlayEndCardShown(boolean playComplete) {
      log(" onPlayEndCardShown ");
      HashMap<String, Object> para = new HashMap<>();
      para.put("playable_level_complete", playComplete ? "win" : "lose");
      para.put("is_playable", 1);
      notifyClickAd(para);
    }

    @Override
    public void onAdPlay() {
      log(" onAdPlay ");
      HashMap<String, Object> para = new HashMap<>();
      para.put("is_playable", 1);
      notifyClickAd(para);
    }
  };
}
