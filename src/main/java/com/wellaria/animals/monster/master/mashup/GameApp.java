/*
 * Application whose onCreate logs an entry line and runs DexBridge's pre-create hook. It then runs
 * the inherited onCreate through a static wrapper, which calls a private method that calls super.
 */
package com.wellaria.animals.monster.master.mashup;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApp extends com.common.game.unity.GameApp {
    public static void safedk_GameApp_onCreate_46bd7e05aebcfe833f4acf283dad4e1a(GameApp app) {
        app.super$onCreate();
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/wellaria/animals/monster/master/mashup/GameApp;->onCreate()V");
        // Runs before the base application's startup, so the hook sees the app first.
        DexBridge.appClassOnCreateBefore(this);
        safedk_GameApp_onCreate_46bd7e05aebcfe833f4acf283dad4e1a(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
