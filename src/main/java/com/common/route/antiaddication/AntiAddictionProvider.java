/*
 * Declares a single call that starts an under-age check for anti-addiction.
 */
package com.common.route.antiaddication;

import base.C2dSoundPlayer;

/**
 * 防沉迷功能接口
 */
public interface AntiAddictionProvider extends C2dSoundPlayer {
    String TAG = "COM-AntiAddictionProvider";

    /**
     * 开始未成年检测
     */
    void startUnderAgeCheck();
}
