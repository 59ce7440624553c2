/*
 * Forwards native feed-ad calls to a FeedNativeProvider obtained through ServiceLocator, returning
 * 0 or false, or doing nothing, when no provider is present. The provider is looked up when
 * getInstance first builds the singleton and is then kept in a static field that every method
 * reads.
 */
package app.bridge;

import android.view.ViewGroup;

import com.common.route.feednative.FeedNativeProvider;

import locator.ServiceLocator;

/**
 * 原生广告助手类 - 单例模式（通过 ServiceLocator 获取实现）
 * 直接提供方法名进行调用
 */
public class FeedNativeHelper {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed helper.
     */
    private static volatile FeedNativeHelper instance;

    // 原生广告服务 - 直接使用原生广告实现
    private static FeedNativeProvider feedProvider;

    /**
     * 私有构造函数
     */
    private FeedNativeHelper() {
        // The lookup is not wrapped in try. If it throws, getInstance propagates the exception,
        // instance stays null, and the next getInstance call tries again. A null result leaves
        // every method in no-op mode for the rest of the process, since the constructor does not
        // run again.
        feedProvider = ServiceLocator.getInstance().getService(FeedNativeProvider.class);
    }

    /**
     * 获取单例实例 - 双重检查锁定
     */
    public static FeedNativeHelper getInstance() {
        if (instance == null) {
            synchronized (FeedNativeHelper.class) {
                if (instance == null) {
                    instance = new FeedNativeHelper();
                }
            }
        }
        return instance;
    }

    // 直接提供方法名，内部调用 FeedNativeProvider 实现
    public void removeNewIconAndStreamerAds(String adPlacementId, int styleId) {
        if (feedProvider != null) {
            feedProvider.removeNewIconAndStreamerAdsStatic(adPlacementId, styleId);
        }
    }

    /**
     * The int arrays are passed to the provider as they are. With no provider they are left
     * untouched and 0 is returned.
     */
    public int showFeed(int feedType, int uiType, int[] leftMargin, int[] topMargin, int[] width, int[] height, int[] ratioWidth, int[] ratioHeight) {
        if (feedProvider != null) {
            return feedProvider.showFeedStatic(feedType, uiType, leftMargin, topMargin, width, height, ratioWidth, ratioHeight);
        }
        return 0;
    }

    public void requestGameOverBigAds() {
        if (feedProvider != null) {
            feedProvider.requestGameOverBigAdsStatic();
        }
    }

    /**
     * Returns false when no provider is present.
     */
    public boolean loadFeedNative(int uiType, int width, int height) {
        if (feedProvider != null) {
            return feedProvider.loadFeedNative(uiType, width, height);
        }
        return false;
    }

    public void initFeedAds(int uiType, int adType) {
        if (feedProvider != null) {
            feedProvider.initFeedAdsStatic(uiType, adType);
        }
    }

    public void setFeedWidgetRect(int uiType, int position, int x, int y, int width) {
        if (feedProvider != null) {
            feedProvider.setFeedWidgetRect(uiType, position, x, y, width);
        }
    }

    /**
     * Like canLoadAdsData and loadAndShowNewIconAndStreamerAds, this returns 0 when no provider
     * exists, so a caller cannot tell that case apart from a provider that itself returned 0.
     */
    public int getFeedStatus(int uiType, int position) {
        if (feedProvider != null) {
            return feedProvider.getFeedStatusStatic(uiType, position);
        }
        return 0;
    }

    public int canLoadAdsData(int uiType, int width) {
        if (feedProvider != null) {
            return feedProvider.canLoadAdsDataStatic(uiType, width);
        }
        return 0;
    }

    public void setFeedVisible(int uiType, boolean visible) {
        if (feedProvider != null) {
            feedProvider.setFeedVisible(uiType, visible);
        }
    }

    public void setBigFeedViewColor(int x, String color, int width, int y, int height) {
        if (feedProvider != null) {
            feedProvider.setBigFeedViewColor(x, color, width, y, height);
        }
    }

    /**
     * Unlike setFeedVisible above, this calls the provider's setFeedVisibleStatic; the two are
     * kept as separate entry points.
     */
    public void setFeedVisibleStatic(int uiType, boolean visible) {
        if (feedProvider != null) {
            feedProvider.setFeedVisibleStatic(uiType, visible);
        }
    }

    public void initGameOverBigAds() {
        if (feedProvider != null) {
            feedProvider.initGameOverBigAdsStatic();
        }
    }

    public void removeFeedWidget(int uiType) {
        if (feedProvider != null) {
            feedProvider.removeFeedWidgetStatic(uiType);
        }
    }

    public void removeAds(int uiType, int width, ViewGroup container) {
        if (feedProvider != null) {
            feedProvider.removeAdsStatic(uiType, width, container);
        }
    }

    public int loadAndShowNewIconAndStreamerAds(String styleId, int width, int localX, int localY, int buttonY, int buttonWidth) {
        if (feedProvider != null) {
            return feedProvider.loadAndShowNewIconAndStreamerAdsStatic(styleId, width, localX, localY, buttonY, buttonWidth);
        }
        return 0;
    }
}
