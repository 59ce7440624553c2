/*
 * Declares the feed-ad operations the game calls, mostly keyed by widget type (uiType). They load,
 * place, show, hide and remove feed widgets. The game-over big ad has its own init and request
 * calls. Icon and streamer ads are keyed by adKey. Most methods return an int or boolean status
 * instead of using a callback.
 */
package com.common.route.feednative;

import android.view.ViewGroup;

import base.C2dSoundPlayer;

/**
 * Native (feed) ads shown inside the game's views: the feed widgets, the game-over big ad and the
 * icon/streamer ads. FeedNativeHelper forwards each call to the implementation registered at start.
 */
public interface FeedNativeProvider extends C2dSoundPlayer {

    void initFeedAdsStatic(int startSceneCount, int overSceneCount);

    boolean loadFeedNative(int uiType, int scene, int id);

    /** Shows the feed of feedType in widget uiType; returns 1 when it is shown, else 0. */
    int showFeedStatic(int feedType, int uiType, int[] rootRect, int[] pictureRect, int[] footerRect,
                       int[] titleColor, int[] actionBackgroundColor, int[] actionColor);

    /**
     * Places one part of the uiType widget at x, y with the given width.
     */
    void setFeedWidgetRect(int uiType, int part, int x, int y, int width);

    /** 0 nothing loaded, 1 loaded (ready to show), 2 shown. */
    int getFeedStatusStatic(int uiType, int id);

    int canLoadAdsDataStatic(int uiType, int width);

    void setFeedVisible(int uiType, boolean visible);

    void setFeedVisibleStatic(int uiType, boolean visible);

    /**
     * part names the piece of the big feed view to recolour. r, g and b give the colour as
     * separate components.
     */
    void setBigFeedViewColor(int uiType, String part, int r, int g, int b);

    void removeFeedWidgetStatic(int uiType);

    void removeAdsStatic(int uiType, int width, ViewGroup container);

    void initGameOverBigAdsStatic();

    void requestGameOverBigAdsStatic();

    /** Loads and shows an icon or streamer ad; returns 1 when the request went out, else 0. */
    int loadAndShowNewIconAndStreamerAdsStatic(String adKey, int type, int x, int y, int width, int height);

    void removeNewIconAndStreamerAdsStatic(String adKey, int index);
}
