/*
 * Declares two hooks: one after the first in-game scene loads, one on config changes.
 */
package com.common.route.announcement;

import android.content.Context;

import base.C2dSoundPlayer;

public interface AnnouncementProvider extends C2dSoundPlayer {
    String TAG = "COM-AnnouncementProvider";


    void initInGameFirstSceneLoadEnd(Context context);

    void onConfigChanged();
}
