/*
 * Named task that runs the all-process ads setup and then the per-app ads setup on the current
 * app, in that order.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.tasker.NamedTask;

public class AdsReadAssetTask  extends NamedTask {

    public static final String NAME = "ADS_READ_ASSET";

    /**
     * Defaults to the main thread.
     */
    public AdsReadAssetTask() {
        this(true);
    }

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsInAllProcess(UserApp.curApp());
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
    }


    public AdsReadAssetTask(boolean isMainThread) {
        // The one flag is passed for both boolean arguments of NamedTask.
        super(NAME, isMainThread, isMainThread);
    }
}
