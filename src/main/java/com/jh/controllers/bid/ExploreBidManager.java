/*
 * Runs price-exploration rounds for a DAUClusterBidController and shares its request and cache
 * maps, both keyed by execution key. startBidExplore picks configs per idle group, and
 * startAdapter records each adapter in exploringKeys and the request map, then starts it according
 * to its bidding type. The controller reports back through notifyBidCompletion once a price is
 * known and through notifyRequestCompletion once the load ends. That second call moves the adapter
 * to the cache or finishes it, then asks the group for the next tier. A group counts as exploring
 * while any of its adapters is in exploringKeys, so new rounds skip it and it takes no next step
 * until all of its in-flight adapters are done.
 */
package com.jh.controllers.bid;

import com.ads.controllers.DAUClusterBidController;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.DauLog;
import com.jh.adapters.AdapterBase2;
import com.jh.biddingkit.remote.RemoteAuctionCallback;
import com.jh.biddingkit.remote.RemoteBidAction;
import com.common.common.utils.CommonUtils;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.explore.BidExplorePlat;
import bidding.BidRequest;
import bidding.BidResult;
import config.BidPlatConfig;

/**
 * Price exploration of a zone's explore groups (BidExplorePlat: one platform offered at several
 * floors). A round asks each idle group for the tier at or below the zone's exploratory price
 * times bid_up_explore (the lowest free tier when there is none); a filled tier steps one tier up,
 * a failed one steps one tier down, until a step is refused. With custom explore, groups whose
 * platform takes any floor are asked once at the target price itself.
 * Explored adapters run under their execution key (AdPriceUtils.getAdmobKVExecutionKey) in the
 * controller's request map while in flight and in its cache map once loaded.
 */
public class ExploreBidManager {
    private static final String TAG = "ExploreBidManager ";

    /**
     * Keyed by group key (see getGroupKey); resetConfig swaps in a whole new map, which is why the
     * field is volatile.
     */
    private volatile Map<Integer, BidExplorePlat> groupedMap;
    /**
     * The controller's own in-flight map; entries added here are removed in
     * notifyRequestCompletion.
     */
    private final ConcurrentHashMap<Integer, AdapterBase2> requestPlatIdAdapters;
    /**
     * The controller's own cache map; it also decides the winning price in notifyBidCompletion and
     * which tiers count as free.
     */
    private final ConcurrentHashMap<Integer, AdapterBase2> cacheAdapters;
    private final DAUClusterBidController controller;
    private final String adType;
    /**
     * Timeout handed to each RemoteBidAction started for S2S and BKS adapters.
     */
    private volatile double bidRequestOutTime;
    private volatile boolean customExplore;
    private volatile double bidUpExplore;
    /** Explored adapters in flight, with the key they run under. */
    private final ConcurrentHashMap<AdapterBase2, Integer> exploringKeys = new ConcurrentHashMap<>();

    public ExploreBidManager(Map<Integer, BidExplorePlat> groupedMap,
                             ConcurrentHashMap<Integer, AdapterBase2> requestPlatIdAdapters,
                             ConcurrentHashMap<Integer, AdapterBase2> cacheAdapters,
                             double bidRequestOutTime, DAUClusterBidController controller,
                             String adType, boolean customExplore, double bidUpExplore) {
        this.groupedMap = groupedMap;
        this.requestPlatIdAdapters = requestPlatIdAdapters;
        this.cacheAdapters = cacheAdapters;
        this.bidRequestOutTime = bidRequestOutTime;
        this.controller = controller;
        this.adType = adType;
        this.customExplore = customExplore;
        this.bidUpExplore = bidUpExplore;
    }

    public void resetConfig(Map<Integer, BidExplorePlat> groupedMap, double bidRequestOutTime,
                            boolean customExplore, double bidUpExplore) {
        this.groupedMap = groupedMap;
        this.bidRequestOutTime = bidRequestOutTime;
        this.customExplore = customExplore;
        this.bidUpExplore = bidUpExplore;
    }

