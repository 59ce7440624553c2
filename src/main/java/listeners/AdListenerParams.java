/*
 * Video adapter callbacks. Beyond the load, start, click, close and bid-price events, it adds
 * onVideoCompleted and onVideoRewarded, the latter carrying the reward text the adapter passes.
 */
package listeners;

import com.jh.adapters.BaseVideoAdAdapter;

/**
 * Events of a rewarded video adapter, told to its controller.
 */
public interface AdListenerParams {

    void onVideoAdLoaded(BaseVideoAdAdapter adapter);

    void onVideoAdFailedToLoad(BaseVideoAdAdapter adapter, String error);

    void onVideoStarted(BaseVideoAdAdapter adapter);

    void onVideoAdClicked(BaseVideoAdAdapter adapter);

    void onVideoAdClosed(BaseVideoAdAdapter adapter);

    void onVideoCompleted(BaseVideoAdAdapter adapter);

    void onVideoRewarded(BaseVideoAdAdapter adapter, String reward);

    void onBidPrice(BaseVideoAdAdapter adapter);
}
