/*
 * Forwards game log path and feedback completion calls to a GameLogCollectProvider. The provider
 * is cached after the first non-null lookup; until one is registered, each call looks it up again
 * and does nothing.
 */
package app.bridge;

import locator.ServiceLocator;

import com.common.route.log.GameLogCollectProvider;

public class GameLogHelper {

    private static GameLogCollectProvider cachedProvider;

    private static GameLogCollectProvider getProvider() {
        if (cachedProvider == null) {
            cachedProvider = ServiceLocator.getInstance().getProvider(GameLogCollectProvider.class);
        }
        return cachedProvider;
    }

    public static void gameLogPath(String taskGroup, String sceneInfo) {
        GameLogCollectProvider collectProvider = getProvider();
        if (collectProvider != null) {
            collectProvider.gameLogPathStatic(taskGroup, sceneInfo);
        }
    }

    public static void feedbackOverCallback(String toJson) {
        GameLogCollectProvider collectProvider = getProvider();
        if (collectProvider != null) {
            collectProvider.feedbackOverCallback(toJson);
        }
    }
}
