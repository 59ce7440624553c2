/*
 * Interface an interstitial controller implements; each method gets the reporting adapter, so one
 * controller can tell its adapters apart in a waterfall or bid round.
 */
package listeners;

import com.jh.adapters.BaseInterstitialAdapter;

/**
 * Events of an interstitial adapter, told to its controller.
 */
public interface AdCallback {

    void onReceiveAdSuccess(BaseInterstitialAdapter adapter);

    void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error);

    void onShowAd(BaseInterstitialAdapter adapter);

    void onClickAd(BaseInterstitialAdapter adapter);

    void onCloseAd(BaseInterstitialAdapter adapter);

    void onBidPrice(BaseInterstitialAdapter adapter);
}
