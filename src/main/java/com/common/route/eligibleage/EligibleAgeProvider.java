package com.common.route.eligibleage;

import android.app.Activity;

import base.C2dSoundPlayer;

/**
 * 适龄提醒接口
 */
public interface EligibleAgeProvider extends C2dSoundPlayer {

    /** Shows the eligible-age alert; the listener, when given, hears when it is closed. */
    void showEligibleAgeAlert(Activity activity, OnEligibleDismissListener onEligibleDismissListener);

    /** The age the game is rated for (for example 8, 12 or 16), or 0 when none is set. */
    int getUnderAgeLimitLevelStatic();
}
