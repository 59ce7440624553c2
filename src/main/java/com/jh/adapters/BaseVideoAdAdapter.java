/*
 * Runs the shared load, bid, show and close lifecycle for video ad adapters; subclasses supply
 * startRequestAd, startShowAd, isLoaded and onFinishClearCache and call the notify methods as
 * their ad SDK reports events. startloadVideo moves mState to STATE_REQUEST, arms TimeDownRunnable
 * on a main-looper Handler and runs startRequestAd on an async task. Success and failure notices
 * are posted back through that Handler, cancel the timeout, report, and then reach coreListener.
 * For C2S bidding, handleBidder either arms BidTimeDownRunnable or starts a load, and
 * notifyBidPrice cancels both timers once a price arrives. Closing a video resets the state to
 * STATE_START and may schedule reloadRunnable.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import bidding.BidRequest;
import com.common.common.utils.CommonUtils;
import com.ads.utils.AdPriceRecordUtil;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.AppUtils;
import com.ads.utils.DauLog;
import com.ads.utils.FullScreenViewUtil;
import com.ads.utils.ShowNumUtil;
import com.utils.AdsBidType;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseVideoAdAdapter extends AdapterBase2 {
    /**
     * isVideoClose keeps the close work to one run per show and is reset by addFullScreenView;
     * isTimeOutSuccess is set only when a load succeeds after getReqOutTime has passed.
     */
    protected boolean isVideoClose ,isTimeOutSuccess;
    /**
     * Reset to 0 in notifyAdSuccess. Because startloadVideo tests with a strict greater-than, a
     * limit of 3 still allows a load at 3 failures and blocks it at 4.
     */
    private int mFailTime = 0;//加载失败次数，达到maxReqFailTimes停止加载广告
    //最多允许加载广告失败次数，默认9999999次，设置大于0的数字来决定实际最多加载次数
    private double mMaxReqFailTimes = 9999999;
    /**
     * Set by stopLoad and cleared only in the constructor, so once it is set every later
     * startloadVideo ends in STATE_FAIL.
     */
    private boolean mStopLoad = false;
    /**
     * Seconds since the epoch when the video started; 0 means no close duration is waiting to be
     * reported.
     */
    private long videoShowTime = 0;
    private FullScreenViewUtil fullScreenViewUtil = null;
    /**
     * Load timeout, posted getReqOutTime ms after startloadVideo. A bidding adapter that is not
     * pre-loading first reports price 0 so the bidder is not left waiting. The failure steps run
     * only if the request is still pending.
     */
    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isBidding()){
                recordAdReqInterReceiveMessage(false);
            }
            if (isBidding() && !isPreLoadBid()){
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null){
                    coreListener.onBidPrice(BaseVideoAdAdapter.this);
                }
            }
            //超时失败
            if (mState != STATE_REQUEST) {
                return;
            }
            setLoadFail("time out");
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            }else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onVideoAdFailedToLoad(BaseVideoAdAdapter.this, "time out");
                }
                // finish drops coreListener, so any later event from this adapter reaches no
                // listener.
                if (getBiddingType() == AdsBidType.S2S) {
                    finish();
                }
            }
        }
    };

    /**
     * Bid timeout, armed by handleBidder for pre-load C2S bids. isBidTimeOut makes notifyBidPrice
     * ignore any price that arrives late, because price 0 has already been sent.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (coreListener != null){
                coreListener.onBidPrice(BaseVideoAdAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    /**
     * Used for the 500 ms minimum delay on load results and for the timeout check in
     * notifyWFRequestAdSuccessWithTimeOut.
     */
    private long mFirstRequestTime; //第一次真正发起请求时间

    /**
     * Every delayed notice, timeout and reload is posted here, which is why stopLoad can cancel
     * them all with a single call.
     */
    private Handler mHandler;
    protected AdListenerParams coreListener;
    /**
     * Lets a repeated close call start a reload even after the first close has run.
     */
    private volatile boolean needOnHiddenReLoad = false;
    /**
     * Clicks since the last successful load; it is reported as ads_click_time.
     */
    private int adClickCount = 0;

    public BaseVideoAdAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig,
                              AdListenerParams adListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = adListener;
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // built the adapter.
        mHandler = new Handler(Looper.getMainLooper());

        // Only a positive configured value replaces the default; 0 or a negative value keeps
        // 9999999.
        double temp = adPlatConfig.maxReqFailTimes;
        if (temp > 0) {
            mMaxReqFailTimes = temp;
        }
        mStopLoad = false;
    }

    @Override
    public void finish() {
        // Subclass cleanup runs while coreListener is still set, and only then is the listener
        // dropped.
        onFinishClearCache();
        coreListener = null;
    }

    public abstract void onFinishClearCache();

    /**
     * True for the listed reqOpzRule values or an adzCode containing that text. Such adapters
     * never reload on close, and getDelayNotifySuccessTime leaves their click time at 0.
     */
    protected boolean isNewGroup(){
        return (adzConfig.reqOpzRule == 777
                || adzConfig.reqOpzRule == 168
                || adzConfig.adzCode.contains("VIDEO8")
                || adzConfig.reqOpzRule == 832);
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String failUrl, Map<String, Object> extra) {
        // The flag is set before delegating, so checkReceiveBidResult will not deliver a second
        // result for the same bid.
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, secondPrice, failUrl, extra);
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double secondPrice, String failUrl, Map<String, Object> extra) {
        //未收到过竞价结果时才处理
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, secondPrice, failUrl, extra);
        }
    }

    /**
     * Sets STATE_FAIL only when the 300 ms delay ends, not at call time, and does not add to
     * mFailTime.
     */
    private void notifyOnVideoAdFailedToLoad(final String msgString) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onVideoAdFailedToLoad(BaseVideoAdAdapter.this, msgString);
                }
            }
        }, 300);
    }

    public void notifyBidPrice(double price){
        // After either timeout the bidder has already received price 0, so a real price arriving
        // later is dropped.
        if (!isBidding() || isBidTimeOut || isTimeOut){
            return;
        }
        // Only C2S cancels the timers here; other types keep TimeDownRunnable until
        // notifyAdSuccess or delayFail removes it.
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        setBidAdPrice(price);
        if (price > 0) {
            notifyBidPriceRequestSuccess();
            // Below the floor the adapter records itself as the loser, with a second price just
            // above the floor (floor 1.0 gives a value from 1.0 up to 1.01), and sends price 0 to
            // the bidder.
            if (price < floorPrice){
                Map<String, Object> extra = new HashMap<>();
                double mPrice = floorPrice + Math.random() / 100;
                receiveBidResult(false,mPrice,"wtf",extra);
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }
        if (coreListener != null) {
            coreListener.onBidPrice(BaseVideoAdAdapter.this);
        }
    }

    /**
     * Only forwards to notifyBidPrice; it does not take the delayed success path of the
     * no-argument overload.
     */
    public void notifyRequestAdSuccess(double price){
        notifyBidPrice(price);
    }

    private void delaySuccess() {
        // Drops a late success once the request is no longer pending, except for bidding adapters,
        // which pass whatever the state.
        if (mState != STATE_REQUEST && !isBidding()) {
            return;
        }
        notifyAdSuccess();
    }

    /**
     * Used when success arrives after getReqOutTime has passed; it skips the state check in
     * delaySuccess.
     */
    private void delaySuccessWithStateFail() {
        isTimeOutSuccess = true;
        notifyAdSuccess();
    }

    private long getDelayNotifySuccessTime() {
        // Less than 500 ms after the request start, the full 500 ms is added rather than the time
        // remaining, so a success at 200 ms is delivered at about 700 ms.
        long diff = System.currentTimeMillis() - mFirstRequestTime;
        long cacheShowTime;
        long clickTime = 0; //上一次点击时间
        if (diff >= 500) {
            cacheShowTime = 0;
        } else {
            cacheShowTime = 500;
        }
        if (AdPriceUtils.getInstance().isApiAdsPlat(getAdPlatId())) {
            // Example: api_show_delay "2" gives 2000 ms; with the last click 800 ms ago the result
            // is 1200 ms, which beats 0 or 500. If the value falls back to -1.0, the result is
            // negative and the base delay stays.
            if (adzConfig.reqOpzRule != 777 && adzConfig.reqOpzRule != 0 && !TextUtils.equals(adzConfig.adzCode,"VIDEO3")) {
                double apiShowDelayMillis = CommonUtils.getDouble(adzConfig.customParams.get("api_show_delay"), -1.0) * 1000.0;
                long apiShowDelay = CommonUtils.getLong(apiShowDelayMillis,-1L);
                if (!isNewGroup()){
                    clickTime = System.currentTimeMillis() - lastClickVideoTime;
                }
                apiShowDelay = apiShowDelay - clickTime; //api广告如果点击距离插屏请求经过时间小于延迟时间，则其他广告满足此条件也要延迟
                if (apiShowDelay > cacheShowTime) {
                    cacheShowTime = apiShowDelay;
                }
            }
        }
        DauLog.LogDByDebug(" getDelayNotifySuccessTime time "+ cacheShowTime);
        return cacheShowTime;
    }

    private void delayFail(final int errorCode, final String msgString) {
        // Ignored once the timeout or a success has already settled the request.
        if (mState != STATE_REQUEST) {
            return;
        }
        mHandler.removeCallbacks(TimeDownRunnable);
        setLoadFail("fail");
        // A C2S adapter that is not pre-loading reports price 0 to the bidder instead of a load
        // failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseVideoAdAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }else {
            reportRequestAdFail(errorCode, msgString);
            if (coreListener != null) {
                coreListener.onVideoAdFailedToLoad(BaseVideoAdAdapter.this, msgString);
            }
        }
        if (!isBidding())
            recordAdReqInterReceiveMessage(false);
    }

    @Override
    public void notifyRequestAdFail(final int errorCode, final String msgString) {
        long cacheShowTime;
        // The same 500 ms rule as for success, so a failure reaches the listener at least 500 ms
        // after the request started.
        long diff = System.currentTimeMillis() - mFirstRequestTime;
        if (diff >= 500) {
            cacheShowTime = 0;
        } else {
            cacheShowTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(errorCode, msgString);
            }
        }, cacheShowTime);

    }


    private void notifyAdSuccess() {
        // A success clears the click and failure counters and cancels the pending timeout.
        adClickCount = 0;
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        AdPriceRecordUtil.getInstance().addAdPrice(4, getAdPrice());
        reportRequestAdScucess();
        // WTF adapters are counted with setNumCount(0) when the request starts and with
        // setNumCount(1) here, on success.
        if (getBiddingType() == AdsBidType.WTF){
            setNumCount(1);
            //分层展示次数统计
            recordAdReqInterReceiveMessage(true);
        }
        if (coreListener != null) {
            coreListener.onVideoAdLoaded(BaseVideoAdAdapter.this);
        }
    }
    //广告被显示出来
    public void notifyVideoStarted(String configId, int requestType) {
        //上报激励视频播放开始
        videoShowTime = System.currentTimeMillis() / 1000;
        // videoShowTime is stored before reporting; notifyCloseVideoAd turns it into the display
        // duration.
        reportShowAd(configId, requestType);
        if (coreListener != null) {
            coreListener.onVideoStarted(BaseVideoAdAdapter.this);
        }
    }

    //激励视频开始
    public void notifyVideoStarted() {
        // Passes a null configId and request type 0.
        notifyVideoStarted(null, 0);
    }

    @Override
    public void notifyShowAd() {
    }

    @Override
    public void addFullScreenView() {
        // Clears the close guard for the new show. Touching the overlay closes the ad as a click,
        // which grants the reward and completion.
        isVideoClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                notifyCloseVideoAd(true);
            }
        });
    }


    /**
     * 广告被关闭
     */
    public void notifyCloseVideoAd() {
        // A plain close grants no reward and no completion.
        notifyCloseVideoAd(false);
    }
    //广告被关闭
    public void notifyCloseVideoAd(boolean isClickAd) {
        //一次播放 只通知一次关闭
        if (isVideoClose){
            // A repeated close can only start a reload; the close reporting and listener call are
            // skipped.
            if (needOnHiddenReLoad && !isBidding() && !isNewGroup()){
                reLoad(0);
            }
            return;
        }
        isVideoClose = true;
        setAdsBlockedInfo(null);
        // A close from the overlay touch is reported as a cover click and then rewarded and
        // completed before the close is reported.
        if (isClickAd){
            reportClickAdCoverView();
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        // Elapsed seconds, capped at 3600. The close is reported only when a start was recorded,
        // and the reset to 0 keeps it to one report.
        int time = CommonUtils.getInt(System.currentTimeMillis() / 1000 - videoShowTime, 0);
        if (time > 3600) {
            time = 3600;
        }
        if (videoShowTime != 0 && time >= 0) {
            videoShowTime = 0L;
            reportIntersClose(time);
        }
        if (isVideoToInt()){
            adsOnInsertCloseNewEvent();
        }
        // Setting STATE_START makes getStateSuccess false, so a reloadRunnable that runs later
        // will start a new load.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(BaseVideoAdAdapter.this);
        }
        // ctx must be an Activity here. Bidding and new-group adapters never reload on close, nor
        // does one its controller finished on the close (no listener is left to take the ad).
        if (coreListener != null && null != ctx && !((Activity)ctx).isFinishing() && !isBidding() && !isNewGroup() && canReloadApiVideo())
            reLoad(0);
    }

    //广告播放完成
    public void notifyVideoCompleted() {
        if (isVideoToInt()){//激励转插屏 不上报
            return;
        }
        reportVideoCompletedAd();
        if (coreListener != null) {
            this.coreListener.onVideoCompleted(BaseVideoAdAdapter.this);
        }
    }

    public void notifyVideoRewarded(String reward) {
        if (isVideoToInt()){//激励转插屏 不回调
            return;
        }
        if (coreListener != null) {
            this.coreListener.onVideoRewarded(BaseVideoAdAdapter.this, reward);
        }
    }


    @Override
    public void notifyClickAd() {
        notifyClickAd(null);
    }
    //广告被点击
    public void notifyClickAd(HashMap<String, Object> diffRate) {
        // Counts clicks toward ads_click_time; notifyAdSuccess resets the count.
        adClickCount++;
        reportClickAd(diffRate);
        if (coreListener != null) {
            coreListener.onVideoAdClicked(BaseVideoAdAdapter.this);
        }
    }

    @Override
    public void notifyShowAdError(int adErrorType, String errorMsg) {
        reportShowAdError(adErrorType, errorMsg);
    }

    //通知bidder请求成功
    public void notifyWFRequestAdSuccessWithTimeOut(){
        // Within the timeout, success takes the normal delayed path. After it, success is
        // delivered right away on the main thread, whatever mState is.
        if (System.currentTimeMillis() - mFirstRequestTime < getReqOutTime()){
            notifyRequestAdSuccess();
        }else {
            // 请求时间超过wtf_req_timeout
            if (android.os.Looper.getMainLooper() == Looper.myLooper()){
                delaySuccessWithStateFail();
            }else {
                // 否则切换到主线程
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        delaySuccessWithStateFail();
                    }
                });
            }
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        // The delay is worked out when this is called, from the request start and the last click
        // time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, getDelayNotifySuccessTime());

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    /**
     * c2s预请求竞价
     */
    protected BidRequest preLoadBid(){
        return null;
    }

    /**
     * c2s竞价需要在这里请求广告
     */
    public abstract boolean startRequestAd();
    @Override
    public abstract void startShowAd();
    /**
     * Posted by reLoad. It runs through the Activity's UI thread, so ctx must be an Activity, and
     * it starts a new load only if the ad is not already loaded.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloading = false;
                    if (!getStateSuccess()){
                        reLoadTime++;
                        setNewConfig();
                        startloadVideo();
                    }
                }
            });

        }
    };
    @Override
    public void reLoad(long time) {
        if (mHandler != null) {
            reloading = true;
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable,time);
        }
    }

    @Override
    public void stopReload() {
        mHandler.removeCallbacks(reloadRunnable);
        reloading = false;
    }

    @Override
    public void stopLoad() {
        this.mStopLoad = true;
        reloading = false;
        // Cancels every pending runnable, including timeouts, delayed load notices and reloads.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Counts the failure toward mMaxReqFailTimes; msg is not stored.
     */
    public void setLoadFail(String msg) {
        mState = STATE_FAIL;
        mFailTime++;
    }

    /**
     * 开始加载视频
     */
    public void startloadVideo() {
        // The first three checks fail quietly with STATE_FAIL and no listener call; the
        // canReqInterAd and four-limit checks notify through the delayed failure.
        mState = STATE_START;
        if (ctx == null || ((Activity)ctx).isFinishing()){
            mState = STATE_FAIL;
            return;
        }
        if (mFailTime > mMaxReqFailTimes) {
            //加载超过规定次数失败，该站点被停止使用
            mState = STATE_FAIL;
            return;
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        if (!isBidding() && !canReqInterAd()) {
            //当前请求失败，未到达下次请求时间
            notifyOnVideoAdFailedToLoad("canReqInterAd false");
            return;
        }

        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF){
            //当前请求失败，今天已经请求达上限
            notifyOnVideoAdFailedToLoad("show four limit");
            return;
        }
        // The start time is stored before the timeout is armed, so the delay rules and the timeout
        // share one clock.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // Removing any earlier timeout keeps a single one pending per load.
        mHandler.removeCallbacks(TimeDownRunnable);

        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        // startRequestAd runs off the main thread; its return value says whether the request was
        // started, and the results come back through the notify methods.
        AppUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (startRequestAd()) {
                    //请求成功，方法逻辑里完成上报
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    }else if (isCacheRequest()){
                        reportRequestAd();
                    }
                    if (getBiddingType() == AdsBidType.WTF){
                        setNumCount(0);
                    }
                } else {
                    //请求失败
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null){
                            coreListener.onBidPrice(BaseVideoAdAdapter.this);
                        }
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                    if (getBiddingType() != AdsBidType.C2S) {
                        setLoadFail("start request fail");
                        notifyOnVideoAdFailedToLoad("start request fail");
                    }
                }
            }
        });
    }

    @Override
    public abstract boolean isLoaded();
    /**
     * 广告请求超时，标记开关
     */
    @Override
    public void requestTimeOut(){

    }
    /**
     *  将返回一个 含有 上游配置的结构体
     */
    @Override
    public BidRequest handleBidder() {
        BidRequest loadBidRequest = null;
        // Resets the timeout flags and the price for a new auction. preLoadBid returns null unless
        // a subclass overrides it.
        isBidTimeOut = false;
        isTimeOut = false;
        setBidAdPrice(0);
        loadBidRequest = preLoadBid();
        if (loadBidRequest != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int reqTimeOut = getReqOutTime();
                // With no request there is no bid to wait for, so price 0 is posted at once.
                if (loadBidRequest == null) {
                    //load bid request return 空的情况 这里不延迟执行
                    reqTimeOut = 0;
                }
                mHandler.postDelayed(BidTimeDownRunnable, reqTimeOut);
            }else {
                // A C2S adapter that is not pre-loading bids through a full load, and its
                // TimeDownRunnable serves as the bid timer.
                startloadVideo();
            }

        }
        return loadBidRequest;
    }

    @Override
    public Double getShowNumPercent(){
        // The key combines the zone id, the platform id and a suffix; the result divides the
        // stored count by the configured percent.
        String key = adzConfig.adzId +"_"+ adPlatConfig.platId+"_2";
        return ShowNumUtil.getInstance().getNumCount(key)/adPlatConfig.percent;
    }

    public void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
        this.needOnHiddenReLoad = needOnHiddenReLoad;
    }

    @Override
    public boolean handle(int errorCode) {
        // When isRequestAndLoad is true, no new request starts. delaySuccess still checks mState,
        // so success goes through only if the request is pending or the adapter is bidding. Both
        // branches return false.
        reLoadTime = 0;
        setNewConfig();
        if (isRequestAndLoad()){
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }else {
            startloadVideo();
        }
        return false;
    }

    protected void tryReportAdsTerminate() {
        try {
            // The flag is cleared before reporting, so each allowed terminate is reported once.
            if (!canReportAdsTerminate) {
                //不符合上报条件，直接返回
                return;
            }
            canReportAdsTerminate = false;
            //结束时间 当前时间戳
            long endTime = System.currentTimeMillis() / 1000;
            //插屏以广告展示到关闭为准求总时长
            long displayTime = endTime - adsShowStartTime;
            // Example: a show starting at 1000 s and ending at 1090 s reports 90; negative values
            // become 0 and values over 3600 are capped.
            if (displayTime < 0){
                displayTime = 0;
            } else if (displayTime > 3600){
                //最长按1小时计
                displayTime = 3600;
            }
            HashMap<String, Object> params = new HashMap<>();
            // Falls back to "5" when no block error code is set.
            String errorCode = CommonUtils.getString(getAdsBlockErrorCode(), "5");
            params.put("error_code", errorCode);
            params.put("ads_display_time", displayTime);
            params.put("ads_click_time", adClickCount);
            reportAdsTerminate(params);
        }catch (Throwable t){

        }
    }
}
