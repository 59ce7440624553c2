/*
 * Checks the app's start project and several of its tasks. The start project is read through
 * AppTasks and awaited, while single tasks are rerun in new TaskProjects. Their effects are read
 * back from ShadowLog lines filtered by tag, from a file in the app's files directory, or from
 * recorder proxies registered in the ServiceLocator in place of the real providers.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.LogUtil;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.age.AgeSignalProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.tasker.Await;
import com.common.tasker.TaskProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import livetime.LiveTimeHelper;
import locator.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class AppTasksTest {

    /**
     * Messages of one tag in log order; the anr test turns LogUtil on for the lines it reads here.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tag.equals(item.tag)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void appProjectRunsItsTasksAtStart() {
        TaskProject app = AppTasks.getAppProject();
        Await.until(app::isFinished);

        List<String> finished = new ArrayList<>();
        for (String line : log("TaskerDispatcher")) {
            // Same cut as in the welcome tests: "task【AdsInitTask】finish" gives "AdsInitTask".
            if (line.startsWith("task【") && line.endsWith("】finish")) {
                finished.add(line.substring(5, line.length() - 7));
            }
        }
        assertEquals(Arrays.asList("AppStartTask", "BuglySDKTask", "AnrMonitorTask", "AppLaunchTask", "AdsInitTask",
                "DevicePerformanceTask", "DeviceScoreFileTask", "AgeSignalTask"), finished);
        assertEquals(new ArrayList<String>(), app.getFailedTasks());

        // AppLaunchTask follows the activities; AppStartTask counts the time in the foreground
        long before = Long.parseLong(LiveTimeHelper.getInstance().getLiveTime());
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Building an activity makes it the tracker's top activity.
        assertSame(act, ActivityTracker.getInstance(UserApp.curApp()).getTopActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(Long.parseLong(LiveTimeHelper.getInstance().getLiveTime()) - before >= 90);
    }

    @Test
    public void anrMonitorStaysOffUnlessTheSettingsTurnItOn() {
        Await.until(AppTasks.getAppProject()::isFinished);
        // Clearing after the start project has finished keeps its own AnrMonitorTask lines out of
        // the comparison.
        ShadowLog.clear();
        LogUtil.setLogEnabled(true);
        try {
            TaskProject project = new TaskProject("anr").add(new AnrMonitorTask());
            project.start();
            Await.until(project::isFinished);
            // With the local switch false, the task logs that value and then quits the monitor.
            assertEquals(Arrays.asList("Current fetched Anr monitor switcher local false",
                    "Current fetched Anr monitor switcher close,quit anr monitor"), log("Launch-AnrMonitorTask"));
        } finally {
            LogUtil.setLogEnabled(false);
        }
    }

    @Test
    public void deviceScoreFileIsWrittenOnlyOnce() throws Exception {
        // the app's start tasks wrote it
        Await.until(AppTasks.getAppProject()::isFinished);
        File file = new File(UserApp.curApp().getFilesDir(), "deviceScore.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath())).matches("\\d+"));

        // After the file is deleted, a second run doesn't recreate it, so the task doesn't decide
        // by whether the file exists.
        assertTrue(file.delete());
        TaskProject again = new TaskProject("score").add(new DeviceScoreFileTask());
        again.start();
        Await.until(again::isFinished);
        assertFalse(file.exists());
    }

    @Test
    public void startTasksReachTheirProviders() {
        Await.until(AppTasks.getAppProject()::isFinished);
        List<String> calls = new CopyOnWriteArrayList<>();
        ServiceLocator.getInstance().unregister(AgeSignalProvider.class);
        ServiceLocator.getInstance().unregister(BuglyProvider.class);
        ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
        ServiceLocator.getInstance().register(AgeSignalProvider.class, Await.recorder(AgeSignalProvider.class, calls));
        ServiceLocator.getInstance().register(BuglyProvider.class, Await.recorder(BuglyProvider.class, calls));
        ServiceLocator.getInstance().register(AdsManagerProvider.class, Await.recorder(AdsManagerProvider.class, calls));
        try {
            TaskProject project = new TaskProject("providers").add(new BuglySDKTask()).add(new AdsInitTask()).add(new AgeSignalTask());
            project.start();
            Await.until(project::isFinished);
            // onNewEvent calls are dropped because statistics events reach the ads recorder at any
            // time; what remains must be one call per task, in task order.
            calls.removeIf("onNewEvent"::equals); // statistics events that reach the ads module meanwhile
            assertEquals(Arrays.asList("initBugly", "initAdsInAllProcess", "checkAgeSignal"), calls);
        } finally {
            // Unregistered in finally so a failed assert doesn't leave the recorders in the
            // locator; the earlier providers are not put back.
            ServiceLocator.getInstance().unregister(AgeSignalProvider.class);
            ServiceLocator.getInstance().unregister(BuglyProvider.class);
            ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
        }
    }
}
