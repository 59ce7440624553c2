/*
 * Runs StartAct's welcome flow under different stored channels and checks three things: which
 * welcome tasks finish and in what order, which ad and upgrade provider methods get called, and
 * where the flow leaves off. Finished tasks are read back from the TaskerDispatcher log lines.
 * Provider calls come from recording proxies put into the ServiceLocator, and the next activity
 * from Robolectric's shadow of the launch activity. Each test first waits for the app's start
 * project, then swaps the channel reader or providers. restore undoes those swaps after every
 * test, so the next one sees the dialog-based age provider and no stored channel.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;
import com.common.route.upgrade.UpgradeProvider;
import com.common.tasker.Await;
import com.common.tasker.TaskProject;
import com.common.tasks.AgeShowTask;
import com.common.tasks.AppTasks;
import com.common.tasks.EnterConfirmPageTask;
import com.wellaria.animals.monster.master.mashup.GameAct;
import com.wellaria.animals.monster.master.mashup.StartAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.AgeDialogProvider;
import locator.ServiceLocator;
import policy.PolicyNavigator;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

    /**
     * Only these names are kept from the dispatcher log, so the app's own start tasks logged in
     * the same run stay out of the comparisons.
     */
    private static final List<String> WELCOME = Arrays.asList("EnterConfirmPageTask", "AgeShowTask", "DoConfigTask",
            "AdsAgreeTask", "AdsAgreeGpTask", "AdsAgreeOverseaTask");

    /**
     * Copy-on-write because the proxies may record calls from worker threads while the test thread
     * reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @After
    public void restore() {
        ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
        ServiceLocator.getInstance().unregister(UpgradeProvider.class);
        ServiceLocator.getInstance().unregister(AgeProvider.class);
        ServiceLocator.getInstance().register(AgeProvider.class, new AgeDialogProvider());
        // Removing the stored channel and dropping the ChannelUtil instance makes the next test's
        // getInstance build a new reader.
        SharedPreferencesUtil.removeSharePrefParam("UMENG_CHANNEL");
        ReflectionHelpers.setStaticField(ChannelUtil.class, "instance", null);
    }

    private static List<String> welcomeTasksFinished() {
        List<String> done = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A line such as "task【AgeShowTask】finish" gives "AgeShowTask": five characters
            // ("task【") are cut from the front and seven ("】finish") from the end.
            if ("TaskerDispatcher".equals(item.tag) && item.msg.startsWith("task【") && item.msg.endsWith("】finish")) {
                String name = item.msg.substring(5, item.msg.length() - 7);
                if (WELCOME.contains(name)) {
                    done.add(name);
                }
            }
        }
        return done;
    }

    private static Intent nextActivity(Activity act) {
        return shadowOf(act).getNextStartedActivity();
    }

    private List<String> startCalls() {
        List<String> start = new ArrayList<>();
        for (String call : calls) {
            // Keeps only the start-related calls, so any other calls the providers receive during
            // the flow don't affect the comparisons.
            if (call.startsWith("init") || call.equals("onWelcomeLoadConfig")) {
                start.add(call);
            }
        }
        return start;
    }

    private void recordProviders() {
        // Waiting first means the app's start tasks have made their provider calls before the
        // recorders go in, so calls lists only what the welcome flow does.
        Await.until(AppTasks.getAppProject()::isFinished);
        ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
        ServiceLocator.getInstance().unregister(UpgradeProvider.class);
        ServiceLocator.getInstance().register(AdsManagerProvider.class, Await.recorder(AdsManagerProvider.class, calls));
        ServiceLocator.getInstance().register(UpgradeProvider.class, Await.recorder(UpgradeProvider.class, calls));
    }

    /** A fresh channel reader that finds the given channel stored. */
    private static void useChannel(String channel) {
        Await.until(AppTasks.getAppProject()::isFinished);
        // Dropping the instance and storing the channel before initChannel makes the new reader
        // pick that channel up.
        ReflectionHelpers.setStaticField(ChannelUtil.class, "instance", null);
        SharedPreferencesUtil.setString(UserApp.curApp(), "UMENG_CHANNEL", channel);
        ChannelUtil.getInstance().initChannel(UserApp.curApp());
        // a worker of the app's start may be reading the channel meanwhile: the test channel comes first
        ReflectionHelpers.setField(ChannelUtil.getInstance(), "testChannel", channel);
    }

    @Test
    public void welcomeTasksRunInOrderThenTheGameStarts() {
        useChannel("google"); // the channel in the app's manifest
        recordProviders();
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // StartAct finishes itself once it has started the game, so isFinishing marks the end of
        // the flow.
        Await.until(start::isFinishing);

        // On this channel the flow ends with AdsAgreeGpTask, and the other two agree tasks log no
        // finish.
        assertEquals(Arrays.asList("EnterConfirmPageTask", "AgeShowTask", "DoConfigTask", "AdsAgreeGpTask"), welcomeTasksFinished());
        assertEquals(Arrays.asList("onWelcomeLoadConfig", "initAdsAfterColdLaunch"), startCalls());
        // The launch activity is the one registered as home, which the confirm and age tasks need
        // to run (see the last test).
        assertSame(start, ActManager.getInstance().getHomeAct().getAct());
        Intent next = nextActivity(start);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void theAgeDialogHoldsTheFlowUntilTheUserAnswers() {
        useChannel("google");
        List<ShowAgeCallBack> shown = new ArrayList<>();
        ServiceLocator.getInstance().unregister(AgeProvider.class);
        // An age provider that only keeps the callback, so the flow stays at the age step until
        // the test answers.
        ServiceLocator.getInstance().register(AgeProvider.class, new AgeProvider() {
            @Override
            public void setAgeOptionListener(AgeOptionListener listener) {
            }

            @Override
            public void showAge(Activity context, String entrance, ShowAgeCallBack showAgeCallBack) {
                shown.add(showAgeCallBack);
            }

            @Override
            public String getAgeValue() {
                return "";
            }
        });
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // setup() returns with the age request made once, only the confirm task finished and
        // nothing started.
        assertEquals(1, shown.size());
        assertEquals(Arrays.asList("EnterConfirmPageTask"), welcomeTasksFinished());
        assertNull(nextActivity(start));

        // Answering through the kept callback lets AgeShowTask finish and the rest of the flow run
        // on to the game.
        shown.get(0).ageFinish("2", true);
        Await.until(start::isFinishing);
        assertEquals(Arrays.asList("EnterConfirmPageTask", "AgeShowTask", "DoConfigTask", "AdsAgreeGpTask"), welcomeTasksFinished());
        assertEquals(GameAct.class.getName(), nextActivity(start).getComponent().getClassName());
    }

    @Test
    public void onAChineseChannelThePolicyIsConfirmedBeforeTheGame() {
        useChannel("oppo");
        recordProviders();
        // Before the policy is granted, the app reports that it must be shown on this channel; the
        // last asserts check that this flips after the positive button.
        assertTrue(PolicyNavigator.isShowPolicy(UserApp.curApp()));
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(page);
        // The policy dialog comes before the whole flow: not even EnterConfirmPageTask has
        // finished.
        assertTrue(welcomeTasksFinished().isEmpty());
        assertNull(nextActivity(start));

        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so nextActivity can still take it
        // below, whereas getNextStartedActivity would consume it.
        Await.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList("EnterConfirmPageTask", "AgeShowTask", "DoConfigTask", "AdsAgreeTask"), welcomeTasksFinished());
        // On this channel initAds is called twice and initAdsAfterColdLaunch not at all.
        assertEquals(Arrays.asList("onWelcomeLoadConfig", "initAds", "initAds"), startCalls());
        assertEquals(GameAct.class.getName(), nextActivity(start).getComponent().getClassName());
        assertTrue(PolicyNavigator.isGranted());
        assertFalse(PolicyNavigator.isShowPolicy(UserApp.curApp()));
    }

    @Test
    public void refusingThePolicyClosesTheLaunchActivity() {
        useChannel("oppo");
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle runs what the click posted to the main looper before the activity's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(start.isFinishing());
        assertNull(nextActivity(start));
        assertFalse(PolicyNavigator.isGranted());
    }

    @Test
    public void onAnotherOverseaStoreOnlyTheAppStartsTheAds() {
        useChannel("amazon");
        recordProviders();
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();

        // This channel takes AdsAgreeOverseaTask, and the only ad start is a single initAds.
        assertEquals(Arrays.asList("EnterConfirmPageTask", "AgeShowTask", "DoConfigTask", "AdsAgreeOverseaTask"), welcomeTasksFinished());
        assertEquals(Arrays.asList("onWelcomeLoadConfig", "initAds"), startCalls());
        assertEquals(GameAct.class.getName(), nextActivity(start).getComponent().getClassName());
    }

    @Test
    public void confirmAndAgeTasksSkipWithoutTheirActivity() {
        // With no home activity and the GDPR flag off, both tasks meet their skip condition.
        // Logging is on only for this run, so their skip messages reach ShadowLog.
        ActManager.getInstance().setHomeAct(null);
        ActManager.getInstance().setGdpr(false);
        LogUtil.setLogEnabled(true);
        try {
            TaskProject project = new TaskProject("no home").add(new EnterConfirmPageTask()).add(new AgeShowTask());
            project.start();
            Await.until(project::isFinished);
        } finally {
            // Turned off in finally so later tests log as before even if the wait fails.
            LogUtil.setLogEnabled(false);
        }

        List<String> skipped = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Meet condition of skip task")) {
                skipped.add(item.msg);
            }
        }
        // The skip messages come in task order, the confirm task's first.
        assertEquals(Arrays.asList("Meet condition of skip task【EnterConfirmPageTask】.", "Meet condition of skip task【AgeShowTask】."), skipped);
    }
}
