/*
 * Passes results from the app's modules on to the game through one shared instance. Each method
 * hands its arguments unchanged to the matching method of AdsSubInfoManager whose name ends in 2,
 * and does nothing else.
 */
package com.common.route;

import callback.AdsSubInfoManager;

/**
 * The route from the app's modules back to the game: each result goes to the game-callback helper
 * (callback.AdsSubInfoManager), which delivers it under the game's method id.
 */
public class UserGameHelperRoute {

    /**
     * Created together with the class, so getInstance needs no lock and never returns null.
     */
    private static final UserGameHelperRoute instance = new UserGameHelperRoute();

    public static UserGameHelperRoute getInstance() {
        return instance;
    }

    /** The attribution (UATT) config arrived. */
    public void uattCallback(String config) {
        AdsSubInfoManager.getInstance().uattCallBack2(config);
    }

    /**
     * The load-state code is passed on as given; what each value means is up to the receiver.
     */
    public void onlineParamLoadStateCallBack(int code) {
        AdsSubInfoManager.getInstance().onlineParamLoadStateCallBack2(code);
    }

    public void appIconSwitchCallback(int state, String iconName, String errorMsg) {
        AdsSubInfoManager.getInstance().appIconSwitchCallback2(state, iconName, errorMsg);
    }
}
