/*
 * A route interface with one method; startRecord takes the Context the recording needs.
 */
package com.common.route.log;

import android.content.Context;

import base.C2dSoundPlayer;

/**
 * Log recording route: records the app's log output to a file from the app's start.
 */
public interface LogRecordProvider extends C2dSoundPlayer {

    void startRecord(Context context);
}
