/*
 * Waitable task that logs its start and then runs DevicePerformanceHelper's evaluation directly on
 * the task's thread.
 */
package com.common.tasks;

import com.common.common.utils.DevicePerformanceHelper;
import com.common.common.utils.LogUtil;
import com.common.tasker.WaitableTask;

public class DevicePerformanceTask extends WaitableTask {
    private String TAG = "Launch-Game-DevicePerformanceTask";
    @Override
    public void run() {
        LogUtil.d(TAG, "DevicePerformanceTask start !");
        DevicePerformanceHelper.getInstance().evaluate();
    }
}
