/*
 * Waitable task that opens the policy confirm page on the home activity and keeps the task open
 * until the page's PrivacyDelegate callback fires. It runs only when a home activity exists, and
 * it waits only if run still finds one.
 */
package com.common.tasks;

import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtil;
import com.common.tasker.WaitableTask;

import home.HomeActTemplate;
import policy.PolicyNavigator;

public class EnterConfirmPageTask extends WaitableTask {

    public static final String TAG = "Launch-EnterConfirmPageTask";
    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        return ActManager.getInstance().getHomeAct() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtil.d("TaskerDispatcher", "Meet condition of skip task【"
                + mName
                + "】.");
    }

    @Override
    public void run() {
        ActTemplate oi = (HomeActTemplate) ActManager.getInstance().getHomeAct();
        // If the home activity is gone by this point, canDelayTask stays false and the task ends
        // without waiting.
        if (null != oi) {
            canDelayTask = true;
            PolicyNavigator.enterConfirmPage(oi.getAct(), new PrivacyDelegate() {
                @Override
                public void onComplete(int flag, String subj) {
                    LogUtil.d(TAG, "enterConfirmPage callback");
                    notifyWaitFinish();
                }
            });
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
