/*
 * A route interface with one method; onWelcomeLoadConfig takes no arguments and returns nothing.
 */
package com.common.route.upgrade;

import base.C2dSoundPlayer;

/**
 * 版本更新接口：启动时加载更新配置
 */
public interface UpgradeProvider extends C2dSoundPlayer {

    void onWelcomeLoadConfig();
}
