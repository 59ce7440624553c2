package com.renralin.advanta.listener;

/**
 * 广告回调
 */

public interface AdVantaAdListener extends AdVantaPlayAdsListener{

    /**
     * Every method without a default must be implemented.
     */
    void onAdLoadSuccess();

    void onAdLoadFailure(String msg);

    void onAdClick();

    void onAdClose();

    /**
     * 广告展示
     * @param isAdFB      是否是 ad 广告
     * @param advantaAdId advanta 广告 ID
     * @param creativeId  当前展示广告素材 ID
     */
    void onAdShow(boolean isAdFB, String advantaAdId, String creativeId);

    /**
     * 广告展示失败
     * @param msg 错误信息
     */
    void onAdShowFailure(String msg);

    /**
     * 广告展示成功
     * @param creativeId  当前成功展示广告素材 ID
     */
    void onAdCreativeId(String creativeId, String advantaAdId);

    /**
     * 广告展示失败
     *
     * @param creativeId 当前展示失败的广告素材 ID
     */
    void onFailAdvantaCreativeId(String creativeId);

    /**
     * Optional callbacks with empty defaults; override only when needed.
     */
    default void onAdWallClick(int adSpace, int packageStatus, boolean autoClosed) {
    }

    default void onAdCompleted() {
    }
}
