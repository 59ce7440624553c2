/*
 * Background task that initializes ads for the application first and then, when a home activity
 * exists, again for that activity.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtil;
import com.common.tasker.BackgroundTask;

import home.HomeActTemplate;

public class AdsAgreeTask extends BackgroundTask {

    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        // A null home template passes through the cast and is skipped below; a template of another
        // type would throw ClassCastException here.
        ActTemplate oi = (HomeActTemplate) ActManager.getInstance().getHomeAct();
        if (oi != null && oi.getAct() != null) {
            AdsManagerHelper.getInstance().initAds(oi.getAct());
        }
        LogUtil.d(TAG, "initAdsInAllProcess finish " + Thread.currentThread());
    }

}
