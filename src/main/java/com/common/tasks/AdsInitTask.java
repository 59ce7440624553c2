/*
 * Runs the all-process ads initialization, but only for an Application context.
 */
package com.common.tasks;

import android.app.Application;
import android.content.Context;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.ContextHolder;
import com.common.tasker.BaseTask;

public class AdsInitTask extends BaseTask {

    private String TAG = "Launch-AdsManagerInitTask";

    @Override
    public void run() {
        // The held context wins and the current app is used only when it is null; if the held
        // context is, for example, an Activity, the check below fails and nothing runs.
        Context context = ContextHolder.getContext();
        if (context == null) {
            context = UserApp.curApp();
        }
        if (context instanceof Application) {
            AdsManagerHelper.getInstance().initAdsInAllProcess((Application) context);
        }
    }
}
