/*
 * Static entry points for setting up feed ads and the game-over big ad; each passes its arguments
 * unchanged to the FeedNativeHelper singleton and keeps no state.
 */
package com.common.game.feed;

import app.bridge.FeedNativeHelper;

/** The game's feed-ad set-up and game-over big-ad calls, handed on to FeedNativeHelper. */
public class FeedAdsGameHelper {

    public static void initFeedAdsStatic(int startSceneCount, int overSceneCount) {
        FeedNativeHelper.getInstance().initFeedAds(startSceneCount, overSceneCount);
    }

    public static void initGameOverBigAdsStatic() {
        FeedNativeHelper.getInstance().initGameOverBigAds();
    }

    public static void requestGameOverBigAdsStatic() {
        FeedNativeHelper.getInstance().requestGameOverBigAds();
    }
}
