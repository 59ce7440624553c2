/*
 * isValidFCMBundle lets a caller check a Bundle before handing it to receiveMessageFromBundle.
 */
package com.common.route.statistic.firebase;

import android.os.Bundle;

import base.C2dSoundPlayer;

/**
 * Firebase Cloud Messaging route.
 */
public interface FCMProvider extends C2dSoundPlayer {

    void fcmInit();

    /** True when the bundle carries an FCM message. */
    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);
}
