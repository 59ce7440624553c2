/*
 * Reads the latest MAX ad of a unit through MaxReportUtils and copies its network, placement,
 * creative id and revenue into a new map. BseInfoFetcher reuses this map as its base.
 */
package com.jh.adapters;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

import java.util.HashMap;

/**
 * The creative details of a MAX unit's latest fill, for its fill report (upType 2): the network
 * (as its SafeDK name), the network placement, the creative id and the revenue.
 */
final class CreativeInfoFetcher {

    private CreativeInfoFetcher() {
    }

    static HashMap<String, Object> fetch(String adUnitId, int upType) {
        MaxAd ad = MaxReportUtils.getMaxAd(adUnitId);
        if (ad == null) {
            // No ad means no map at all, so callers must handle null.
            return null;
        }
        HashMap<String, Object> info = new HashMap<>();
        String network = MaxReportUtils.networkNameToSafedkEnum(ad.getNetworkName());
        info.put("sdk_network", MaxReportUtils.nullSafeStr(network));
        info.put("network_placement", MaxReportUtils.nullSafeStr(MaxReportUtils.clip(ad.getNetworkPlacement())));
        String creativeId = ad.getCreativeId();
        // An empty or null creative id leaves the key out instead of storing an empty value.
        if (!TextUtils.isEmpty(creativeId)) {
            info.put("creative_id_sdk", MaxReportUtils.clip(creativeId));
        }
        info.put("fill_revenue", ad.getRevenue());
        return info;
    }
}
