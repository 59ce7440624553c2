/*
 * A route interface with a single call, initSDK, that starts the push service.
 */
package com.common.route.onesignal;

import base.C2dSoundPlayer;

/**
 * OneSignal push route.
 */
public interface OneSignalProvider extends C2dSoundPlayer {
    void initSDK();
}
