/*
 * Wraps one banner ad unit around a BannerAdController created for its id, and drives loading
 * through it. Each load applies the layout parameters first, then asks the controller's cache, and
 * requests a new ad only when the cache check returns false. Callbacks live on the controller, so
 * destroy and setAdCallbacks both work by replacing that field.
 */
package com.vallania.sdk.ads.banner;

import com.vallania.sdk.base.common.BannerAdController;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.callbacks.AdCallbacks;

import java.util.Map;

/**
 * 标识一个横幅广告视图加载
 */
public class MaticooBannerAd {
    /**
     * Final and created once per instance, so every method here works on the same controller for
     * the whole life of the object.
     */
    private final BannerAdController controller;

    public MaticooBannerAd(String adUnitId) {
            controller = new BannerAdController(adUnitId);
    }

    /**
     * 清除广告回调并记录销毁日志
     */
    public void destroy(){
            setAdCallbacks(null);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,"    >> [MaticooBannerAd] Destroyed");
    }

    /**
     * 控制器存在时返回true
     */
    public boolean isReady() {
        return controller!=null;
    }

    /**
     * 加载banner广告
     */
    public void load(Map<String,Object> adLayout){
        if(controller!=null) {
            // Set before applyParams and the cache check, so the flag is raised even on the path
            // where checkCache returns true and no loadAd call follows.
            controller.loading = true;
            try {
                controller.applyParams(adLayout);
                if (!controller.checkCache(null,false)) {
                    controller.loadAd(null,adLayout,false);
                }
            }catch (Exception e){
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        LogMessageBuilder.build("    >> [BannerAdController] load Failed: ", e));
            }
        }
    }

    public void loadByBid(String bidToken,final Map<String, Object> adLayout){
        if(controller!=null){
            controller.loading = true;
            try {
                controller.applyParams(adLayout);
                // Unlike load, the cache check gets the token and true. On a miss the token is
                // stored on the controller and, when ids is present, on ids too, before loadAd is
                // called with it.
                if(!controller.checkCache(bidToken,true)) {
                    controller.bidToken = bidToken;
                    if(controller.ids!=null) {
                        controller.ids.setBidToken(bidToken);
                    }
                    controller.loadAd(bidToken,adLayout,false);
                }
            }catch (Exception e){
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        LogMessageBuilder.build("    >> [BannerAdController] loadByBid Failed: ", e));
            }
        }
    }

    public void setAdCallbacks(final AdCallbacks adCallbacks) {
        if(controller!=null) {
            controller.callbacks = adCallbacks;
        }
    }
}
