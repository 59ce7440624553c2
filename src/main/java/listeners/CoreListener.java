/*
 * Splash counterpart of the adapter callbacks: load success or failure, show, click, close and bid
 * price, each with the AbstractHotSplashAdapter that raised it.
 */
package listeners;

import com.jh.adapters.AbstractHotSplashAdapter;

/**
 * Events of a (hot) splash adapter, told to its controller.
 */
public interface CoreListener {

    void onReceiveAdSuccess(AbstractHotSplashAdapter adapter);

    void onReceiveAdFailed(AbstractHotSplashAdapter adapter, String error);

    void onShowAd(AbstractHotSplashAdapter adapter);

    void onClickAd(AbstractHotSplashAdapter adapter);

    void onCloseAd(AbstractHotSplashAdapter adapter);

    void onBidPrice(AbstractHotSplashAdapter adapter);
}
