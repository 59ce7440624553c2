// Stand-in for the Maticoo SDK's banner controller (an outside ad SDK, renamed package; not
// rebuilt). It loads nothing from a network and holds no cache: a load of a non-empty ad unit (with
// a non-empty token when it loads by bid) fills, else it ends in a no-fill; it reports either
// through the callbacks the banner gave it.
package com.vallania.sdk.base.common;

import com.vallania.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class BannerAdController extends AdController {
    public boolean loading;
    public String bidToken;
    public MaticooIds ids;
    private final Map<String, Object> params = new HashMap<>();

    public BannerAdController(String adUnitId) {
        ids = new MaticooIds(adUnitId);
    }

    public void applyParams(Map<String, Object> adLayout) {
        if (adLayout != null) {
            params.putAll(adLayout);
        }
    }

    public boolean checkCache(String bidToken, boolean isBid) {
        return false;
    }

    public void loadAd(String bidToken, Map<String, Object> adLayout, boolean isRefresh) {
        loading = false;
        if (callbacks == null) {
            return;
        }
        String adUnitId = ids.getPlacementId();
        if (adUnitId != null && !adUnitId.isEmpty() && (bidToken == null || !bidToken.isEmpty())) {
            callbacks.onAdLoaded(ids);
        } else {
            callbacks.onAdFailed(ids, new ComponentError(ComponentError.NO_FILL, "no fill"));
        }
    }
}
