// Stand-in for the Bigo Ads SDK, not rebuilt: only the members the app calls.
package sg.bigo.ads.api;

public interface SplashAdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    void onAdSkipped();

    void onAdFinished();
}
