/*
 * Maps the game's feed-widget calls onto FeedNativeHelper and keeps two pieces of static state: a
 * counter that hands out widget indexes, and a map from scene and id to the index last loaded
 * under them. loadAdsNew fills the map, and showAdsStatic and getAdsStatusStatic read it back
 * through widget. Before any load under a scene and id, those calls pass the id itself as the
 * index.
 */
package com.common.game.feed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge.FeedNativeHelper;

/**
 * The game's feed-ad widget calls (bridge actions 3037-3046 and GameActHelper's statics), handed on
 * to FeedNativeHelper. A widget is known to the game by the index createAdsWidget gave it; the status
 * and show calls name it by the scene and id it was loaded with.
 */
public class C2dxAdsViewHelper {

    /** The parts of a feed widget that setAdsWidgetRectNew names; the position is the part number. */
    private static final List<String> PARTS = Arrays.asList("root", "picture", "footer", "title", "action");

    /**
     * Indexes start at 0 and rise by one for each createAdsWidget call for the life of the
     * process, so no index is handed out twice.
     */
    private static final AtomicInteger nextIndex = new AtomicInteger();

    /** The widget loaded for each scene and id, which the status and show calls name. */
    private static final Map<String, Integer> widgets = new ConcurrentHashMap<>();

    /** The widget loaded for the scene and id; the id when none was. */
    private static int widget(int scene, int id) {
        // The key is the scene and the id joined by a colon: scene 2 with id 5 looks up "2:5".
        Integer index = widgets.get(scene + ":" + id);
        return index == null ? id : index;
    }

    public static int createAdsWidget() {
        return nextIndex.getAndIncrement();
    }

    public static boolean loadAdsNew(int index, int scene, int id) {
        // The mapping is recorded before the load, so it exists even when loadFeedNative returns
        // false; a later load under the same scene and id replaces it.
        widgets.put(scene + ":" + id, index);
        return FeedNativeHelper.getInstance().loadFeedNative(index, scene, id);
    }

    /** Loads the widget's ad and makes the widget visible when the request went out. */
    public static void showAds(int index, int scene, int id) {
        if (loadAdsNew(index, scene, id)) {
            FeedNativeHelper.getInstance().setFeedVisible(index, true);
        }
    }

    public static int showAdsStatic(int scene, int id, int[] rootRect, int[] pictureRect, int[] footerRect,
                                    int[] titleColor, int[] actionBackgroundColor, int[] actionColor) {
        return FeedNativeHelper.getInstance().showFeed(scene, widget(scene, id), rootRect, pictureRect, footerRect, titleColor, actionBackgroundColor, actionColor);
    }

    public static int getAdsStatusStatic(int scene, int id) {
        // The mapped index goes first and the raw id second.
        return FeedNativeHelper.getInstance().getFeedStatus(widget(scene, id), id);
    }

    public static void setAdsVisible(int index, boolean visible) {
        FeedNativeHelper.getInstance().setFeedVisible(index, visible);
    }

    public static void setAdsVisibleStatic(int index, boolean visible) {
        FeedNativeHelper.getInstance().setFeedVisibleStatic(index, visible);
    }

    /** The provider's rect has no height, so maxHeight is not handed on; an unknown part name gives -1. */
    public static void setAdsWidgetRectNew(int index, String name, int left, int top, int maxWidth, int maxHeight) {
        // The part name becomes its position in PARTS, so "root" is passed as 0 and "footer" as 2.
        FeedNativeHelper.getInstance().setFeedWidgetRect(index, PARTS.indexOf(name), left, top, maxWidth);
    }

    public static void setBigAdsViewColor(int index, String name, int r, int g, int b) {
        FeedNativeHelper.getInstance().setBigFeedViewColor(index, name, r, g, b);
    }

    public static void removeAdsWidget(int index) {
        FeedNativeHelper.getInstance().removeFeedWidget(index);
    }

    public static void removeAdsWidgetStatic(int index) {
        FeedNativeHelper.getInstance().removeFeedWidget(index);
    }
}
