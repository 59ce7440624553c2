/*
 * Tracks one TradPlus interstitial or rewarded ad that is loading in the background under adsKey,
 * and records whether its load finished. Each constructor attaches a load listener and starts a
 * 50-second deadline on the main thread. A load result that arrives before the deadline cancels it
 * and either stores the TPAdInfo or, on failure or null info, removes the adsKey entry from
 * TradPlusAdsCache. If the deadline fires first, isDeadLine is set, the entry is removed and any
 * later load callbacks are ignored. Callers use isLoadAds, getAdInfo and the ad getters to decide
 * whether the cached ad can be used.
 */
package com.jh.adapters;

import android.os.Handler;
import android.os.Looper;

import com.ads.utils.DauLog;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class TradplusAdCache {
    private final String TAG = "TradplusAds";
    private final int DEADLINE_TIMEOUT = 50000;
    private String adsKey = "";
    private TPInterstitial tpInterstitial;
    private TPReward tpReward;
    /**
     * Bound to the main looper, so the deadline runnable runs on the main thread whichever thread
     * builds this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TPAdInfo tpAdInfo;
    private boolean isDeadLine;
    private boolean isLoadAds = false;
    /**
     * Set in milliseconds when the object is created; the setter lets the caller replace it.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    /**
     * Only the load result callbacks act; the display callbacks do nothing here.
     */
    private InterstitialAdListener intListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log("onAdLoaded intListener isDeadLine " + isDeadLine);
            // After the deadline the entry is already removed, so a late load must not mark this
            // object as loaded.
            if (isDeadLine) return;
            onAdCache(tpAdInfo);
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
            if (isDeadLine) return;
            onAdCacheFail();
        }
    };
    private RewardAdListener videoListener = new RewardAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log("onAdLoaded videoListener isDeadLine " + isDeadLine);
            if (isDeadLine) return;
            onAdCache(tpAdInfo);
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
            if (isDeadLine) return;
            onAdCacheFail();
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {

        }
    };

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public TradplusAdCache(String adsKey, TPInterstitial tpInterstitial) {
        log(" create timeOut MaxAds  adsKey " + adsKey);
        this.adsKey = adsKey;
        // The deadline starts before the listener is attached, so the 50 seconds are counted from
        // construction.
        this.putDeadLineTimeOutRunnable();
        this.tpInterstitial = tpInterstitial;
        this.tpInterstitial.setAdListener(intListener);
    }

    public TradplusAdCache(String adsKey, TPReward tpReward) {
        log(" create timeOut MaxAds  adsKey " + adsKey);
        this.adsKey = adsKey;
        this.putDeadLineTimeOutRunnable();
        this.tpReward = tpReward;
        this.tpReward.setAdListener(videoListener);
    }

    /**
     * Runs once, 50000 ms after construction, unless a load success or failure cancels it first.
     */
    private Runnable deanLineTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("deanLineTimeOutRunnable");
            isDeadLine = true;
            removeCacheInstance();
        }
    };

    private void log(String log) {
        DauLog.LogDByDebug(TAG + log);
    }

    private void onAdCache(TPAdInfo adInfo) {
        log("onAdCache adInfo " + adInfo);
        removeDeadLineTimeOutRunnable();
        // A null info is handled like a failure: the entry is removed and isLoadAds stays false.
        if (adInfo == null) {
            removeCacheInstance();
        } else {
            this.tpAdInfo = adInfo;
            isLoadAds = true;
        }
    }

    private void onAdCacheFail() {
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable();
        // Clears the loaded flag, so a failed load reports false even if an earlier one had
        // succeeded.
        isLoadAds = false;
        removeCacheInstance();
    }

    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deanLineTimeOutRunnable, 50000);
    }

    private void removeCacheInstance() {
        log("removeCacheInstance ");
        // Only the static registry entry for adsKey is removed; this object keeps its ad and
        // flags.
        TradPlusAdsCache.removeTradplusAds(adsKey);
    }

    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    protected TPAdInfo getAdInfo() {
        return tpAdInfo;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    public TPReward getTpReward() {
        return tpReward;
    }

    /**
     * True only after a load with non-null info arrived before the deadline.
     */
    protected boolean isLoadAds() {
        return isLoadAds;
    }
}
