/*
 * Runs the first-scene steps in order: marks the in-game state in FeatureSettings, then notifies
 * the announcement bridge.
 */
package modules;

import android.content.Context;

import com.common.common.FeatureSettings;

import app.bridge.AnnouncementHelper;

/**
 * The modules that start once the game shows its first scene: the in-game feature mark and the
 * announcements.
 */
public class InGameHelper {

    public static void onAppInGame(Context context) {
        FeatureSettings.getInstance().initInGame();
        AnnouncementHelper.notifyInGameFirstSceneLoadEnd(context);
    }
}
