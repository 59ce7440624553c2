/*
 * Tracks each feed widget's state in a map keyed by widget number, where a missing entry means
 * STATUS_NONE. A successful load sets READY, a show moves READY to SHOWN, a hide moves SHOWN back
 * to READY, and removal drops the entry. The helpers ads, activity and canShow look up the ad
 * framework and the game activity on every call, so requests and tracking do nothing while either
 * one is absent. Icon and streamer ads are kept apart, by key, in iconAds, and showWhenLoaded
 * holds show requests that arrived before their ad.
 */
package com.common.game.feed;

import android.app.Activity;
import android.view.ViewGroup;

import com.common.common.UserApp;
import com.common.common.utils.LogUtil;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.common.route.feednative.FeedNativeProvider;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import locator.ServiceLocator;

/**
 * The app's FeedNativeProvider (registered in UserApp.registerServices). It keeps the status of the
 * game's feed widgets and icon/streamer ads and gets their ads from the ad framework, the
 * AdsManagerProvider in the ServiceLocator: a load goes out (requestFeedAds) only when the framework
 * can show native ads in the game's activity; shows and closes are reported with trackFeedAds.
 */
public class FeedAdsModule implements FeedNativeProvider {

    private static final String TAG = "FeedAdsModule";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_SHOWN = 2;

    /** The widget of the game-over big ad. */
    static final int GAME_OVER_BIG_AD = -1;

    private final Map<Integer, Integer> status = new ConcurrentHashMap<>();
    /**
     * Holds the keys of icon and streamer ads whose ad has loaded; a remove tracks a close only
     * for a key found here.
     */
    private final Set<String> iconAds = ConcurrentHashMap.newKeySet();
    /** Widgets asked to be visible before their ad came; each is shown once its ad loads. */
    private final Set<Integer> showWhenLoaded = ConcurrentHashMap.newKeySet();

    private static AdsManagerProvider ads() {
        return ServiceLocator.getInstance().getService(AdsManagerProvider.class);
    }

    /** The game's activity, where the feed ads are shown. */
    private static Activity activity() {
        // Null until UserApp has a current app, and while it is null canShow and request refuse.
        return UserApp.curApp() == null ? null : UserApp.curApp().getMainAct();
    }

    private static boolean canShow() {
        AdsManagerProvider ads = ads();
        Activity act = activity();
        return ads != null && act != null && ads.canShowNative(act);
    }

    /** Asks the ad framework for one native ad for the slot; false when it can't show native ads. */
    private static boolean request(String slot, AdsFeedCallback callback) {
        if (!canShow()) {
            LogUtil.d(TAG, "no native ads for " + slot);
            return false;
        }
        // Asks for exactly one ad per request, under the slot name; for example, widget 3 loads
        // slot "feed_3".
        ads().requestFeedAds(activity(), slot, 1, callback);
        return true;
    }

    private static void track(FeedAdsInfo.TrackType type, int position) {
        AdsManagerProvider ads = ads();
        if (ads != null) {
            // The third argument is always null here, and the position is the widget number or the
            // icon type.
            ads.trackFeedAds(type, position, null);
        }
    }

    @Override
    public void initFeedAdsStatic(int startSceneCount, int overSceneCount) {
        LogUtil.d(TAG, "initFeedAds start scenes " + startSceneCount + ", over scenes " + overSceneCount);
    }

    @Override
    public boolean loadFeedNative(int uiType, int scene, int id) {
        // the widget's status follows the result: ready to show once its ad loaded, nothing on a failure
        return request("feed_" + uiType, new AdsFeedCallback() {
            @Override
            public void onFeedAdsLoaded(FeedAdsInfo ad) {
                status.put(uiType, STATUS_READY);
                // remove returns true only for a show that was asked for and not cancelled, so a
                // deferred show fires at most once per request.
                if (showWhenLoaded.remove(uiType)) {
                    setFeedVisible(uiType, true);
                }
            }

            @Override
            public void onFeedAdsFailed(String error) {
                status.remove(uiType);
            }
        });
    }

