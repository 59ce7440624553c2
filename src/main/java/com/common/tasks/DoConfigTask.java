/*
 * Waitable task that runs UpgradeHelper.onWelcomeLoadConfig synchronously between a start log and
 * an end log.
 */
package com.common.tasks;

import com.common.common.utils.LogUtil;
import com.common.tasker.WaitableTask;

import app.bridge.UpgradeHelper;

public class DoConfigTask extends WaitableTask {

    public static final String TAG = "Launch-DoConfigTask";

    @Override
    public void run() {
        LogUtil.d(TAG, "开始检查更新");
        UpgradeHelper.onWelcomeLoadConfig();
        LogUtil.d(TAG, "结束检查更新");
    }

}
