/*
 * Loads, times and reports one hot-splash ad, turning a subclass's asynchronous load and bid
 * results into CoreListener callbacks. handleBidder builds an optional bid request and arms the
 * bid timer, and handle or handleBidder then calls startLoadHotSplash, which arms the load timeout
 * and runs the subclass's startRequestAd in the background. The subclass answers later through
 * notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice. Those calls reach the listener
 * through posts on one main-looper handler, guarded by mState (START, REQUEST, then SUCCESS or
 * FAIL) and by the isTimeOut and isBidTimeOut flags. C2S and WTF bidding types take different
 * branches throughout.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import bidding.BidRequest;
import com.ads.utils.AppUtils;
import com.ads.utils.FullScreenViewUtil;
import com.ads.utils.ShowNumUtil;
import com.utils.AdsBidType;
import config.AdInfo;
import config.AdPlatConfig;
import listeners.CoreListener;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractHotSplashAdapter extends AdapterBase2 {

    protected CoreListener coreListener;
    /**
     * Bound to the main looper, so every timeout and delayed notification runs on the UI thread;
     * stopLoad drops them all in one call.
     */
    private Handler mHandler;
    /**
     * Set when a load starts; the notifyRequestAd methods compare against it to hold back very
     * early results.
     */
    private long mFirstRequestTime;
    /**
     * Once stopLoad sets this it is never reset here, so every later startLoadHotSplash ends in
     * STATE_FAIL at once.
     */
    private boolean mStopLoad = false;
    /**
     * Guards notifyCloseAd so a close is reported once per addFullScreenView.
     */
    protected boolean isHotSplashClose;
    private FullScreenViewUtil fullScreenViewUtil = null;
    protected ViewGroup rootView;

    /**
     * Abstract hot splash adapter class
     */
    public AbstractHotSplashAdapter(ViewGroup rootView, Context context, AdInfo adzConfig, AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super();
        this.ctx = context;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        mHandler = new Handler(Looper.getMainLooper());
        this.coreListener = coreListener;
    }

    @Override
    public void addFullScreenView() {
        // Resets the close guard so the next show can report its close once.
        isHotSplashClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }

        // A touch-close on the overlay goes through notifyCloseAd, the same path as an SDK close,
        // so the guard covers both.
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                notifyCloseAd();
            }
        });
    }

    @Override
    public void checkReceiveBidResult(boolean winer, double price, String loss_reason, Map<String, Object> map) {
        // Only the first bid result is forwarded; receiveBidResult sets the flag, so repeats are
        // dropped.
        if (!isReceiveBidResult) {
            receiveBidResult(winer, price, loss_reason, map);
        }
    }


    @Override
    public boolean handle(int isOpt) {
        // For C2S without a preloaded bid, handleBidder has already loaded the ad, so this only
        // reports the request and a success; every other case starts the load here. Both paths
        // return false.
        setNewConfig();
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadHotSplash();
        return false;
    }

    @Override
    public BidRequest handleBidder() {
        // Clears the timeout flags and price left from an earlier bid round before the subclass
        // builds a new request.
        isBidTimeOut = false;
        isTimeOut = false;
        setBidAdPrice(0);
        // A null request means the subclass takes no server-side bid this round.
        BidRequest bidRequest = preLoadBid();
        if (bidRequest != null) {
            notifyBidPriceRequest();
        }

        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // With no bid request the delay is 0, so BidTimeDownRunnable answers the round
                // with price 0 right away. Otherwise it waits reqOutTime for a price;
                // notifyBidPrice cancels it when the price arrives.
                int reqOutTime = getReqOutTime();
                int delayTime = 0;
                if (bidRequest != null) {
                    delayTime = reqOutTime;
                }
                mHandler.postDelayed(BidTimeDownRunnable, delayTime);
            } else {
                startLoadHotSplash();
            }

        }
        return bidRequest;
    }

    /**
     * The default returns null, so adapters that don't override this get the immediate zero-price
     * answer in handleBidder.
     */
    protected BidRequest preLoadBid() {
        return null;
    }


    @Override
    public void receiveBidResult(boolean isWinner, double price, String lossreason, Map<String, Object> map) {
        // Set before calling super so that checkReceiveBidResult ignores any later result.
        isReceiveBidResult = true;
        super.receiveBidResult(isWinner, price, lossreason, map);

    }

    public void startLoadHotSplash() {
        mState = STATE_START;
        // ctx must be an Activity for this cast; a null or finishing context fails the load
        // without notifying the listener.
        boolean isActivityFinish = ctx == null || ((Activity) ctx).isFinishing();
        if (isActivityFinish) {
            mState = STATE_FAIL;
            return;
        }

        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }

        //is bidding ads . Ignore the daily request limit
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }


        // Stamped before the timeout is posted, so the 500 ms hold in notifyRequestAd measures
        // from this moment.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // Armed before the async task, so a subclass that never calls back still ends in
        // TimeDownRunnable.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AppUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // The return value only says whether a request was issued; the ad itself arrives
                // later through notifyRequestAdSuccess or notifyRequestAdFail.
                boolean isReqAd = startRequestAd();
                if (isReqAd) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        // WTF resets this count on issue, and delaySuccess sets it to 1 when the
                        // ad arrives.
                        setNumCount(0);
                    }
                } else {
                    // When the request can't start, C2S still answers the bid round with
                    // onBidPrice. WTF marks the state as failed and reports a receive failure.
                    if (getBiddingType() == AdsBidType.C2S && coreListener != null) {
                        coreListener.onBidPrice(AbstractHotSplashAdapter.this);
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                    if (getBiddingType() == AdsBidType.WTF) {
                        notifyOnReceiveAdFailed("start request fail");
                    }
                }
            }
        });

    }


    /**
     * The failure is posted 300 ms later and forces STATE_FAIL whatever the state is then.
     */
    private void notifyOnReceiveAdFailed(final String reason) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(AbstractHotSplashAdapter.this, reason);
                }
            }
        }, 300);
    }


    @Override
    public void finish() {
        // Clearing the listener after the cache makes any callback still posted find null and skip
        // the listener.
        onFinishClearCache();
        coreListener = null;
    }


    private void delayFail(int code, String msg) {
        // Only a load still in STATE_REQUEST can fail, so a failure that arrives after a timeout
        // or a success is ignored.
        if (mState != STATE_REQUEST) {
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);

        // A C2S round without a preloaded bid answers with price 0 instead of a receive failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(AbstractHotSplashAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(code, msg);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(AbstractHotSplashAdapter.this, msg);
            }
        }

        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
        setLoadFail("fail");

    }

    /**
     * Fires reqOutTime ms after startLoadHotSplash. Its first part runs in any state and sets
     * isTimeOut for bidding adapters, which mutes later notifyBidPrice and notifyShowAd calls.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {

            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(AbstractHotSplashAdapter.this);
                }
            }


            // Past this point only a load still in STATE_REQUEST is failed; one that has already
            // succeeded or failed stops here.
            if (mState != STATE_REQUEST) {
                return;
            }
            mState = STATE_FAIL;
            // A C2S timeout without a preloaded bid goes to requestC2STimeOut and not to
            // onReceiveAdFailed.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
                return;
            }
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(AbstractHotSplashAdapter.this, "time out");
            }
            reportTimeOutFail();
        }
    };


    private void setLoadFail(String reason) {
        mState = STATE_FAIL;
    }

    @Override
    public void notifyRequestAdFail(final int code, final String msg) {
        // The hold is a fixed 500 ms, not the remainder. A failure 200 ms after the start is
        // delivered at 700 ms; one at 600 ms goes out at once.
        long delayTime = 500;
        if (System.currentTimeMillis() - mFirstRequestTime >= 500) {
            delayTime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(code, msg);
            }
        }, delayTime);
    }

    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    @Override
    public void notifyShowAd() {
        // Once the load has timed out, impressions are not reported.
        if (isTimeOut) {
            return;
        }
        notifyShowAd(null, 0);
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    private void delaySuccess() {
        // Bidding adapters pass this check in any state, which the C2S path in handle needs
        // because it runs outside STATE_REQUEST.
        if (mState != STATE_REQUEST && !isBidding()) {
            return;
        }
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);

        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(AbstractHotSplashAdapter.this);
        }
        reportRequestAdScucess();
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        long delayTime = 500;
        if (System.currentTimeMillis() - mFirstRequestTime >= 500) {
            delayTime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delayTime);
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    public abstract boolean startRequestAd();


    @Override
    public abstract void startShowAd();

    @Override
    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();


    /**
     * Answers the bid round with price 0 and sets isBidTimeOut, so a price that comes later is
     * ignored by notifyBidPrice.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(AbstractHotSplashAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };


    public void notifyBidPrice(double price) {
        // Prices count only for bidding adapters and only before either timeout has fired.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            // For C2S a price ends both the bid wait and the load wait, so both timers are
            // cancelled.
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        setBidAdPrice(price);
        if (price > 0) {
            notifyBidPriceRequestSuccess();
            // Below the floor the bid is settled at once as a loss. With price 0.5 and floor 1.0,
            // the loss is reported at a value from 1.0 to 1.01 and the kept price becomes 0.
            if (price < floorPrice) {
                receiveBidResult(false, floorPrice + (Math.random() / 100), "wtf", new HashMap<String, Object>());
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }
        // The listener gets onBidPrice in every case that gets this far, with the price zeroed on
        // a loss or a zero bid.
        if (coreListener != null) {
            coreListener.onBidPrice(AbstractHotSplashAdapter.this);
        }
    }

    @Override
    public void notifyClickAd() {
        notifyClickAd(null);
    }

    @Override
    public void notifyCloseAd() {
        if (isHotSplashClose) return;
        isHotSplashClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        adsOnInsertCloseNewEvent();
        // Going back to STATE_START after a close leaves the adapter ready to start a new load.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(AbstractHotSplashAdapter.this);
        }
    }


    public void notifyClickAd(HashMap<String, Object> map) {
        reportClickAd(map);
        if (coreListener != null) {
            coreListener.onClickAd(AbstractHotSplashAdapter.this);
        }
    }

    public void notifyShowAd(String showId, int requestType) {
        if (coreListener != null) {
            coreListener.onShowAd(AbstractHotSplashAdapter.this);
        }
        reportShowAd(showId, requestType);
    }


    @Override
    public Double getShowNumPercent() {
        // The count is read under the key adzId_platId_2. With a count of 3 and percent 50 the
        // result is 0.06.
        double showNum = ShowNumUtil.getInstance().getNumCount(
                adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        return showNum / adPlatConfig.percent;
    }

    @Override
    public void stopLoad() {
        // Cancels every pending timeout and delayed notification, and blocks future loads through
        // mStopLoad.
        mStopLoad = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
