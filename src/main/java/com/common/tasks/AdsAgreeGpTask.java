/*
 * Background launch task that starts ads through AdsManagerHelper's cold-launch path, passing the
 * application context, and then logs the thread it ran on.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtil;
import com.common.tasker.BackgroundTask;

public class AdsAgreeGpTask extends BackgroundTask {

    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsAfterColdLaunch(UserApp.curApp().getApplicationContext());
        LogUtil.d(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
