/*
 * Drives one native ad request through the states kept in mState. startLoadNative checks the
 * context, the stop flag and the fail count, arms TimeDownRunnable for getReqOutTime, and hands
 * startRequestAd to an async task. The subclass then calls notifyRequestAdSuccess,
 * notifyRequestAdFail or notifyBidPrice. Success and failure are posted on the main looper with a
 * hold, so they reach coreListener no sooner than 500 ms after the request started. For C2S
 * bidding, the price goes out through onBidPrice instead of the success and failure events, and
 * handleBidder either starts a load or arms BidTimeDownRunnable for a preloaded bid. stopLoad and
 * finish cut off pending posts and the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import bidding.BidRequest;
import com.ads.utils.AppUtils;
import com.utils.AdsBidType;
import config.AdPlatConfig;
import config.AdBidConfig;
import listeners.AdCoreCallback;
import com.jh.view.NativeAdContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the native adapters: the request state machine (request timeout, 500 ms result hold,
 * C2S bid timeout, fail counter) with the results told to the controller's AdCoreCallback; the
 * ad renders into the controller's root layout through startShowAd(RenderConfig).
 */
public abstract class BaseAdapter extends AdapterBase2 {
    protected RelativeLayout rootView;
    protected AdCoreCallback coreListener;
    protected Handler mHandler;
    /**
     * Counts failures since the last success, which resets it. Once it is above mMaxReqFailTimes,
     * startLoadNative refuses to load.
     */
    private int mFailTime = 0;
    /**
     * Effectively no limit, unless the platform config gives a positive maxReqFailTimes.
     */
    private double mMaxReqFailTimes = 9999999;
    private boolean mStopLoad = false;
    /**
     * Set when a request really starts; getHoldTime measures from it.
     */
    private long mFirstRequestTime;

