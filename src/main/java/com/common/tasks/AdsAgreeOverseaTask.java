/*
 * Task that calls AdsManagerHelper.initAds with the current app and logs the thread; unlike its
 * sibling ads tasks it extends BaseTask, not BackgroundTask.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtil;
import com.common.tasker.BaseTask;

public class AdsAgreeOverseaTask extends BaseTask {

    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        LogUtil.d(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
