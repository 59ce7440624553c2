/*
 * Drives one interstitial network from request to close. handle or a reload calls startLoadInters,
 * which checks the limits, arms a timeout on a main-looper Handler and runs startRequestAd in the
 * background. The network answers through notifyRequestAdSuccess, notifyRequestAdFail,
 * notifyBidPrice or, for a late waterfall fill, notifyWFRequestAdSuccessWithTimeOut. All of these
 * funnel into notifyAdSuccess or delayFail on the main thread, where mState decides whether the
 * answer still counts. At show and close it reports the display time and click count, once per
 * show, through the isInterClose and canReportAdsTerminate flags. It can also lay a full-screen
 * cover whose touch closes the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bidding.BidRequest;
import com.common.common.utils.CommonUtils;
import com.ads.utils.AdPriceRecordUtil;
import com.ads.utils.AppUtils;
import com.ads.utils.FullScreenViewUtil;
import com.ads.utils.ShowNumUtil;
import com.utils.AdsBidType;
import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listeners.AdCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the interstitial adapters, the twin of BaseVideoAdAdapter: the request state machine
 * (request timeout, 500 ms result hold, C2S bid timeout, fail counter, reload) with the results
 * told to the controller's AdCallback.
 */
public abstract class BaseInterstitialAdapter extends AdapterBase2 {
    protected AdCallback coreListener;
    /**
     * Set only by a waterfall fill that arrives after the request timeout; nothing in this class
     * clears it.
     */
    protected boolean isTimeOutSuccess;
    /**
     * Guards notifyCloseAd so it runs once per show; notifyShowAd and addFullScreenView clear it.
     */
    protected boolean isInterClose;
    protected Handler mHandler;
    private int mFailTime = 0;
    private double mMaxReqFailTimes = 9999999;
    private boolean mStopLoad = false;
    private long mFirstRequestTime;
    /**
     * Show time in seconds; 0 means there is no show awaiting a close report.
     */
    private long interShowTime = 0;
    /**
     * Reset on each load success, raised on each click and sent as ads_click_time.
     */
    private int adClickCount = 0;
    /**
     * Created on the first addFullScreenView and reused afterwards.
     */
    private FullScreenViewUtil fullScreenViewUtil = null;

