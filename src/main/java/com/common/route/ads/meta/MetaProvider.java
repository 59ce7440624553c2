/*
 * Declares an init call and a call that logs a revenue value as an event.
 */
package com.common.route.ads.meta;

import base.C2dSoundPlayer;

public interface MetaProvider extends C2dSoundPlayer {

    String TAG = "COM-MetaProvider";

    /**
     *  meta init
     */
    public void meteInit();


    void logEvent(double revenue);
}
