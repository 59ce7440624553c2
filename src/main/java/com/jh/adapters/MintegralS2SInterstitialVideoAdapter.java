/*
 * Runs a server-to-server bidded interstitial video and reports it through the video adapter
 * callbacks, including completion and reward. preLoadBid reads the app id and unit id from the
 * comma-separated config and builds a BidRequest with the buyer uid as its token. onBidResult
 * stores the bid and its payload, and startRequestAd then creates a handler on the UI thread and
 * loads from that payload. interstitialListener turns SDK events into notify calls; the
 * canReportVideoComplete flag, set on show and cleared before a show starts or when it fails,
 * decides whether closing also reports completion and reward.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;
import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.CommonUtils;
import com.ads.utils.DauLog;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

/**
 * Mintegral 服务器到服务器插屏广告视频
 */
public class MintegralS2SInterstitialVideoAdapter extends BaseVideoAdAdapter {
	/**
	 * A new handler is created on the UI thread for each request; it is null before the first
	 * request and after cache clear.
	 */
	private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;
	// 原生竞价
	private String mPayload;
	private String mAppid;
	/**
	 * Taken from the third config entry; for example, "A,B,U" gives app id A and unit U.
	 */
	private String mUnitid;
	/**
	 * Kept so receiveBidResult can send this bid's win and loss notice URLs.
	 */
	private BidResult resultBidder;

	public MintegralS2SInterstitialVideoAdapter(Context context, AdPlatConfig2 adzConfig,
                                                AdPlatConfig platformConfig, AdListenerParams adCallback) {
		super(context, adzConfig, platformConfig, adCallback);
	}

	private void log(String msg) {
		String tag = adPlatConfig.platId + "------Mintegral S2S Inters To Video ";
		DauLog.LogDByDebug(tag + msg);
	}

	@Override
	public boolean isLoaded() {
		// Ready only when a handler exists and the SDK reports its bid ready.
		if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBidResult(BidResult bidResult) {
		log(" onBidResult");
		this.resultBidder = bidResult;
		// startRequestAd later loads from this payload; if the payload is empty, no load is
		// issued.
		mPayload = resultBidder.getPayLoad();
		notifyBidPrice(resultBidder.getPrice());
		log(" onBidResult mPayload " + mPayload);
	}

	/**
	 * Declared volatile so that values written in the UI-thread runnable are seen by the SDK
	 * callbacks that read it.
	 */
	private volatile boolean canReportVideoComplete = false;

	private NewInterstitialListener interstitialListener = new NewInterstitialListener() {
		@Override
		public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
			log("onResourceLoadSuccess 请求成功" + mBridgeIds);
			// A success callback is checked against isBidReady; if the handler is gone or not
			// ready, a failure is reported instead.
			if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
				String creativeId = mbBidInterstitialVideoHandler.getRequestId();
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
				notifyRequestAdSuccess();
			} else {
				notifyRequestAdFail(-999, "虽然返回成功，实际失败");
			}
		}

		@Override
		public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
			log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
			notifyRequestAdFail(-999, errorMsg);
		}

		@Override
		public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
			log("onLoadCampaignSuccess:" + mBridgeIds);
		}

		@Override
		public void onVideoComplete(MBridgeIds mBridgeIds) {
			log(" onVideoComplete" + mBridgeIds);
		}

		@Override
		public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
			log("id: " + mBridgeIds + " onShowFail 展示失败" + errorMsg);
			canReportVideoComplete = false;
			notifyShowAdError(-999, errorMsg);
		}

		@Override
		public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
			log(" onAdClose 广播广告 " + mBridgeIds);
			// Completion and reward are reported on close only if onAdShow ran for this show and
			// no show failure followed. For example, show then close reports complete, reward and
			// close, while a failed show then close reports only close.
			if (canReportVideoComplete) {
				notifyVideoCompleted();
				notifyVideoRewarded("");
			}
			notifyCloseVideoAd();
		}

		@Override
		public void onAdClicked(MBridgeIds mBridgeIds) {
			log(" onAdClicked 点击广告" + mBridgeIds);
			notifyClickAd();
		}

		@Override
		public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
			log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
		}

		@Override
		public void onEndcardShow(MBridgeIds mBridgeIds) {
			log(" ==onEndcardShow==" + mBridgeIds);
		}

		@Override
		public void onAdShow(MBridgeIds mBridgeIds) {
			log("id: " + mBridgeIds + " onAdShow 展示广告");
			canReportVideoComplete = true;
			notifyVideoStarted();
		}
	};

	@Override
	protected BidRequest preLoadBid() {
		log(" preLoadBid");
		String[] split = adPlatConfig.adIdVals.split(",");

		// At least three entries are required, because the unit id is the third.
		if (split.length < 3) {
			return null;
		}

		mAppid = split[0];
		mUnitid = split[2];

		if (TextUtils.isEmpty(mUnitid)) {
			return null;
		}
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}
		if (!MintegralSdkManager.getInstance().isInit()) {
			// The whole config string is passed to init, and this round gives no bid until init
			// has finished.
			MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
			return null;
		}
		// The buyer uid from the SDK is sent as the bid token.
		String buteid = BidManager.getBuyerUid(ctx);
		log(" preLoadBid buyerid " + buteid);
		BidRequest bidRequest = new BidRequest()
				.setAppId(mAppid)
				.setPlacementId(mUnitid)
				.setPlatId(CommonUtils.intToString(15))
				.setAdzTag(CommonUtils.intToString(adPlatConfig.platId))
				.setInstl(1)
				.setToken(buteid)
				.setSdkVer("MAL_17.1.61")
				.setzKey(adzConfig.adzCode)
				.setAdzType(adzConfig.adzType);

		boolean useFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
		if (useFloorPrice){
			bidRequest.setS2s_return_floor_price(useFloorPrice);  //广告加载回来时是否返回出价底价
			bidRequest.setBidFloor(getConfigAdPrice());
			bidRequest.setBidFloorCur("USD");
		}

		return bidRequest;
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (interstitialListener != null) {
			interstitialListener = null;
		}
		// This only drops the reference; the next startRequestAd builds a new handler.
		if (mbBidInterstitialVideoHandler != null) {
			mbBidInterstitialVideoHandler = null;
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void receiveBidResult(boolean isWin, double price, String currency,
			Map<String, Object> ext) {
		super.receiveBidResult(isWin, price, currency, ext);
		// 将竞价结果回调给adn
		if (resultBidder == null) {
			return;
		}
		notifyDisplayWinner(isWin, resultBidder.getNurl(),
				resultBidder.getLurl(), price, currency);
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// On timeout, the request is ended through the base-class finish.
		finish();
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each request replaces any earlier handler. If no payload has arrived, the
				// handler is created but nothing is loaded.
				mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
				mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener);
				if (!TextUtils.isEmpty(mPayload)) {
					if (mbBidInterstitialVideoHandler != null) {
						mbBidInterstitialVideoHandler.loadFromBid(mPayload);
					}
				}
			}
		});
		return true;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reset before each show so a completion flag from an earlier show cannot carry
				// into this one.
				canReportVideoComplete = false;
				if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
					mbBidInterstitialVideoHandler.showFromBid();
				}
			}
		});
	}

	public static final int ADPLAT_S2S_ID = 240;// 渠道ID

}
