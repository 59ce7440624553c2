/*
 * Declares debug helpers: clearing a cache and returning a simulated attribution string.
 */
package com.common.route.attr;

import base.C2dSoundPlayer;

/**
 * af归因调试接口
 */
public interface AfAttrDebugProvider extends C2dSoundPlayer {
    String TAG = "COM-AfAttrDebugProvider";

    void clearCache();

    String simulateAttribution(boolean affirm);
}
