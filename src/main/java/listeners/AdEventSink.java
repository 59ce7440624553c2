/*
 * Banner counterpart of AdCallback: the same six events, each carrying the BaseBannerAdapter that
 * raised it, so the controller can match events to adapters.
 */
package listeners;

import com.jh.adapters.BaseBannerAdapter;

/**
 * Events of a banner adapter, told to its controller.
 */
public interface AdEventSink {

    void onReceiveAdSuccess(BaseBannerAdapter adapter);

    void onReceiveAdFailed(BaseBannerAdapter adapter, String error);

    void onShowAd(BaseBannerAdapter adapter);

    void onClickAd(BaseBannerAdapter adapter);

    void onCloseAd(BaseBannerAdapter adapter);

    void onBidPrice(BaseBannerAdapter adapter);
}
