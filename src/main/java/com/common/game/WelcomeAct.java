/*
 * Starts the app from the launch activity. onCreate marks the launch, records the intent and
 * context, sets the home template and the GDPR flag, then builds and starts a task project. When
 * the project reports that it has finished, the work moves to the UI thread, and onWelcomeFinish
 * picks initSuccess or initFail from the project's list of failed tasks. Subclasses supply both
 * outcomes. The welcome field carries the project from onCreate to that check.
 */
package com.common.game;

import android.app.Activity;
import android.os.Bundle;

import com.common.common.Channel;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.ChannelUtil;
import com.common.tasker.BaseTask;
import com.common.tasker.ProjectCallback;
import com.common.tasker.TaskProject;
import com.common.tasks.AdsAgreeGpTask;
import com.common.tasks.AdsAgreeOverseaTask;
import com.common.tasks.AdsAgreeTask;
import com.common.tasks.AgeShowTask;
import com.common.tasks.DoConfigTask;
import com.common.tasks.EnterConfirmPageTask;

import home.HomeActTemplate;
import policy.PolicyNavigator;
import privacy.GdprHelper;

import app.gdpr.UmpConsentTask;

/**
 * The launch activity base: it runs the welcome project (privacy confirm page, age dialog, upgrade
 * config, then the ads start the channel calls for) and hands over through initSuccess, or
 * initFail when a step of the flow broke.
 */
public abstract class WelcomeAct extends Activity {

    /**
     * Assigned in onCreate before start and read only in onWelcomeFinish, so the failed-task list
     * it gives is that of the finished project.
     */
    private TaskProject welcome;

    public abstract void initSuccess();

    public abstract void initFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.markLaunched();
        UserAppHelper.handleIntent(getIntent());
        UserAppHelper.getInstance().attachContext(this);
        ActManager.getInstance().setHomeAct(new HomeActTemplate(this));
        ActManager.getInstance().setGdpr(GdprHelper.isInEeaOrUnknown());
        // Tasks are added in this order, and the ads task is picked by adsAgreeTask from the
        // channel at the moment the project is built.
        welcome = new TaskProject("welcome")
                .add(new EnterConfirmPageTask())
                .add(new UmpConsentTask())
                .add(new AgeShowTask())
                .add(new DoConfigTask())
                .add(adsAgreeTask())
                .setProjectCallback(new ProjectCallback() {
                    @Override
                    public void onProjectStart() {
                    }

                    @Override
                    public void onTaskFinish(String taskName) {
                    }

                    @Override
                    public void onProjectFinish() {
                        // runOnUiThread moves initSuccess or initFail onto the UI thread, whatever
                        // thread reports the finish.
                        runOnUiThread(() -> onWelcomeFinish());
                    }
                });
        welcome.start();
    }

    private void onWelcomeFinish() {
        if (!welcome.getFailedTasks().isEmpty()) {
            UserApp.LogE("WelcomeAct", "welcome flow failed in " + welcome.getFailedTasks());
            initFail();
            return;
        }
        // An unchecked exception from a subclass's initSuccess is logged and turned into initFail
        // instead of leaving this method.
        try {
            initSuccess();
        } catch (RuntimeException e) {
            UserApp.LogE("WelcomeAct", "welcome flow failed: " + e);
            initFail();
        }
    }

    /** The ads start after the user agreed: Google Play, a Chinese store, or another oversea store. */
    static BaseTask adsAgreeTask() {
        String channel = ChannelUtil.getInstance().getChannel();
        // The Google check comes first, so a Google channel gets AdsAgreeGpTask even where
        // isChinaChannel would also hold; a null channel goes straight to the China check.
        if (channel != null && channel.contains(Channel.GOOGLE)) {
            return new AdsAgreeGpTask();
        }
        if (PolicyNavigator.isChinaChannel()) {
            return new AdsAgreeTask();
        }
        return new AdsAgreeOverseaTask();
    }
}
