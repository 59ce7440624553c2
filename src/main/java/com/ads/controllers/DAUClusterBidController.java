/*
 * Runs one bidding round per ad zone. Adapters are built from the zone's bid configs and split by
 * bidding type (S2S, BKS, C2S). On a pool thread, remote auctions are sent and client-side bids
 * started, then a three-slot latch is awaited; the highest-priced adapter in a price-sorted list
 * is loaded and the others are told they lost. In explore mode, configs with a nonzero floor price
 * are grouped by base platform id and handed to ExploreBidManager, which shares
 * requestPlatIdAdapters and cacheAdapters with this class. The AdMob bidding config can be
 * expanded into one config per parsed tier. setBidConfig must run before setRequestBid or
 * closeBid, and isStartRequestBid keeps two rounds from overlapping.
 */
package com.ads.controllers;

import androidx.annotation.NonNull;

import com.common.common.utils.LogUtil;
import com.common.common.utils.CommonUtils;
import com.jh.adapters.AdapterBase2;
import com.jh.biddingkit.remote.RemoteAuctionCallback;
import com.jh.biddingkit.remote.RemoteBidAction;
import com.jh.controllers.bid.ExploreBidManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.ShowNumUtil;
import com.ads.utils.TimeTaskManager;
import com.jh.utils.platform.AdmobTierParser;
import com.utils.AdsBidType;
import config.AdPlatConfig;
import config.AdzConfig3;
import config.BidPlatConfig;
import app.explore.BidExplorePlat;
import app.explore.BidPrice;
import app.params.ThreadPoolExecutor2;
import bidding.BidRequest;
import bidding.BidResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DAUClusterBidController extends BaseAdController2 {
    private static final String TAG = "DAUClusterBidController";
    /**
     * These three maps hold the current round's adapters keyed by platform id, one map per bidding
     * type; clearCache empties all of them at the start of each round.
     */
    ConcurrentHashMap<Integer, AdapterBase2> bksAdapters = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, AdapterBase2> s2sAdapters = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, AdapterBase2> c2sAdapters = new ConcurrentHashMap<>();
    //S2S 请求中或C2S等待展示虚拟平台id -> AdapterBase
    protected ConcurrentHashMap<Integer, AdapterBase2> requestPlatIdAdapters = new ConcurrentHashMap<>();
    /**
     * Adapters kept from earlier rounds, keyed by platform id. canRequestBid either skips or
     * evicts them, removeBidCache drops those of non-explore platforms, and checkApiParameter
     * evicts API-platform entries.
     */
    protected ConcurrentHashMap<Integer, AdapterBase2> cacheAdapters = new ConcurrentHashMap<>();
    /**
     * Adapters that reported a bid, kept sorted by price with the highest first, so index 0 is the
     * round's candidate winner.
     */
    List<AdapterBase2> sortedBidAdapters = Collections.synchronizedList(new ArrayList<AdapterBase2>());
    protected double mExploratoryPrice;// bidding探价价格
    private List<BidPlatConfig> bidConfigs;//非比价平台虚拟id
    private List<Integer> platIdList;
    /**
     * Set when setRequestBid starts a round and cleared by checkBiddingComplete, so a call during
     * a running round returns at once.
     */
    public volatile boolean isStartRequestBid = false;
    private Map<Integer, BidExplorePlat> mGroupedMap = new HashMap<>();//探价平台
    /**
     * Created with a count of 3 for each round, one slot each for the S2S, BKS and C2S groups. It
     * is null between rounds, which is why every countdown checks for null.
     */
    private CountDownLatch countDownLatch;
    private boolean isBidExplore;
    private boolean isBidCustomExplore;
    private ExploreBidManager mExploreBidManager;
    /**
     * Replaced by the bid_up_explore parameter when that value is at least 1.0.
     */
    private double mBidUpExplore = 1.1;
    /**
     * Timeout in seconds; it is multiplied by 1000 wherever a millisecond value is needed.
     */
    protected double mBidRequestOutTime = 10;
    /**
     * Multiplier that keeps the platform id (below 100000) in the low digits of an AdMob KV
     * request key and puts the tier value above it.
     */
    private static final int ADMOB_KV_REQUEST_KEY_STEP = 100000;
    /**
     * ids from 33700 to 33799 are treated as this same platform by isAdmobBiddingPlatId.
     */
    private static final int ADMOB_BIDDING_PLAT_ID = 337;

    /**
     * Timeout and explore flags must be read before grouping, and grouping must finish before the
     * manager is created or reset, because the manager receives mGroupedMap and the flags. When
     * config is null, the manager is still built or reset using the earlier values.
     */
    public void setBidConfig() {
        if (config != null) {
            mBidRequestOutTime = config.bidTimeOut;
            getBidExploreParam();
            configurationGroup();
        }
        createExploreBidManager();
    }

    /**
     * True only when the zone's AdmobKVExplore parameter is exactly the string "1"; a missing
     * parameter or a null map gives false.
     */
    protected boolean isAdmobKVExploreEnabled() {
        return config != null
                && config.customParams != null
                && "1".equals(config.customParams.get("AdmobKVExplore"));
    }

    /**
     * Outside explore mode, every config is bid normally. In explore mode, configs with a zero
     * floor become normal bidders and all others go to explore groups. The new group map is filled
     * while the old one is still in mGroupedMap, so groupingSamePlat can carry earlier explore
     * state into the new groups.
     */
    private void configurationGroup() {
        if (!isBidExplore) {//非探价模式
            bidConfigs = bidConfigsOf(config);
            platIdList = Collections.synchronizedList(new ArrayList<Integer>());
            for (BidPlatConfig bidPlatConfig : bidConfigs) {
                // The fallback flag is cleared because these configs take part in normal bidding,
                // not in KV exploration.
                bidPlatConfig.admobKVExploreFallback = false;
                platIdList.add(bidPlatConfig.platformId);
            }
            log("普通模式bidding");
        } else {//配置分组探价
            bidConfigs = Collections.synchronizedList(new ArrayList<BidPlatConfig>());
            platIdList = Collections.synchronizedList(new ArrayList<Integer>());
            HashMap<Integer, BidExplorePlat> newGroupedMap = new HashMap<>();
            List<BidPlatConfig> admobKVExploreConfigs = new ArrayList<>();
            for (BidPlatConfig bidPlatConfig : bidConfigsOf(config)) {
                // A floor of exactly 0 marks a platform that bids normally; any other floor marks
                // it for exploration.
                if (bidPlatConfig.floorPrice == 0) {
                    bidPlatConfig.admobKVExploreFallback = false;
                    bidConfigs.add(bidPlatConfig);
                    platIdList.add(bidPlatConfig.platformId);
                } else {
                    admobKVExploreConfigs.add(bidPlatConfig);
                }
            }
            List<BidPlatConfig> groupingConfigs = prepareAdmobKVExploreBidConfigs(admobKVExploreConfigs);
            for (BidPlatConfig bidPlatConfig : groupingConfigs) {
                groupingSamePlat(bidPlatConfig, newGroupedMap);
            }
            // The map is swapped only after all configs are grouped, because groupingSamePlat
            // reads the previous mGroupedMap while grouping.
            mGroupedMap = newGroupedMap;
            printAdmobBiddingExploreGroups(groupingConfigs);
            log("探价模式bidding AdmobKVExplore " + isAdmobKVExploreEnabled()
                    + " 非探价平台 " + platIdList + " 探价组 " + mGroupedMap);
        }

    }

    /**
     * Returns a fresh empty list when the zone has no bid list, so callers can loop without a null
     * check. Otherwise it returns the zone's own list, so flags set on its elements stay on the
     * zone config.
     */
    private static List<BidPlatConfig> bidConfigsOf(AdzConfig3 zone) {
        return zone.bidPlatVirIds == null ? new ArrayList<BidPlatConfig>() : zone.bidPlatVirIds;
    }

    /**
     * First clears the fallback flag on every AdMob config, then returns the source list unchanged
     * when the feature is off. When it is on, null entries are dropped, non-AdMob configs pass
     * through, and each AdMob config is either split into one copy per tier or kept whole with a
     * fallback flag. Example: if two AdMob configs both parse to a list containing the same tier,
     * the first is split and the second is kept as a single fallback config.
     */
    protected List<BidPlatConfig> prepareAdmobKVExploreBidConfigs(List<BidPlatConfig> source) {
        List<BidPlatConfig> result = new ArrayList<>();
        Set<String> usedTiers = new HashSet<>();
        if (source == null) {
            return result;
        }
        for (BidPlatConfig bidPlatConfig : source) {
            if (bidPlatConfig != null && isAdmobBiddingPlatId(bidPlatConfig.platformId)) {
                bidPlatConfig.admobKVExploreFallback = false;
            }
        }
        if (!isAdmobKVExploreEnabled()) {
            return source;
        }
        for (BidPlatConfig bidPlatConfig : source) {
            if (bidPlatConfig == null) {
                continue;
            }
            if (!isAdmobBiddingPlatId(bidPlatConfig.platformId)) {
                result.add(bidPlatConfig);
                continue;
            }
            List<BidPrice> bidPrices = AdmobTierParser.parse(bidPlatConfig.customParams);
            if (bidPrices == null) {
                // The tier parse failed, so the config stays whole and is marked fallback only
                // when it carries a non-blank AdmobKV value.
                bidPlatConfig.admobKVExploreFallback = hasAdmobKVConfig(bidPlatConfig.customParams);
                result.add(bidPlatConfig);
                continue;
            }
            // A tier can be claimed by only one AdMob config. A later config that repeats any tier
            // is kept whole as a fallback, so no request key is built twice.
            if (containsUsedBiddingTier(bidPrices, usedTiers)) {
                bidPlatConfig.admobKVExploreFallback = true;
                result.add(bidPlatConfig);
                continue;
            }
            List<BidPlatConfig> kvConfigs = createAdmobKVExploreBidConfigs(bidPlatConfig, bidPrices);
            // null means some tier could not get a request key; the whole config is then kept as a
            // fallback rather than split in part.
            if (kvConfigs == null) {
                bidPlatConfig.admobKVExploreFallback = true;
                result.add(bidPlatConfig);
                continue;
            }
            // Tiers are recorded only after a split succeeds, so a failed config does not block
            // its tiers for later configs.
            for (BidPrice bidPrice : bidPrices) {
                usedTiers.add(bidPrice.getTier());
            }
            result.addAll(kvConfigs);
        }
        return result;
    }

    /**
     * True when customParams has an AdmobKV value that is not just whitespace; a null map gives
     * false.
     */
    protected boolean hasAdmobKVConfig(Map<String, String> customParams) {
        String adunit = customParams == null ? null : customParams.get("AdmobKV");
        return adunit != null && adunit.trim().length() > 0;
    }

    private boolean containsUsedBiddingTier(List<BidPrice> bidPrices,
                                            Set<String> usedTiers) {
        for (BidPrice bidPrice : bidPrices) {
            if (usedTiers.contains(bidPrice.getTier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one copy of the source per parsed tier, with the tier's price as floor and the tier
     * attached along with its request key. Returns null as soon as any key allocation fails, so
     * the caller never receives a partial set.
     */
    private List<BidPlatConfig> createAdmobKVExploreBidConfigs(BidPlatConfig source,
                                                               List<BidPrice> bidPrices) {
        List<BidPlatConfig> result = new ArrayList<>();
        for (BidPrice bidPrice : bidPrices) {
            int requestKey = allocateAdmobKVRequestKey(source.platformId, bidPrice.getTier());
            if (requestKey == 0) {
                return null;
            }
            BidPlatConfig config = copyBiddingConfig(source);
            bidPrice.setRequestKey(requestKey);
            config.admobKVExploreConfig = bidPrice;
            config.floorPrice = bidPrice.getPrice();
            result.add(config);
        }
        return result;
    }

    /**
     * Builds the key as platId + N * 100000, where N is the tier text after its first character
     * read as a number. Example: platId 337 with N = 12 gives 1200337. Returns 0 to signal failure
     * when platId is outside 1..99999, the tier is null, N is not a number, or the result is not
     * in 1..Integer.MAX_VALUE.
     */
    protected int allocateAdmobKVRequestKey(int platId, String tier) {
        if (platId <= 0 || platId >= ADMOB_KV_REQUEST_KEY_STEP || tier == null) {
            return 0;
        }
        try {
            long priceValue = Long.parseLong(tier.substring(1));
            long requestKey = platId + priceValue * ADMOB_KV_REQUEST_KEY_STEP;
            // Checked in long arithmetic before the int cast; a negative N, for instance, drives
            // the sum to zero or below and is rejected here.
            if (requestKey <= 0 || requestKey > Integer.MAX_VALUE) {
                return 0;
            }
            return (int) requestKey;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Copies field by field. Reference fields such as adIdVals, platVirIds and customParams are
     * shared with the source, not duplicated. admobKVExploreConfig is left unset for the caller to
     * fill.
     */
    private BidPlatConfig copyBiddingConfig(BidPlatConfig source) {
        BidPlatConfig target = new BidPlatConfig();
        target.platformId = source.platformId;
        target.adzPlat = source.adzPlat;
        target.adIdVals = source.adIdVals;
        target.adzType = source.adzType;
        target.isVideoInter = source.isVideoInter;
        target.rate = source.rate;
        target.floorPrice = source.floorPrice;
        target.showTimeOut = source.showTimeOut;
        target.platVirIds = source.platVirIds;
        target.timesLimit = source.timesLimit;
        target.openRtb = source.openRtb;
        target.materialType = source.materialType;
        target.platType = source.platType;
        target.sharePercent = source.sharePercent;
        target.closeAutoRetry = source.closeAutoRetry;
        target.reqInter = source.reqInter;
        target.customParams = source.customParams;
        target.admobKVExploreFallback = source.admobKVExploreFallback;
        return target;
    }

    /**
     * Matches 337 itself, or an id of at least 1000 whose value divided by 100 is 337, such as
     * 33705.
     */
    private boolean isAdmobBiddingPlatId(int platId) {
        return platId == ADMOB_BIDDING_PLAT_ID
                || platId >= 1000 && platId / 100 == ADMOB_BIDDING_PLAT_ID;
    }

    /**
     * 分组
     */
    private void groupingSamePlat(BidPlatConfig config, Map<Integer, BidExplorePlat> resultMap) {
        // Ids of 1000 or more are reduced to their base id by dropping the last two digits, so
        // 85901 and 85902 both group under 859. When the previous map had a group for that key,
        // its state is copied into the new group before the config is added at its floor price.
        int key = config.platformId;
        if (key >= 1000) {
            key = key / 100;
        }
        if (!resultMap.containsKey(key)) {
            resultMap.put(key, new BidExplorePlat(key));

        }
        if (mGroupedMap.containsKey(key)) {
            resultMap.get(key).resetExplore(mGroupedMap.get(key));
        }
        resultMap.get(key).addPlatConfig(config.floorPrice, config);
        // The flag is set again for each config added, so the last config grouped under a key
        // decides whether that group supports a custom floor.
        if (isBidCustomExplore) {
            resultMap.get(key).setSupportCustomFloor(isSupportCustomFloor(config));
        }
    }

    /**
     * S2S and BKS platforms support a custom floor, as do platforms whose base id (ids of 1000 or
     * more divided by 100) is 235 or 859.
     */
    private boolean isSupportCustomFloor(BidPlatConfig config) {
        boolean supportCustomFloor = false;
        AdsBidType adsBidType = getPlatIdBidType(config.platformId);
        if (adsBidType == AdsBidType.S2S || adsBidType == AdsBidType.BKS) {
            supportCustomFloor = true;
        } else {
            int key = config.platformId;
            if (key >= 1000) {
                key = key / 100;
            }
            if (key == 235 || key == 859) {
                supportCustomFloor = true;
            }
        }

        return supportCustomFloor;
    }

    private void getBidExploreParam() {
        // Needs config.customParams to be non-null, since it is read without a check.
        isBidCustomExplore = CommonUtils.parseInt(config.customParams.get("bid_custom_explore"), 0) == 1;
        boolean bidExplore = CommonUtils.parseInt(config.customParams.get("bid_explore"), 0) == 1;
        // Exploration turns on only when reqOpzRule is 777 and either bid_explore or
        // bid_custom_explore parses to 1.
        isBidExplore = (isBidCustomExplore || bidExplore) && config.reqOpzRule == 777;
        double bidUpExplore = CommonUtils.parseDouble(config.customParams.get("bid_up_explore"), 1.1);
        // A value below 1.0, such as 0.9, is replaced by 1.1; a missing or unparsable value also
        // becomes 1.1.
        mBidUpExplore = bidUpExplore >= 1.0 ? bidUpExplore : 1.1;
        log("bid_explore " + isBidExplore + " isBidCustomExplore " + isBidCustomExplore + " mBidUpExplore " + mBidUpExplore);
    }

    /**
     * An existing manager is reused and given the new group map and settings. It is dropped when
     * exploration is off, and the explore-mode branches then skip it.
     */
    private void createExploreBidManager() {
        if (isBidExplore) {
            if (mExploreBidManager == null) {
                mExploreBidManager = new ExploreBidManager(mGroupedMap, requestPlatIdAdapters, cacheAdapters
                        , mBidRequestOutTime, this, AdType, isBidCustomExplore, mBidUpExplore);
            } else {
                mExploreBidManager.resetConfig(mGroupedMap, mBidRequestOutTime, isBidCustomExplore, mBidUpExplore);

            }
        } else {
            mExploreBidManager = null;
        }
    }

    /**
     * Finishes the given adapter only if it is still bidding. Unless requests are stopped for lack
     * of network, it then starts a new bid round and exploration.
     */
    public void closeBid(AdapterBase2 adapterBase) {
        if (null != adapterBase && adapterBase.isBidding()) {
            adapterBase.finish();
        }
        if (TimeTaskManager.getInstance().isStopRequestWithNoNet()) {
            return;
        }
        setRequestBid();
        startBidExplore();
    }

    public boolean isNoBidConfig() {
        if (config == null || bidConfigs == null || bidConfigs.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * clearCache and adapter creation run on the caller's thread. Latch creation, requests and the
     * wait run on a pool thread, and reportBidderRequest runs at once without waiting for the
     * round.
     */
    public void setRequestBid() {
        if (isStartRequestBid || isNoBidConfig()) {
            return;
        }
        isStartRequestBid = true;
        clearCache();
        addBidAdapters(bidConfigs);
        ThreadPoolExecutor2.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // The count matches the three bidder groups. Each group counts down once, either
                // here when it has nothing to send or later when its results arrive.
                countDownLatch = new CountDownLatch(3);
                final ConcurrentHashMap<Integer, BidRequest> s2sBidRequestMap = new ConcurrentHashMap<>();
                createRequestBidder(s2sAdapters, s2sBidRequestMap);
                // No remote call will be made for an empty request map, so its slot is released
                // now or the await would run until the timeout.
                if (s2sBidRequestMap.isEmpty() && countDownLatch != null) {
                    countDownLatch.countDown();
                }


                final ConcurrentHashMap<Integer, BidRequest> bksBidRequestMap = new ConcurrentHashMap<>();
                createRequestBidder(bksAdapters, bksBidRequestMap);
                if (bksBidRequestMap.isEmpty() && countDownLatch != null) {
                    countDownLatch.countDown();
                }

                if (c2sAdapters.isEmpty()) {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                } else {
                    // The C2S slot is released later in onBidSuccess, once every C2S adapter has
                    // reported.
                    startRequestC2SBid();
                }
                if (!s2sBidRequestMap.isEmpty()) {
                    startS2SRemoteBid(s2sBidRequestMap, AdsBidType.S2S);
                }
                if (!bksBidRequestMap.isEmpty()) {
                    startBKSRemoteBid(bksBidRequestMap, AdsBidType.BKS);
                }
                try {
                    // Waits one second longer than the bid timeout; for example, 10 s gives 11000
                    // ms, and 11000 is also the fallback if conversion fails.
                    double bidTime = mBidRequestOutTime * 1000 + 1000;
                    countDownLatch.await(CommonUtils.toLong(bidTime, 11000), TimeUnit.MILLISECONDS);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Picks the winner from whatever reported before the latch opened or the wait
                // timed out. The latch is then nulled so later countdown checks see no round.
                checkBiddingComplete();
                countDownLatch = null;
            }
        });
        reportBidderRequest();
    }

    /**
     * Passes each result to the BKS adapter whose id matches the result's platform id; ids that
     * parse to 0 or have no adapter are ignored. Adapters that sent a request but still have a
     * price of 0 or less are then recorded as not receiving a reply, and the BKS slot of the latch
     * is released.
     */
    private void startBKSRemoteBid(final ConcurrentHashMap<Integer, BidRequest> bidRequestMap, final AdsBidType bidType) {
        RemoteBidAction remoteBid = new RemoteBidAction(bidRequestMap, bidType, mBidRequestOutTime);
        remoteBid.startBKSRemoteAction(new RemoteAuctionCallback() {
            @Override
            public void onAuctionBack(List<BidResult> resultList) {
                // The requested ids are copied first so that adapters absent from the results can
                // still be found afterwards.
                List<Integer> platIdList = new ArrayList<>(bidRequestMap.keySet());
                if (resultList != null) {
                    for (int i = 0; i < resultList.size(); i++) {
                        BidResult bidResult = resultList.get(i);
                        if (bidResult != null) {
                            int platId = CommonUtils.parseInt(bidResult.getPlatformId(), 0);
                            if (platId != 0) {
                                AdapterBase2 adapterBase = bksAdapters.get(platId);
                                if (adapterBase != null) {
                                    adapterBase.onBidResult(bidResult);
                                }
                            }
                        }
                    }
                }
                for (Integer platId : platIdList) {
                    AdapterBase2 adapterBase = bksAdapters.get(platId);
                    if (adapterBase != null) {
                        if (adapterBase.getAdPrice() <= 0) {
                            adapterBase.recordAdReqInterReceiveMessage(false);
                        }
                    }
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Same handling as the BKS path, but it uses the standard remote action and the S2S adapter
     * map, and releases the S2S slot.
     */
    private void startS2SRemoteBid(final ConcurrentHashMap<Integer, BidRequest> bidRequestMap, final AdsBidType bidType) {
        RemoteBidAction remoteBid = new RemoteBidAction(bidRequestMap, bidType, mBidRequestOutTime);
        remoteBid.startRemoteAction(new RemoteAuctionCallback() {
            @Override
            public void onAuctionBack(List<BidResult> resultList) {
                List<Integer> platIdList = new ArrayList<>(bidRequestMap.keySet());
                if (resultList != null) {
                    for (int i = 0; i < resultList.size(); i++) {
                        BidResult bidResult = resultList.get(i);
                        if (bidResult != null) {
                            int platId = CommonUtils.parseInt(bidResult.getPlatformId(), 0);
                            if (platId != 0) {
                                AdapterBase2 adapterBase = s2sAdapters.get(platId);
                                if (adapterBase != null) {
                                    adapterBase.onBidResult(bidResult);
                                }
                            }
                        }
                    }
                }
                for (Integer platId : platIdList) {
                    AdapterBase2 adapterBase = s2sAdapters.get(platId);
                    if (adapterBase != null) {
                        if (adapterBase.getAdPrice() <= 0) {
                            adapterBase.recordAdReqInterReceiveMessage(false);
                        }
                    }
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Asks each adapter to build its bid request. Only non-null requests are kept, keyed by
     * platform id, so an adapter that returns null is left out of the remote auction.
     */
    private void createRequestBidder(final ConcurrentHashMap<Integer, AdapterBase2> bksAdapterMap,
                                     final ConcurrentHashMap<Integer, BidRequest> s2sBidRequestMap) {
        Iterator iterator = bksAdapterMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer platId = (Integer) entry.getKey();
            AdapterBase2 adapter = (AdapterBase2) entry.getValue();
            BidRequest bidRequest = adapter.handleBidder();
            if (bidRequest != null) {
                s2sBidRequestMap.put(platId, bidRequest);
            }
        }
    }

    /**
     * In explore mode, a non-explore platform is simply released from the in-flight map, while an
     * explore platform's outcome goes to ExploreBidManager. Outside explore mode every adapter is
     * released.
     */
    public void notifyBidLoadComplete(AdapterBase2 adapterBase2, boolean isLoadSuccess) {
        if (isBidExplore) {
            if (platIdList.contains(adapterBase2.getAdPlatId())) {
                requestPlatIdAdapters.remove(adapterBase2.getAdPlatId());
            } else {
                if (mExploreBidManager != null) {
                    mExploreBidManager.notifyRequestCompletion(adapterBase2, isLoadSuccess);
                }
            }
        } else {
            requestPlatIdAdapters.remove(adapterBase2.getAdPlatId());
        }
    }

    /**
     * Explore-mode platforms that are not in platIdList report to ExploreBidManager; all others
     * enter this class's sorted list through onBidSuccess.
     */
    public void notifyBidSuccess(AdapterBase2 adapterBase) {
        if (isBidExplore) {
            if (platIdList.contains(adapterBase.getAdPlatId())) {
                onBidSuccess(adapterBase);
            } else {
                if (mExploreBidManager != null) {
                    mExploreBidManager.notifyBidCompletion(adapterBase);
                }
            }
        } else {
            onBidSuccess(adapterBase);
        }

    }

    /**
     * An adapter already requesting instance ads is counted as a success at price 0 so it does not
     * hold the C2S slot of the latch; every other adapter starts its client-side bid.
     */
    private void startRequestC2SBid() {
        Iterator iterator = c2sAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            AdapterBase2 adapter = (AdapterBase2) entry.getValue();
            if (adapter.isRequestingC2SInstanceAds()) {
                adapter.setBidAdPrice(0);
                notifyBidSuccess(adapter);
            } else {
                adapter.handleBidder();
            }
        }
    }

    private void addBidAdapters(List<BidPlatConfig> bidConfigs) {
        for (int i = 0; i < bidConfigs.size(); i++) {
            BidPlatConfig bidConfig = bidConfigs.get(i);
            boolean canRequest = canRequestBid(bidConfig);
            if (!canRequest) {
                continue;
            }
            addBidAdapters(bidConfig);
        }
    }


    /**
     * Rejects platforms that are in flight or over a request limit. A cached platform is skipped
     * when its Bidding_Retry parameter is "1"; otherwise its cache entry is dropped and it bids
     * again. The cached branch needs customParams to be non-null.
     */
    private boolean canRequestBid(BidPlatConfig config) {
        if (requestPlatIdAdapters.containsKey(config.platformId)) {
            return false;
        }
        if (requestLimit(config)) {
            return false;
        }
        if (cacheAdapters.containsKey(config.platformId)) {
            boolean hasBiddingRetry = "1".equals(config.customParams.get("Bidding_Retry"));
            if (hasBiddingRetry) {//缓存过且需要重试则跳过该平台
                return false;
            } else {
                cacheAdapters.remove(config.platformId);
            }
        }
        return true;
    }

    /**
     * Empties the per-type maps. Each sorted adapter that is neither cached nor in flight is
     * finished, but every entry is removed from the sorted list.
     */
    private void clearCache() {
        s2sAdapters.clear();
        c2sAdapters.clear();
        bksAdapters.clear();
        Iterator<AdapterBase2> iterator = sortedBidAdapters.iterator();
        while (iterator.hasNext()) {
            AdapterBase2 adapterBase2 = iterator.next();
            if (adapterBase2 != null) {
                if (!cacheAdapters.containsKey(adapterBase2.getAdPlatId()) && !requestPlatIdAdapters.containsKey(adapterBase2.getAdPlatId())) {
                    adapterBase2.finish();
                }
            }
            iterator.remove();
        }
    }


    /**
     * An adapter is added to the sorted list only once, with a re-sort after each addition. A C2S
     * success also releases its in-flight slot. When the C2S entries in the sorted list reach the
     * size of the C2S map (for example 2 of 2), the C2S slot of the latch is released.
     */
    public void onBidSuccess(AdapterBase2 adapterBase) {
        if (!sortedBidAdapters.contains(adapterBase)) {
            sortedBidAdapters.add(adapterBase);
            sortList(sortedBidAdapters);
        }
        if (adapterBase.getBiddingType() == AdsBidType.C2S) {
            requestPlatIdAdapters.remove(adapterBase.getAdPlatId());
            int c2sSuccessCount = 0;
            for (int i = 0; i < sortedBidAdapters.size(); i++) {
                AdapterBase2 sortAdapter = sortedBidAdapters.get(i);
                if (sortAdapter.getBiddingType() == AdsBidType.C2S) {
                    c2sSuccessCount++;
                }
            }
            if (c2sSuccessCount >= c2sAdapters.size() && countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * With no bids, the round just ends. Only a top price above 0 produces a winner; otherwise no
     * adapter is loaded.
     */
    private void checkBiddingComplete() {
        if (sortedBidAdapters.size() == 0) {
            isStartRequestBid = false;
            return;
        }
        if (sortedBidAdapters.get(0).getAdPrice() > 0) {
            AdapterBase2 tempAdapter = sortedBidAdapters.get(0);
            tempAdapter.notifyBidPriceHeigh();
            comparePrice(tempAdapter);
        }
        isStartRequestBid = false;
    }

    /**
     * Compares the round's top adapter with selectAdapter's pick. Losers are told the higher of
     * the two prices, and the round's adapter wins ties. When the other pick wins, non-explore
     * cache entries are cleared only if that pick is an explore platform, and the round's adapter
     * is told it lost at the other pick's price.
     */
    private void comparePrice(AdapterBase2 current) {
        AdapterBase2 bestBidAdapter = selectAdapter();
        if (bestBidAdapter != null) {
            double otherBidPrice = Math.max(current.getAdPrice(), bestBidAdapter.getAdPrice());
            notifyBidResult(otherBidPrice);
            if (current.getAdPrice() >= bestBidAdapter.getAdPrice()) {
                removeBidCache();
                loadAdapter(current);
            } else {
                if (!platIdList.contains(bestBidAdapter.getAdPlatId())) {
                    removeBidCache();
                }
                current.receiveBidResult(false, bestBidAdapter.getAdPrice()
                        , CommonUtils.intToString(bestBidAdapter.getAdPlatId()), new HashMap<String, Object>());
            }

        } else {
            notifyBidResult(current.getAdPrice());
            loadAdapter(current);
        }
    }

    /**
     * Returns null here, so comparePrice loads the round's top adapter directly.
     */
    public AdapterBase2 selectAdapter() {
        return null;
    }

    /**
     * An S2S winner is marked in flight until notifyBidLoadComplete releases it. The winner is
     * then told it won at its own price, and handle(0) starts its load.
     */
    private void loadAdapter(AdapterBase2 adapter) {
        if (adapter.getBiddingType() == AdsBidType.S2S) {
            requestPlatIdAdapters.put(adapter.getAdPlatId(), adapter);
        }
        adapter.receiveBidResult(true, adapter.getAdPrice(), "", null);
        adapter.handle(0);
    }

    /**
     * Starts at index 1 to skip the top adapter. Every later adapter with a price above 0 is told
     * it lost at maxPrice, and unpriced adapters are skipped.
     */
    public void notifyBidResult(double maxPrice) {
        if (sortedBidAdapters.size() == 0) {
            return;
        }
        for (int i = 1; i < sortedBidAdapters.size(); i++) {
            AdapterBase2 adapter = sortedBidAdapters.get(i);
            if (adapter.getAdPrice() <= 0) {
                continue;
            }
            adapter.receiveBidResult(false, maxPrice, CommonUtils.intToString(sortedBidAdapters.get(i).getAdPlatId()), new HashMap<String, Object>());
        }
    }

    /**
     * Records the shown price first. For reqOpzRule 777 with adzType 4, it only resets
     * nonApiShowCount when the real platform id is 998 and refreshes the cache. Otherwise it
     * counts a non-API show, and when any API show parameter is positive it evicts cached
     * API-platform adapters and marks them failed.
     */
    public void checkApiParameter(@NonNull AdapterBase2 adapter) {
        showPrice = adapter.getAdPrice();
        if (777 == config.reqOpzRule && config.adzType == 4) {
            if (AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId()) == 998) {
                nonApiShowCount = 0;
            }
            upDateAdvantaAdsCache();
            return;
        }
        addNonApiShowCount(adapter.getAdPlatId());
        // The delay counts only for adzType 4 and is given in seconds; for example, "1.5" becomes
        // 1500 ms, and a missing value becomes -1, which leaves it off.
        boolean isDelay = config.adzType == 4
                && CommonUtils.toLong(CommonUtils.parseDouble(config.customParams.get("api_show_delay"), -1) * 1000, -1) > 0;
        if (!(isDelay
                || CommonUtils.parseInt(config.customParams.get("api_show_interval"), -1) > 0
                || CommonUtils.parseDouble(config.customParams.get("api_show_multiple"), -1) > 0
        )) {
            return;
        }
        Iterator iterator = cacheAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer platId = (Integer) entry.getKey();
            AdapterBase2 adapterBase2 = (AdapterBase2) entry.getValue();
            if (AdPriceUtils.getInstance().isApiAdsPlat(platId)) {
                // The two-argument remove succeeds only if the entry still maps to this adapter,
                // so an adapter replaced meanwhile is not marked failed.
                boolean isRemove = cacheAdapters.remove(platId, adapterBase2);
                if (isRemove) {
                    adapterBase2.setLoadFail();
                    log(" cacheAdapters remove cache " + platId);
                }
            }
        }
    }

    /**
     * Returns null here, which makes createBidAdapter return null and the platform be skipped for
     * the round.
     */
    protected AdapterBase2 newDAUAdsdapter(Class<?> clazz, AdPlatConfig adplatConfig) {
        return null;
    }

    public void upDateAdvantaAdsCache() {
    }

    /**
     * Returns true, meaning skip the platform, when the show-count cap is reached; otherwise it
     * checks the request-interval limit and returns true when that is hit.
     */
    public boolean requestLimit(BidPlatConfig curConfig) {
        boolean canReqInter = ShowNumUtil.getInstance().canReqMaxNum(config, curConfig.timesLimit, curConfig.platformId);
        if (!canReqInter) {
            log(" 达到四类限制：" + curConfig.platformId + " 跳过该平台");
            return true;
        }
        canReqInter = AdPriceUtils.getInstance().canReqInterAd(curConfig.platformId, config.adzType, config.adzId, (int) curConfig.reqInter);
        if (!canReqInter) {
            log("达到请求间隔限制，跳过该平台 " + curConfig.platformId);
            return true;
        }
        return false;
    }

    /**
     * The adapter class is chosen by material and zone type for OpenRTB configs and by platform id
     * otherwise, and OpenRTB adapters always bid as S2S. Settings are copied into a new
     * AdPlatConfig, and the timeout is set in milliseconds, so 10 s becomes 10000.
     */
    public AdapterBase2 createBidAdapter(BidPlatConfig config) {
        Class<?> clazz;
        if (config.openRtb == 1) {
            clazz = getClassByOrtbMaterial(config.materialType, config.adzType);
        } else {
            clazz = getClassByBidAdPlatId(config.platformId);
        }
        if (null == clazz) {
            return null;
        }
        AdsBidType adsBidType = config.openRtb == 1 ? AdsBidType.S2S : getPlatIdBidType(config.platformId);
        AdPlatConfig adConfig = new AdPlatConfig();
        adConfig.platId = config.platformId;
        adConfig.rate = CommonUtils.toNumber(config.rate);
        adConfig.adIdVals = config.adIdVals;
        adConfig.admobPlatVirIds = config.platVirIds;
        adConfig.timesLimit = config.timesLimit;
        adConfig.showOutTime = config.showTimeOut;
        adConfig.sharePercent = config.sharePercent;
        adConfig.closeAutoRetry = config.closeAutoRetry;
        adConfig.platType = config.platType;
        adConfig.reqInter = config.reqInter;
        adConfig.adzPlat = config.adzPlat;
        adConfig.customParams = config.customParams;
        adConfig.admobKVExploreConfig = config.admobKVExploreConfig;
        adConfig.admobKVExploreFallback = config.admobKVExploreFallback;
        AdapterBase2 adapter = newDAUAdsdapter(clazz, adConfig);
        if (null == adapter) {
            return null;
        }

        adapter.setReqOutTime(CommonUtils.toIntValue(mBidRequestOutTime * 1000));
        adapter.setBiddingType(adsBidType);
        adapter.setFloorPrice(config.floorPrice);
        return adapter;
    }

    /**
     * The adapter goes into the map for its bidding type. A C2S adapter is also marked in flight
     * at once, until onBidSuccess or notifyBidLoadComplete releases it. Adapters of any other type
     * are not stored.
     */
    private void addBidAdapters(BidPlatConfig bidPlatConfig) {
        final AdapterBase2 adapter = createBidAdapter(bidPlatConfig);
        if (null != adapter) {
            AdsBidType biddingType = adapter.getBiddingType();
            if (biddingType.equals(AdsBidType.S2S)) {
                s2sAdapters.put(bidPlatConfig.platformId, adapter);
            } else if (biddingType.equals(AdsBidType.C2S)) {
                c2sAdapters.put(bidPlatConfig.platformId, adapter);
                requestPlatIdAdapters.put(bidPlatConfig.platformId, adapter);
            } else if (biddingType.equals(AdsBidType.BKS)) {
                bksAdapters.put(bidPlatConfig.platformId, adapter);
            }
        }
    }

    /**
     * Passes the current exploratory price to the manager; outside explore mode, or with no
     * manager, nothing happens.
     */
    public void startBidExplore() {
        log("启动bidding探价 ");
        if (isBidExplore && mExploreBidManager != null) {
            mExploreBidManager.startBidExplore(mExploratoryPrice);
        }
    }

    /**
     * Drops cached adapters whose platform is in platIdList (the non-explore platforms) and leaves
     * explore-platform entries in place.
     */
    private void removeBidCache() {
        Iterator iterator = cacheAdapters.values().iterator();
        while (iterator.hasNext()) {
            AdapterBase2 adapterBase2 = (AdapterBase2) iterator.next();
            if (adapterBase2 != null && platIdList.contains(adapterBase2.getAdPlatId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Sorts by price, highest first, with equal prices comparing as 0; for example, prices 1.2,
     * 3.0, 0 become 3.0, 1.2, 0. Any exception from sorting is swallowed and the list keeps
     * whatever order it has.
     */
    private void sortList(List<AdapterBase2> list) {
        if (list.size() < 1) {
            return;
        }
        try {
            Collections.sort(list, new Comparator<AdapterBase2>() {
                public int compare(AdapterBase2 arg0, AdapterBase2 arg1) {
                    double price0 = arg0.getAdPrice();
                    double price1 = arg1.getAdPrice();
                    double temp = price0 - price1;
                    return temp > 0 ? -1 : price0 == price1 ? 0 : 1;
                }
            });
        } catch (Exception e) {

        }
    }

    private void log(String str) {
    }

    /**
     * Runs only in debug builds. AdMob configs are grouped by floor price in ascending order
     * through the TreeMap, and each one's platform id, tier (or "-" when it has none) and
     * execution key are listed.
     */
    private void printAdmobBiddingExploreGroups(List<BidPlatConfig> configs) {
        if (!LogUtil.isDebug || configs == null || configs.isEmpty()) {
            return;
        }
        TreeMap<Double, List<BidPlatConfig>> groups = new TreeMap<>();
        for (BidPlatConfig config : configs) {
            if (config == null || !isAdmobBiddingPlatId(config.platformId)) {
                continue;
            }
            if (!groups.containsKey(config.floorPrice)) {
                groups.put(config.floorPrice, new ArrayList<BidPlatConfig>());
            }
            groups.get(config.floorPrice).add(config);
        }
        if (groups.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Double, List<BidPlatConfig>> entry : groups.entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("{price=").append(entry.getKey()).append(", configs=[");
            List<BidPlatConfig> groupConfigs = entry.getValue();
            for (int i = 0; i < groupConfigs.size(); i++) {
                BidPlatConfig config = groupConfigs.get(i);
                BidPrice bidPrice = config.admobKVExploreConfig;
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append("{platId=").append(config.platformId)
                        .append(", tier=").append(bidPrice == null ? "-" : bidPrice.getTier())
                        .append(", requestKey=").append(AdPriceUtils.getAdmobKVExecutionKey(config))
                        .append('}');
            }
            sb.append("]}");
        }
        log("-AdMob bidding explore groups [" + sb + "]");
    }
}
