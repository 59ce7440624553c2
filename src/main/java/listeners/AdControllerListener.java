/*
 * Zone-level callbacks keyed by adzCode, one level above the per-adapter callbacks.
 * TryShowCallback reports one show attempt: on success it gives the price, platform id and
 * placement id of what was shown, and on failure a reason.
 */
package listeners;

/**
 * Events of the interstitial and video controllers, by zone code (DauShowAdsManager listens).
 */
public interface AdControllerListener {

    void onAdLoad(String adzCode);

    void onAdLoadFailed(String adzCode, String reason);

    void onShowAd(String adzCode);

    void onClickAd(String adzCode);

    void onCloseAd(String adzCode);

    void onVideoRewarded(String adzCode, String rewardName);

    void onVideoCompleted(String adzCode);

    /**
     * The result of an attempt to show a zone.
     */
    interface TryShowCallback {

        void onTryShowSuccess(String adzCode, double price, int platId, String placementId);

        void onTryShowFailed(String adzCode, String reason);
    }
}
