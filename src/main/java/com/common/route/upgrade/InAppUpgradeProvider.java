/*
 * Declares an enable check, an init that takes a Context, and an update query answered through
 * IInAppUpgradeCallback.
 */
package com.common.route.upgrade;

import android.content.Context;

import base.C2dSoundPlayer;

/** In-app update route (Play in-app update). */
public interface InAppUpgradeProvider extends C2dSoundPlayer {

    boolean isEnable();

    void init(Context context);

    void checkUpgradeInfo(IInAppUpgradeCallback callback);
}
