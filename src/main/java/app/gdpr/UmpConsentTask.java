/*
 * Runs the UMP consent check on the home activity, records the EU result in ActManager, and then
 * releases the task.
 */
package app.gdpr;

import android.app.Activity;

import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.tasker.WaitableTask;

/**
 * Welcome step: the UMP consent check at launch (the launch form), on the home activity. The
 * project waits for its result, then knows whether the user is in the EU.
 */
public class UmpConsentTask extends WaitableTask {

    @Override
    public void run() {
        ActTemplate home = ActManager.getInstance().getHomeAct();
        // With no home activity, a null activity is passed on to UmpHelper.
        final Activity act = home == null ? null : home.getAct();
        UmpHelper.getInstance().checkConsent(act, (requestType, code, msg) -> {
            UmpHelper.getInstance().log("launch consent check: " + msg);
            ActManager.getInstance().setGdpr(UmpHelper.getInstance().isEurLocation(act));
            // Called last, after setGdpr, so whatever waits on this task sees the EU flag already
            // set.
            notifyWaitFinish();
        });
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return true;
    }
}
