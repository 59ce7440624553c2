// Stand-in for the Bigo Ads SDK, not rebuilt: only the members the app calls.
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onError(AdError error);

    void onAdLoaded(T ad);
}
