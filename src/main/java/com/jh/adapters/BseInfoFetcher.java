/*
 * Starts from CreativeInfoFetcher's fill details for the same unit and adds where the latest MAX
 * ad's click leads and its counts, read through MaxReportUtils from the ad object's fields.
 */
package com.jh.adapters;

import com.applovin.mediation.MaxAd;

import java.util.HashMap;

/**
 * The creative details of a MAX unit's latest ad for its show, click, close, price and show-fail
 * reports: the fill details plus where a click leads (the click URL the ad object holds, its
 * redirect type, host and Play Store app) and the ad's click and backend counts.
 */
final class BseInfoFetcher {

    private BseInfoFetcher() {
    }

    static HashMap<String, Object> fetch(String adUnitId, int upType) {
        HashMap<String, Object> info = CreativeInfoFetcher.fetch(adUnitId, upType);
        MaxAd ad = MaxReportUtils.getMaxAd(adUnitId);
        // Without fill details or an ad, the fill details are returned as they are, null included,
        // with nothing added.
        if (info == null || ad == null) {
            return info;
        }
        // Only the fill report carries revenue, so it is dropped from these reports.
        info.remove("fill_revenue");
        String clickUrl = MaxReportUtils.readStringFieldChain(ad, "clickUrl");
        info.put("redirect_type", MaxReportUtils.mapRedirectType(clickUrl));
        info.put("redirect_appid", MaxReportUtils.nullSafeStr(MaxReportUtils.extractPlayStorePackage(clickUrl)));
        info.put("redirect_host", MaxReportUtils.nullSafeStr(MaxReportUtils.getHttpHost(clickUrl)));
        info.put("ads_click_cnt", MaxReportUtils.readLongFieldChain(ad, "clickCount"));
        info.put("backend_count", MaxReportUtils.readLongFieldChain(ad, "backendCount"));
        return info;
    }
}