    /** One explore round over the idle groups; exploratoryPrice is the zone's current best price. */
    public void startBidExplore(double exploratoryPrice) {
        // Example: a best price of 2.0 with bid_up_explore 1.2 gives a target of 2.4.
        double target = exploratoryPrice * bidUpExplore;
        for (BidExplorePlat group : groupedMap.values()) {
            if (isGroupExploring(group.getPlatId())) {
                continue;
            }
            // Custom explore needs a positive price; with no price the group falls through to the
            // tier path.
            if (customExplore && group.isSupportCustomFloor() && exploratoryPrice > 0) {
                startCustomExplore(group, target);
                continue;
            }
            // A price of zero or less gives no target tier, so the lowest free tier is used
            // instead.
            List<BidPlatConfig> configs = exploratoryPrice > 0 ? group.getConfigsByFloorPrice(target) : null;
            if (configs == null) {
                BidPlatConfig lowest = group.getLowestAvailableConfig(requestPlatIdAdapters, cacheAdapters, controller);
                if (lowest == null) {
                    continue;
                }
                // Makes the lowest free tier the group's current one, so later steps start there.
                configs = group.getConfigsByFloorPrice(lowest.floorPrice);
            }
            log(adType + " explore group " + group.getPlatId() + " target " + target + " configs " + size(configs));
            // Several configs may start at once; the group steps again only after the last of them
            // completes.
            requestConfigs(configs);
        }
    }

    /**
     * An explored adapter has its price. It loads unless a cached ad of the zone pays more; then
     * it is told it lost and the group steps down.
     */
    public void notifyBidCompletion(AdapterBase2 adapter) {
        // Ignores adapters this manager did not start, including ones already completed and
        // removed.
        Integer key = exploringKeys.get(adapter);
        if (key == null) {
            return;
        }
        AdapterBase2 best = getBestCacheAdapter();
        double price = adapter.getAdPrice();
        // A price of zero or less, or a cached ad paying strictly more, loses. Example: a cached
        // 1.5 against an explored 1.2 loses and reports win price 1.5 with the cached ad's
        // platform id. An equal price wins.
        if (price <= 0 || best != null && best.getAdPrice() > price) {
            double winPrice = best == null ? 0 : best.getAdPrice();
            String winPlat = best == null ? "" : CommonUtils.intToString(best.getAdPlatId());
            adapter.receiveBidResult(false, winPrice, winPlat, new HashMap<String, Object>());
            // A lost bid is handled as a failed load, so the adapter is finished and the group
            // steps one tier down.
            notifyRequestCompletion(adapter, false);
            return;
        }
        log(adType + " explore winner " + adapter.getAdPlatId() + " price " + price);
        adapter.receiveBidResult(true, price, "", null);
        // Starts the load; its result has to come back through notifyRequestCompletion for the key
        // to be released.
        adapter.handle(0);
    }

    /** The explored adapter loaded (it joins the cache, the group steps up) or failed (steps down). */
    public void notifyRequestCompletion(AdapterBase2 adapter, boolean isLoadSuccess) {
        // Removing first means a second completion for the same adapter finds no key and does
        // nothing.
        Integer key = exploringKeys.remove(adapter);
        if (key == null) {
            return;
        }
        // Two-argument remove leaves the key alone if another adapter has since been put under it.
        requestPlatIdAdapters.remove(key, adapter);
        BidExplorePlat group = groupedMap.get(getGroupKey(adapter.getAdPlatId()));
        if (isLoadSuccess) {
            // Keeps the adapter from being cached twice when the controller has already stored it.
            if (!cacheAdapters.containsValue(adapter)) {
                cacheAdapters.put(key, adapter);
            }
        } else {
            adapter.finish();
        }
        // While other adapters of the group are still in flight, no step is taken; the last one to
        // finish decides the direction.
        if (group == null || isGroupExploring(group.getPlatId())) {
            return;
        }
        // The downward step is given the cache map; the upward step is not.
        List<BidPlatConfig> next = isLoadSuccess ? group.getConfigsByHigherPrice()
                : group.getConfigsByLowerPrice(cacheAdapters);
        log(adType + " explore group " + group.getPlatId() + (isLoadSuccess ? " filled, higher " : " failed, lower ") + size(next));
        if (next != null) {
            requestConfigs(next);
        }
    }

    private void startCustomExplore(BidExplorePlat group, double customFloor) {
        // Only the lowest free tier's config is used; its floor is then replaced by the custom
        // floor.
        BidPlatConfig config = group.getLowestAvailableConfig(requestPlatIdAdapters, cacheAdapters, controller);
        if (config == null) {
            return;
        }
        group.markCustomExploreRequest();
        AdapterBase2 adapter = controller.createBidAdapter(config);
        if (adapter == null) {
            return;
        }
        // The report meta keeps both the tier floor and the custom floor, so reports can tell them
        // apart.
        adapter.setFloorPrice(customFloor);
        adapter.setCustomExploreReportMeta(group.createCustomExploreReportMeta(config.floorPrice, customFloor));
        log(adType + " custom explore group " + group.getPlatId() + " floor " + customFloor);
        startAdapter(AdPriceUtils.getAdmobKVExecutionKey(config), adapter);
    }

