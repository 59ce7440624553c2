/*
 * Zone-level banner events, with no adapter or zone code attached.
 */
package listeners;

/**
 * Events of a banner zone.
 */
public interface BannerAdListener2 {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