    /**
     * The request timeout: a pending request fails (or, for C2S, ends its bid with price 0).
     */
    private final Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            // For a live bid, the price is settled at 0 and isTimeOut is set, so notifyBidPrice
            // drops any price that comes later.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseInterstitialAdapter.this);
                }
            }
            if (mState != STATE_REQUEST) {
                return;
            }
            setLoadFail("time out");
            // A C2S bid without preload was already told price 0 above, so it ends through
            // requestC2STimeOut instead.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, "time out");
                }
                // An S2S timeout also calls finish, which clears coreListener, so no later
                // callback reaches the controller.
                if (getBiddingType() == AdsBidType.S2S) {
                    finish();
                }
            }
        }
    };

    /**
     * The bid timeout of a preloaded C2S bid: a price that comes later is dropped.
     */
    private final Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    public BaseInterstitialAdapter(Context ctx, InterstitialAdConfig adzConfig, AdPlatConfig adPlatConfig, AdCallback adCallback) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = adCallback;
        mHandler = new Handler(Looper.getMainLooper());
        // Example: maxReqFailTimes 3 lets loads go on until mFailTime reaches 4.
        if (adPlatConfig.maxReqFailTimes > 0) {
            mMaxReqFailTimes = adPlatConfig.maxReqFailTimes;
        }
        mStopLoad = false;
    }

    public abstract boolean startRequestAd();

    @Override
    public abstract void startShowAd();

    @Override
    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    @Override
    public void requestTimeOut() {
    }

    @Override
    public void finish() {
        // Pending Handler posts are left in place; they can still run but skip the sink, which is
        // now null.
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean handle(int reqTypeHandle) {
        // A fresh request from the controller restarts the count of reload attempts that
        // reloadRunnable raises.
        reLoadTime = 0;
        setNewConfig();
        if (isRequestAndLoad()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadInters();
        return false;
    }

    /**
     * Starts a load unless the Activity is gone, the fail limit is reached, loading was stopped,
     * the request interval or the show limit says no.
     */
    public void startLoadInters() {
        mState = STATE_START;
        // ctx must be an Activity, or the cast throws; a finishing Activity ends the load with no
        // callback.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }
        // These refusals, like the two below, do not raise mFailTime.
        if (mFailTime > mMaxReqFailTimes || mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        // The show limit applies only to waterfall (WTF) loads; the refusal reaches the sink after
        // 300 ms.
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // Removing before posting leaves one timeout pending if the load restarts.
        mHandler.removeCallbacks(TimeDownRunnable);
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AppUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (startRequestAd()) {
                    // A C2S request that is not preloaded is the bid itself, so a bid request is
                    // reported; otherwise a cache request is reported.
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    // A C2S start failure tells the sink the current price, which handleBidder
                    // zeroed, and counts no failure; mState is changed here on the background
                    // thread.
                    if (getBiddingType() == AdsBidType.C2S && coreListener != null) {
                        coreListener.onBidPrice(BaseInterstitialAdapter.this);
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                    if (getBiddingType() != AdsBidType.C2S) {
                        setLoadFail("start request fail");
                        notifyOnReceiveAdFailed("start request fail");
                    }
                }
            }
        });
    }

    private void notifyOnReceiveAdFailed(final String reason) {
        // Posted so the sink is called on the main thread after a 300 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, reason);
                }
            }
        }, 300);
    }

    public void setLoadFail(String msg) {
        mState = STATE_FAIL;
        mFailTime++;
    }

    /**
     * A result within 500 ms of the request is held until 500 ms have passed.
     */
    private long getHoldTime() {
        // Example: a result at 200 ms is posted with a full 500 ms delay, landing at about 700 ms;
        // a result at 600 ms is posted with 0.
        return System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
    }

    @Override
    public void notifyRequestAdSuccess() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, getHoldTime());
    }

    public void notifyRequestAdSuccess(double price) {
        // Only the bid price is handled here; mState and the success callbacks are untouched.
        notifyBidPrice(price);
    }

    /**
     * A waterfall fill: within the request timeout it takes the normal path; later it is told
     * at once, with no state check, and marked as a late success.
     */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Example: with a request timeout of 5000 ms, a fill at 3000 ms takes the held path, while
        // a fill at 7000 ms succeeds even though the timeout already set STATE_FAIL.
        if (System.currentTimeMillis() - mFirstRequestTime < getReqOutTime()) {
            notifyRequestAdSuccess();
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            delaySuccessWithStateFail();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    delaySuccessWithStateFail();
                }
            });
        }
    }

    private void delaySuccess() {
        // A success after a timeout or a failure is dropped, unless a bid is running.
        if (mState != STATE_REQUEST && !isBidding()) {
            return;
        }
        notifyAdSuccess();
    }

    private void delaySuccessWithStateFail() {
        isTimeOutSuccess = true;
        notifyAdSuccess();
    }

    private void notifyAdSuccess() {
        // Every success path ends here: clicks and failures restart from 0 and the timeout is
        // cancelled.
        adClickCount = 0;
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        // Records getAdPrice() in AdPriceRecordUtil before the success is reported.
        AdPriceRecordUtil.getInstance().addAdPrice(1, getAdPrice());
        reportRequestAdScucess();
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(BaseInterstitialAdapter.this);
        }
    }

    @Override
    public void notifyRequestAdFail(final int code, final String msg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(code, msg);
            }
        }, getHoldTime());
    }

    private void delayFail(int code, String msg) {
        // A failure after a timeout or a success is dropped.
        if (mState != STATE_REQUEST) {
            return;
        }
        mHandler.removeCallbacks(TimeDownRunnable);
        setLoadFail("fail");
        // A C2S failure without preload only ends the bid with price 0; the fail callbacks are
        // skipped.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(code, msg);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, msg);
            }
        }
        // For non-bidding loads the failed receive is recorded here.
        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
    }

    public void notifyBidPrice(double price) {
        // After either timeout the sink was already told price 0, so a late price is ignored.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        // A C2S price ends both the bid timeout and the request timeout.
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        setBidAdPrice(price);
        if (price > 0) {
            notifyBidPriceRequestSuccess();
            // A price under the floor loses at once, to a second price just above the floor.
            if (price < floorPrice) {
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }
        if (coreListener != null) {
            coreListener.onBidPrice(BaseInterstitialAdapter.this);
        }
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    public void notifyShowAd(String showId, int requestType) {
        // A new show re-arms the close guard and stamps the show time in seconds for the close
        // report.
        isInterClose = false;
        interShowTime = System.currentTimeMillis() / 1000;
        reportShowAd(showId, requestType);
        if (coreListener != null) {
            coreListener.onShowAd(BaseInterstitialAdapter.this);
        }
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    @Override
    public void notifyClickAd() {
        notifyClickAd(null);
    }

    public void notifyClickAd(HashMap<String, Object> extraParams) {
        // The count is reported on close by tryReportAdsTerminate and reset by the next load
        // success.
        adClickCount++;
        reportClickAd(extraParams);
        if (coreListener != null) {
            coreListener.onClickAd(BaseInterstitialAdapter.this);
        }
    }

    /**
     * Told once per show: the show time and the close event are reported, then the controller.
     */
    @Override
    public void notifyCloseAd() {
        // A second close for the same show, for example from both the network and the cover, is
        // ignored.
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        setAdsBlockedInfo(null);
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        // Example: shown at second 1000 and closed at 1045 gives 45; over an hour is capped at
        // 3600. With no stamp (0), or a negative time, nothing is reported, and zeroing the stamp
        // keeps it to one report.
        int time = CommonUtils.getInt(System.currentTimeMillis() / 1000 - interShowTime, 0);
        if (time > 3600) {
            time = 3600;
        }
        if (interShowTime != 0 && time >= 0) {
            interShowTime = 0L;
            reportIntersClose(time);
        }
        // The insert-close event is sent only when isIntToVideo is false.
        if (!isIntToVideo()) {
            adsOnInsertCloseNewEvent();
        }
        tryReportAdsTerminate();
        // Back to STATE_START, so the next load starts from a clean state.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(BaseInterstitialAdapter.this);
        }
    }

    @Override
    public void addFullScreenView() {
        // Re-arms the close guard, so a touch on the cover can close the ad once; the touch is
        // reported as a cover click, then a close.
        isInterClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                reportClickAdCoverView();
                notifyCloseAd();
            }
        });
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String failUrl, Map<String, Object> extra) {
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, secondPrice, failUrl, extra);
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double secondPrice, String failUrl, Map<String, Object> extra) {
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, secondPrice, failUrl, extra);
        }
    }

    /**
     * C2S pre-request bid; none by default.
     */
    protected BidRequest preLoadBid() {
        return null;
    }

    @Override
    public BidRequest handleBidder() {
        // Starts a fresh bid round, clearing the bid timeout and the last price.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest loadBidRequest = preLoadBid();
        if (loadBidRequest != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // If preLoadBid returned null, the bid times out at once with price 0; otherwise
                // the price has up to getReqOutTime() to arrive.
                mHandler.postDelayed(BidTimeDownRunnable, loadBidRequest == null ? 0 : getReqOutTime());
            } else {
                startLoadInters();
            }
        }
        return loadBidRequest;
    }

    private final Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the Activity's UI thread and skips the load when an ad is already
                    // loaded; reLoadTime counts the reloads made since handle.
                    reloading = false;
                    if (!getStateSuccess()) {
                        reLoadTime++;
                        setNewConfig();
                        startLoadInters();
                    }
                }
            });
        }
    };

    @Override
    public void reLoad(long time) {
        reloading = true;
        // A new reLoad replaces any pending reload instead of adding a second one.
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.postDelayed(reloadRunnable, time);
    }

    @Override
    public void stopReload() {
        mHandler.removeCallbacks(reloadRunnable);
        reloading = false;
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        reloading = false;
        // Drops every pending post on this Handler, including timeouts, held results and reloads,
        // and mStopLoad blocks any new load.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Double getShowNumPercent() {
        // The ShowNumUtil count for the key adzId_platId_2, divided by the platform's percent.
        return ShowNumUtil.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }

    /**
     * Reports how long the shown ad stayed up (show to close, 0..3600 s) and how often it was
     * clicked, once per show.
     */
    protected void tryReportAdsTerminate() {
        try {
            // The flag is cleared before reporting, so the event goes out at most once until
            // something else sets it again.
            if (!canReportAdsTerminate) {
                return;
            }
            canReportAdsTerminate = false;
            // Example: adsShowStartTime of 1000 s and a close at 1100 s gives 100; a negative
            // value becomes 0 and anything over 3600 becomes 3600.
            long displayTime = System.currentTimeMillis() / 1000 - adsShowStartTime;
            if (displayTime < 0) {
                displayTime = 0;
            } else if (displayTime > 3600) {
                displayTime = 3600;
            }
            HashMap<String, Object> params = new HashMap<>();
            // "5" is passed as CommonUtils.getString's fallback for the block error code.
            params.put("error_code", CommonUtils.getString(getAdsBlockErrorCode(), "5"));
            params.put("ads_display_time", displayTime);
            params.put("ads_click_time", adClickCount);
            reportAdsTerminate(params);
        } catch (Throwable ignored) {
        }
    }
}
