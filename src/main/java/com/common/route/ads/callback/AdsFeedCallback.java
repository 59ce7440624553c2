/*
 * Both methods do nothing by default, so a listener overrides only the outcomes it wants.
 */
package com.common.route.ads.callback;

import com.common.route.ads.info.FeedAdsInfo;

/** The listener that AdsManagerProvider.requestFeedAds reports native-ad results to. */
public interface AdsFeedCallback {

    default void onFeedAdsLoaded(FeedAdsInfo ad) {
    }

    default void onFeedAdsFailed(String error) {
    }
}
