/*
 * Waitable task that shows the age dialog on an activity and keeps the task open until the
 * dialog's callback reports it is done. getCanRunCondition picks the top activity in GDPR mode and
 * the home activity otherwise, and run makes the same choice. waitForNotifyFinish returns whether
 * a dialog was shown, so the task waits only when one was.
 */
package com.common.tasks;

import android.app.Activity;

import com.common.common.act.v2.ActManager;
import com.common.common.utils.LogUtil;
import com.common.route.age.ShowAgeCallBack;
import com.common.tasker.WaitableTask;

import app.bridge.AgeDialogHelper;

public class AgeShowTask extends WaitableTask {

    private static final String TAG = "Launch--AgeShowTask";
    /**
     * Set once a dialog is shown and never reset; while false, the task ends without waiting.
     */
    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        boolean isGdpr = ActManager.getInstance().isGdpr();
        if (isGdpr) {
            return ActManager.getInstance().getTopAct() != null;
        } else {
            return ActManager.getInstance().getHomeAct() != null;
        }
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtil.d("TaskerDispatcher", "Meet condition of skip task【"
                + mName
                + "】.");
    }

    @Override
    public void run() {
        Activity act = null;
        boolean isGdpr = ActManager.getInstance().isGdpr();
        if (isGdpr) {
            act = ActManager.getInstance().getTopAct().getAct();
        } else {
            act = ActManager.getInstance().getHomeAct().getAct();
        }
        // A template with no activity skips the dialog, so canDelayTask stays false.
        if (act != null) {
            canDelayTask = true;
            AgeDialogHelper.showAge(act, "2", new ShowAgeCallBack() {
                @Override
                public void ageFinish(String from, Boolean needLeadBack) {
                    LogUtil.print("GDPR后显示弹窗，关闭回调");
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
