/*
 * The same six events as the interstitial and banner callbacks, typed to BaseAdapter; each passes
 * the adapter, so the controller knows which one reported.
 */
package listeners;

import com.jh.adapters.BaseAdapter;

/**
 * Events of a native adapter, told to its controller.
 */
public interface AdCoreCallback {

    void onReceiveAdSuccess(BaseAdapter adapter);

    void onReceiveAdFailed(BaseAdapter adapter, String error);

    void onShowAd(BaseAdapter adapter);

    void onClickAd(BaseAdapter adapter);

    void onCloseAd(BaseAdapter adapter);

    void onBidPrice(BaseAdapter adapter);
}
