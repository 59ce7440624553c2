/*
 * Reacts only to the Unity game activity: on creation it wires that activity into the framework's
 * singletons and starts its helpers in a fixed order, on start it covers the screen with the
 * welcome background, and on resume it closes the cold-launch timing. The remaining callbacks do
 * nothing.
 */
package com.common.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.TimingTracker;
import com.unity3d.player.UnityActivity;

/**
 * Registered by the Unity game's Application: when the game activity starts it gets its helper
 * (held by ActManager as the current act), becomes the app's context, and the "game_act" timer starts.
 */
public class GameActLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Other activities of the app pass through untouched.
        if (!(activity instanceof UnityActivity)) {
            return;
        }
        // A new helper is made on every creation, so a recreated activity replaces the previous
        // one as the current act.
        ActManager.getInstance().setCurrentAct(new AdmobSdkHelper(activity));
        // Context and current activity are set first, so the calls below run with this activity
        // already current.
        UserAppHelper.getInstance().attachContext(activity);
        UserAppHelper.getInstance().setCurrentActivity(activity);
        UserAppHelper.getInstance().setSetupDone(true);
        // the one sound object of the game (GameActHelper.sC2dSound), shared with the 7xxx bridge
        game.bridge.GameBridgeHelper5.initGame(activity);
        TimingTracker.getInstance().start("game_act");
        com.common.common.utils.NotchScreenDetector.getInstance(activity).getNotchSize(activity, null);
        app.bridge.GoogleGameServiceHelper.init(activity);
        app.bridge.InAppUpgradeHelper.init(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Acts only when the current act wraps this very activity; showWelcomeBg allows one
        // showing per helper, so a restart does not add it again.
        if (ActManager.getInstance().getCurrentAct() instanceof GameActTemplate
                && ActManager.getInstance().getCurrentAct().getAct() == activity) {
            ((GameActTemplate) ActManager.getInstance().getCurrentAct()).showWelcomeBg();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof UnityActivity) {
            // the game is on screen: the cold launch timed from the app's start ends here (once)
            com.common.common.utils.AppLaunchTracker.reportColdLaunch();
            // Runs on every resume of the game activity, unlike the one-time launch report above.
            app.bridge.GoogleGameServiceHelper.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