    @Override
    public int showFeedStatic(int feedType, int uiType, int[] rootRect, int[] pictureRect, int[] footerRect,
                              int[] titleColor, int[] actionBackgroundColor, int[] actionColor) {
        // feedType is passed as the load's scene; the rects and colours are not used by this
        // method.
        if (getFeedStatusStatic(uiType, 0) == STATUS_NONE) {
            loadFeedNative(uiType, feedType, 0);
        }
        // Checked again after the load call: the status is still none unless the load callback has
        // already run, and in that case 0 is returned.
        if (getFeedStatusStatic(uiType, 0) == STATUS_NONE) {
            return 0;
        }
        // A READY or a SHOWN widget both end up SHOWN here, with a show tracked.
        status.put(uiType, STATUS_SHOWN);
        track(FeedAdsInfo.TrackType.SHOW, uiType);
        return 1;
    }

    @Override
    public void setFeedWidgetRect(int uiType, int part, int x, int y, int width) {
        LogUtil.d(TAG, "widget " + uiType + " part " + part + " at " + x + "," + y + " width " + width);
    }

    @Override
    public int getFeedStatusStatic(int uiType, int id) {
        Integer s = status.get(uiType);
        return s == null ? STATUS_NONE : s;
    }

    @Override
    public int canLoadAdsDataStatic(int uiType, int width) {
        // Width plays no part: the answer is 1 exactly when the framework and the game activity
        // are present and the framework can show native ads.
        return canShow() ? 1 : 0;
    }

    /**
     * Showing a loaded widget reports a show; hiding a shown one reports a close. A widget asked to
     * show before its ad came is shown when the ad loads, unless a hide comes first.
     */
    @Override
    public void setFeedVisible(int uiType, boolean visible) {
        int s = getFeedStatusStatic(uiType, 0);
        if (visible && s == STATUS_READY) {
            status.put(uiType, STATUS_SHOWN);
            track(FeedAdsInfo.TrackType.SHOW, uiType);
        } else if (!visible && s == STATUS_SHOWN) {
            status.put(uiType, STATUS_READY);
            track(FeedAdsInfo.TrackType.CLOSE, uiType);
        } else if (visible && s == STATUS_NONE) {
            // A show for a widget with no ad is remembered; for example, widget 4 with nothing
            // loaded becomes SHOWN and is tracked once its ad arrives.
            showWhenLoaded.add(uiType);
        }
        // Any hide cancels a deferred show, whatever the status was.
        if (!visible) {
            showWhenLoaded.remove(uiType);
        }
    }

    @Override
    public void setFeedVisibleStatic(int uiType, boolean visible) {
        setFeedVisible(uiType, visible);
    }

    @Override
    public void setBigFeedViewColor(int uiType, String part, int r, int g, int b) {
        LogUtil.d(TAG, "widget " + uiType + " " + part + " colour " + r + "," + g + "," + b);
    }

    @Override
    public void removeFeedWidgetStatic(int uiType) {
        showWhenLoaded.remove(uiType);
        // A close is tracked only if the ad was on screen; a READY widget is dropped without a
        // report.
        Integer s = status.remove(uiType);
        if (s != null && s == STATUS_SHOWN) {
            track(FeedAdsInfo.TrackType.CLOSE, uiType);
        }
    }

    @Override
    public void removeAdsStatic(int uiType, int width, ViewGroup container) {
        removeFeedWidgetStatic(uiType);
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void initGameOverBigAdsStatic() {
        // putIfAbsent keeps any existing status, so a second init does not reset a big ad that has
        // already loaded or been shown.
        status.putIfAbsent(GAME_OVER_BIG_AD, STATUS_NONE);
    }

    @Override
    public void requestGameOverBigAdsStatic() {
        // Widget -1 loads slot "feed_-1", with scene and id both 0.
        loadFeedNative(GAME_OVER_BIG_AD, 0, 0);
    }

    @Override
    public int loadAndShowNewIconAndStreamerAdsStatic(String adKey, int type, int x, int y, int width, int height) {
        if (!request(adKey, new AdsFeedCallback() {
            @Override
            public void onFeedAdsLoaded(FeedAdsInfo ad) {
                // type is the position tracked for the show, and the key is recorded so that a
                // later remove can report a close.
                iconAds.add(adKey);
                track(FeedAdsInfo.TrackType.SHOW, type);
            }
        })) {
            return 0;
        }
        return 1;
    }

    @Override
    public void removeNewIconAndStreamerAdsStatic(String adKey, int index) {
        // Removing a key that never loaded, or that was already removed, tracks nothing.
        if (iconAds.remove(adKey)) {
            track(FeedAdsInfo.TrackType.CLOSE, index);
        }
    }
}
