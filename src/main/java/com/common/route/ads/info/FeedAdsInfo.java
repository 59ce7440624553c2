/*
 * Holds only TrackType, which names the three feed-ad events that can be reported.
 */
package com.common.route.ads.info;

/** A native (feed) ad of AdsManagerProvider; TrackType names what trackFeedAds reports. */
public class FeedAdsInfo {

    public enum TrackType {
        SHOW, CLICK, CLOSE
    }
}
