package com.common.route.age;

import base.C2dSoundPlayer;

/**
 * 年龄信号接口
 */
public interface AgeSignalProvider extends C2dSoundPlayer {

    /**
     * 检查年龄信号
     */
    void checkAgeSignal();
}
