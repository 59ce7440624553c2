/*
 * The find methods look up a child network's config by its placement id. They first ask
 * AdSdkManager by the parent unit (a MAX unit or a TradPlus union); for MAX only, they then fall
 * back to maxChildConfigs by placement alone. setChildParam then writes the child's ids into a
 * report and records the parent.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.raltevex.sdk.AdSdkManager;

import java.util.Map;

import config.AdNetworkConfig;
import config.AdzConfig3;

/**
 * Finds the child unit (a network under a MAX or TradPlus unit) that served an ad, and writes its
 * ids into a report.
 */
public class ChildParamUtils {

    private static final ChildParamUtils instance = new ChildParamUtils();

    public static ChildParamUtils getInstance() {
        return instance;
    }

    /**
     * The id the child is reported under: the MAX unit itself when MAX (AppLovin) served the ad or
     * the network gave no placement, else the network's placement.
     */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig3 adzConfig, String pid, boolean isBidding) {
        // A network placement "abc" is reported as itself unless the network is MAX's own or the
        // placement is empty.
        if (TextUtils.isEmpty(networkPlacement) || MediationNetworkNames.isMaxMainNetWorkName(networkName)) {
            return pid;
        }
        return networkPlacement;
    }

    public AdNetworkConfig getMaxVirIdsByUnitid(String childPlacementId, String unitId) {
        return findChild(childPlacementId, unitId, AdSdkManager.getInstance().maxChildConfigs);
    }

    public AdNetworkConfig getTpVirIdsByUnionId(String childPlacementId, String unionId) {
        return findChild(childPlacementId, unionId, null);
    }

    private AdNetworkConfig findChild(String childId, String unionId, Map<String, AdNetworkConfig> byId) {
        if (TextUtils.isEmpty(childId)) {
            return null;
        }
        // Spaces are stripped from both ids before matching, so " 12 3" and "123" find the same
        // config.
        String id = childId.replaceAll(" ", "");
        AdNetworkConfig config = TextUtils.isEmpty(unionId) ? null : AdSdkManager.getInstance().getChildConfig(unionId.replaceAll(" ", ""), id);
        // TradPlus passes no fallback map, so without a union match it returns null.
        if (config == null && byId != null) {
            config = byId.get(id);
        }
        return config;
    }

    /** The child's platform, network and unit ids, with the parent platform and mediation type. */
    public static void setChildParam(Map<String, Object> params, AdNetworkConfig config, int parentPlatId, int mediationType) {
        if (params == null || config == null) {
            return;
        }
        // These puts overwrite any parent values already in params.
        params.put("platformId", config.platformId);
        params.put("adzPlat", config.adzPlat);
        params.put("adIdVals", config.virId);
        params.put("isSubPlat", mediationType);
        params.put("pPlatId", parentPlatId);
    }
}
