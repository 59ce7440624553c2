/*
 * Zone-level splash events, with no adapter or zone code attached.
 */
package listeners;

/**
 * Events of a splash zone.
 */
public interface SplashAdListener {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
