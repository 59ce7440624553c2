/*
 * Declares the two update dialogs and a check for whether an update entrance should be shown.
 */
package com.common.route.upgrade;

import android.content.Context;

import base.C2dSoundPlayer;

/**
 * 海外版本更新接口：更新对话框与更新入口
 */
public interface ForeignUpgradeProvider extends C2dSoundPlayer {

    void showConfigDialog(Context context);

    void showClickDialog();

    boolean checkShowUpdateEntrance();
}
