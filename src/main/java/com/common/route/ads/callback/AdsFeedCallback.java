package com.common.route.ads.callback;

/** The listener that AdsManagerProvider.requestFeedAds reports native-ad results to (no caller in the tree yet). */
public interface AdsFeedCallback {
}