    private void requestConfigs(List<BidPlatConfig> configs) {
        for (BidPlatConfig config : configs) {
            int key = AdPriceUtils.getAdmobKVExecutionKey(config);
            // Skips tiers whose key is already in flight or cached, and tiers the controller's
            // request limit refuses.
            if (requestPlatIdAdapters.containsKey(key) || cacheAdapters.containsKey(key)
                    || controller.requestLimit(config)) {
                continue;
            }
            AdapterBase2 adapter = controller.createBidAdapter(config);
            if (adapter != null) {
                // Records the tier floor as the explore price of this adapter.
                adapter.setExplorePrice(config.floorPrice);
                startAdapter(key, adapter);
            }
        }
    }

    /**
     * C2S adapters bid through their SDK (the price comes back through the controller), S2S and
     * BKS ones through a remote auction of their own; any other loads at once at its floor.
     */
    private void startAdapter(final int key, final AdapterBase2 adapter) {
        // Registered before starting, so that a callback arriving at once still finds the key and
        // the group counts as exploring.
        exploringKeys.put(adapter, key);
        requestPlatIdAdapters.put(key, adapter);
        AdsBidType bidType = adapter.getBiddingType();
        if (bidType == AdsBidType.C2S) {
            adapter.handleBidder();
        } else if (bidType == AdsBidType.S2S || bidType == AdsBidType.BKS) {
            BidRequest bidRequest = adapter.handleBidder();
            if (bidRequest == null) {
                // No request to send counts as a failed load right away, which releases the key
                // and steps the group down.
                notifyRequestCompletion(adapter, false);
                return;
            }
            // A one-entry map, so each explored S2S or BKS adapter runs an auction of its own.
            ConcurrentHashMap<Integer, BidRequest> requestMap = new ConcurrentHashMap<>();
            requestMap.put(key, bidRequest);
            RemoteBidAction action = new RemoteBidAction(requestMap, bidType, bidRequestOutTime);
            RemoteAuctionCallback callback = new RemoteAuctionCallback() {
                @Override
                public void onAuctionBack(List<BidResult> resultList) {
                    // Only the first result is used; a null or empty list counts as no bid and
                    // releases the adapter as failed.
                    BidResult result = resultList == null || resultList.isEmpty() ? null : resultList.get(0);
                    if (result == null) {
                        adapter.recordAdReqInterReceiveMessage(false);
                        notifyRequestCompletion(adapter, false);
                    } else {
                        // The result goes to the adapter; the key stays held until the controller
                        // calls notifyRequestCompletion for it.
                        adapter.onBidResult(result);
                    }
                }
            };
            if (bidType == AdsBidType.BKS) {
                action.startBKSRemoteAction(callback);
            } else {
                action.startRemoteAction(callback);
            }
        } else {
            // Adapters of any other bidding type skip bidding and load at once.
            adapter.handle(0);
        }
    }

    private boolean isGroupExploring(int groupKey) {
        // A linear scan over the in-flight adapters; their number is small, one set per group and
        // round.
        for (AdapterBase2 adapter : exploringKeys.keySet()) {
            if (getGroupKey(adapter.getAdPlatId()) == groupKey) {
                return true;
            }
        }
        return false;
    }

    private AdapterBase2 getBestCacheAdapter() {
        AdapterBase2 best = null;
        for (AdapterBase2 adapter : cacheAdapters.values()) {
            // Strictly greater, so with equal prices the first cached adapter seen stays the best;
            // returns null when the cache is empty.
            if (best == null || adapter.getAdPrice() > best.getAdPrice()) {
                best = adapter;
            }
        }
        return best;
    }

    /** Ids of 1000 or more belong to the group of their hundreds prefix, as the controller groups them. */
    private static int getGroupKey(int platId) {
        // Example: plat id 1234 belongs to group 12, while 950 stays its own group 950.
        return platId >= 1000 ? platId / 100 : platId;
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    private void log(String msg) {
        DauLog.LogDByDebug(TAG + msg);
    }
}