    private final Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs getReqOutTime after the request start. A non-preload bid is first closed with
            // price 0, so the controller gets its bid answer even when the state has already moved
            // on.
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseAdapter.this);
                }
            }
            // Only a request that is still pending ends as a timeout; a result that already
            // arrived has moved the state, and the failure reports are skipped.
            if (mState != STATE_REQUEST) {
                return;
            }
            setLoadFail("time out");
            // A C2S bid times out through requestC2STimeOut with no onReceiveAdFailed; other types
            // report the timeout and send the failure event.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseAdapter.this, "time out");
                }
            }
        }
    };

    private final Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the bid as timed out, so a later notifyBidPrice returns without changing the
            // price.
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    public BaseAdapter(RelativeLayout rootView, Context ctx, AdBidConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreCallback eventSink) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = eventSink;
        mHandler = new Handler(Looper.getMainLooper());
        // Zero or a negative value leaves the default limit in place.
        if (adPlatConfig.maxReqFailTimes > 0) {
            mMaxReqFailTimes = adPlatConfig.maxReqFailTimes;
        }
    }

    public abstract boolean startRequestAd();

    @Override
    public abstract void startShowAd(NativeAdContainer.RenderConfig renderConfig);

    public abstract void onFinishClearCache();

    @Override
    public boolean isLoaded() {
        return getStateSuccess();
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public void finish() {
        // Dropping coreListener after clearing the cache means any result still posted on the
        // handler reaches no listener.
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
        setNewConfig();
        // An ad that is already loaded is reported as a new request and a success instead of being
        // loaded again; handle returns false either way.
        if (isRequestAndLoad()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadNative();
        return false;
    }

    public void startLoadNative() {
        mState = STATE_START;
        // ctx is cast to Activity here, so it must be one. A stopped adapter, or one over the fail
        // limit, ends in STATE_FAIL without any callback.
        if (ctx == null || ((Activity) ctx).isFinishing() || mStopLoad || mFailTime > mMaxReqFailTimes) {
            mState = STATE_FAIL;
            return;
        }
        // Non-bidding requests follow the interval limit of canReqInterAd, and WTF ones the
        // show-four limit. Both report through notifyOnReceiveAdFailed with its 300 ms delay.
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }
        mFirstRequestTime = System.currentTimeMillis();
        // The timeout is armed before the async start, so a request that never answers still ends
        // through TimeDownRunnable.
        mState = STATE_REQUEST;
        mHandler.removeCallbacks(TimeDownRunnable);
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        // true from startRequestAd means the SDK request went out and the result will come through
        // the notify methods.
        AppUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    // A C2S start failure answers the bid through onBidPrice and sends no failure
                    // event; other types fail at once.
                    if (getBiddingType() == AdsBidType.C2S && coreListener != null) {
                        coreListener.onBidPrice(BaseAdapter.this);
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
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseAdapter.this, reason);
                }
            }
        }, 300);
    }

    public void setLoadFail(String msg) {
        mState = STATE_FAIL;
        mFailTime++;
    }

    private long getHoldTime() {
        // Example: a result 200 ms after the request waits a further 500 ms; one after 600 ms is
        // posted with no delay.
        return System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
    }

    @Override
    public void notifyRequestAdSuccess() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Bidding adapters pass whatever the state is. Others pass only while a request is
                // pending, so a success that comes after a timeout is dropped.
                if (mState != STATE_REQUEST && !isBidding()) {
                    return;
                }
                mFailTime = 0;
                mState = STATE_SUCCESS;
                mHandler.removeCallbacks(TimeDownRunnable);
                reportRequestAdScucess();
                if (getBiddingType() == AdsBidType.WTF) {
                    setNumCount(1);
                    recordAdReqInterReceiveMessage(true);
                }
                if (coreListener != null) {
                    coreListener.onReceiveAdSuccess(BaseAdapter.this);
                }
            }
        }, getHoldTime());
    }

    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdFail(final int code, final String msg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A failure after a timeout or a success is ignored, so the fail counter grows
                // once per request.
                if (mState != STATE_REQUEST) {
                    return;
                }
                mHandler.removeCallbacks(TimeDownRunnable);
                setLoadFail("fail");
                if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                    setBidAdPrice(0);
                    if (coreListener != null) {
                        coreListener.onBidPrice(BaseAdapter.this);
                    }
                    recordAdReqInterReceiveMessage(false);
                } else {
                    reportRequestAdFail(code, msg);
                    if (coreListener != null) {
                        coreListener.onReceiveAdFailed(BaseAdapter.this, msg);
                    }
                }
                // For a non-bidding adapter, this is the only record of the failed request.
                if (!isBidding()) {
                    recordAdReqInterReceiveMessage(false);
                }
            }
        }, getHoldTime());
    }

    public void notifyBidPrice(double price) {
        // After a bid or request timeout, the price 0 has already been sent, so a late price is
        // ignored.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        setBidAdPrice(price);
        if (price > 0) {
            notifyBidPriceRequestSuccess();
            // Example: a price of 0.5 with floorPrice 1.0 counts as a successful bid response, but
            // it is reported lost at up to 0.01 above the floor and then sent as 0.
            if (price < floorPrice) {
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }
        if (coreListener != null) {
            coreListener.onBidPrice(BaseAdapter.this);
        }
    }

    @Override
    public void notifyShowAd() {
        reportShowAd(null, 0);
        if (coreListener != null) {
            coreListener.onShowAd(BaseAdapter.this);
        }
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(BaseAdapter.this);
        }
    }

    @Override
    public void notifyCloseAd() {
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(BaseAdapter.this);
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String failUrl, Map<String, Object> extra) {
        // The flag makes checkReceiveBidResult do nothing once any bid result has been handed
        // over, including the floor loss in notifyBidPrice.
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, secondPrice, failUrl, extra);
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double secondPrice, String failUrl, Map<String, Object> extra) {
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, secondPrice, failUrl, extra);
        }
    }

    protected BidRequest preLoadBid() {
        return null;
    }

    @Override
    public BidRequest handleBidder() {
        // Each bid round starts with a cleared bid timeout and a price of 0.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest loadBidRequest = preLoadBid();
        if (loadBidRequest != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // With no preloaded request, the bid timeout fires at once and answers the bid
                // with 0; otherwise it waits getReqOutTime for notifyBidPrice.
                mHandler.postDelayed(BidTimeDownRunnable, loadBidRequest == null ? 0 : getReqOutTime());
            } else {
                startLoadNative();
            }
        }
        return loadBidRequest;
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        reloading = false;
        // Removes every pending timeout and posted result, so no callback follows a stop;
        // mStopLoad keeps later loads from starting.
        mHandler.removeCallbacksAndMessages(null);
    }
}
