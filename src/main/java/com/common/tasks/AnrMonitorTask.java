/*
 * Optional main-thread stall monitor started at launch. run reads the on/off and delay settings
 * from PrefsHelper and schedules initAnrMonitor, which starts an ANRWatchDog with a 4000 ms
 * timeout. When the watchdog fires, doReleaseANRIntercept applies its skip rules, then
 * reportNewEventCrash sends an app_exception event with memory and game fields, and the app exits
 * 200 ms later.
 */
package com.common.tasks;

import android.os.Handler;
import android.os.Looper;

import app.bridge.DeviceTierHelper;
import app.install.BuglyHelper;
import app.install.CommonParamsProvider;

import com.common.common.AppType;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkStatus;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.MemoryHelper;
import com.common.newstatistic.StatisticReporter;
import com.common.tasker.WaitableTask;
import com.github.anrwatchdog.ANRWatchDog;

import java.util.HashMap;
import java.util.Map;

public class AnrMonitorTask extends WaitableTask {

    private static final String TAG = "Launch-AnrMonitorTask";

    private static final String DEVICE_LOW_MEMORY = "device_low_memory";
    private static final String APP_EXCEPTION_EVENT = "app_exception";
    private static final String DEVICE_MEMORY_SIZE = "device_memory_size";
    private static final String DEVICE_AVAIL_MEMORY_SIZE = "device_avail_memory_size";

    private static final String APP_EXCEPTION_EVENT_TYPE = "exception_type";

    private static final int ANR_MONITOR_PRECISION = 1000;//默认每1秒检查一次主线程是否被阻塞
    private static final int ANR_MONITOR_THRESHOLD = 4000;//主线程阻塞超过4秒，上报ANR事件
    private static final int ANR_MONITOR_ANR_TYPE = 7;//主线程阻塞

    @Override
    public void run() {
        boolean isAnrMonitorSwitcher = PrefsHelper.getBoolean("enableAnrMonitor", false);

        LogUtil.d(TAG, "Current fetched Anr monitor switcher local " + isAnrMonitorSwitcher);

        // For app types other than AppType.APP the monitor stays on only on devices with at most 3
        // GB of memory; APP-type apps keep the stored setting.
        if (isAnrMonitorSwitcher) {
            if (!AppType.APP.name.equals(UserAppHelper.getAppTypeName())) {
                if (!DevicesUtils.isMemoryAtMost3Gb(UserApp.curApp())) {
                    isAnrMonitorSwitcher = false;
                    LogUtil.d(TAG, "Anr monitor switcher local close for high memory device");
                }
            }
        }

        if (isAnrMonitorSwitcher) {
            int localDelayTime = PrefsHelper.getInt("anrMonitorDelaySec", 0);

            LogUtil.d(TAG, "Current fetched local delay time " + localDelayTime + "(s)");

            AnrMonitorTask task = this;
            // new Handler() binds to the calling thread's Looper, so run must execute on a thread
            // that has one. The pref is in seconds: 5 gives 5 * 1000L = 5000 ms, and the long
            // multiply avoids int overflow.
            new Handler().postDelayed(() -> task.initAnrMonitor(), localDelayTime * 1000L);
        } else {
            LogUtil.d(TAG, "Current fetched Anr monitor switcher close,quit anr monitor");
        }
    }

    private void initAnrMonitor() {
        LogUtil.d(TAG, "开启ANR监控，监控数据配置参数分别为：precision:" + ANR_MONITOR_PRECISION +
                "(ms) " + "threshold:" + ANR_MONITOR_THRESHOLD + "（ms）");
        // anrwatchdog 1.4.0 checks once per threshold; it has no separate precision setting.
        ANRWatchDog dog = new ANRWatchDog(ANR_MONITOR_THRESHOLD);
        // setIgnoreDebugger(true) makes the watchdog report stalls even while a debugger is
        // attached.
        dog.setANRListener(error -> {
            LogUtil.d(TAG, "监控到了主线程ANR卡顿");
            doReleaseANRIntercept();
        }).setIgnoreDebugger(true).start();
    }

    private void doReleaseANRIntercept() {

        // Each early return below applies only to non-APP app types: offline, in the background,
        // an exception already recorded by BuglyHelper, or a context present before setup is done.
        // APP-type apps always report and exit.
        if (!AppType.APP.name.equals(UserAppHelper.getAppTypeName())) {
            if (!NetworkStatus.getInstance().hasActiveNetwork(UserAppHelper.getAppContext())) {
                LogUtil.d(TAG, "当前处于断网状态，不进行ANR异常捕获");
                return;
            }
            if (ActivityTracker.getInstance(UserApp.curApp()).isInBackground()) {
                LogUtil.d(TAG, "当前进程处于后台，不进行ANR异常捕获");
                return;
            }
            if (BuglyHelper.isHappenException()) {
                LogUtil.d(TAG, "已发生异常，不进行ANR异常捕获");
                return;
            }
            /**
             * 如果当前准备退出的游戏界面不在前台
             * 就不闪退图了
             */
            if (UserAppHelper.getInstance().getContext() != null) {
                if (!UserAppHelper.getInstance().isSetupDone()) {
                    LogUtil.d(TAG, "GameAct不再前台，不进行ANR异常捕获");
                    return;
                }
            }
        }

        reportNewEventCrash(ANR_MONITOR_ANR_TYPE);
        // The listener runs on the watchdog's thread, which has no Looper. prepare gives it one so
        // the Handler can be created there, and loop blocks that thread processing messages so the
        // exit posted 200 ms later runs.
        Looper.prepare();
        new Handler().postDelayed(() -> UserAppHelper.getInstance().exitApp(), 200);

        Looper.loop();
    }


    private void reportNewEventCrash(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put(APP_EXCEPTION_EVENT_TYPE, type);
        params.put(DEVICE_LOW_MEMORY, MemoryHelper.isLowMemory(UserAppHelper.getAppContext()));
        // Both memory values are divided by 1,048,576 and cast to int; for example, 3,221,225,472
        // becomes 3072.
        long totalMemorySize = DevicesUtils.getTotalMemory(UserAppHelper.getAppContext()) / (1024 * 1024);
        long availMemorySize = DevicesUtils.getAvailMemory(UserAppHelper.getAppContext()) / (1024 * 1024);
        params.put(DEVICE_MEMORY_SIZE, (int) totalMemorySize);
        params.put(DEVICE_AVAIL_MEMORY_SIZE, (int) availMemorySize);
        params.put("game_name", CommonParamsProvider.getInstance().getGameName());
        params.put("mode_name", CommonParamsProvider.getInstance().getModeName());
        params.put("mode_level", CommonParamsProvider.getInstance().getModeLevel());
        // The event goes through CacheCleaner, and the statistics reporter is flushed right away,
        // before the exit.
        CacheCleaner.reportEvent(APP_EXCEPTION_EVENT, params);
        StatisticReporter.getInstance().flush();
        if (type == ANR_MONITOR_ANR_TYPE) {
            DeviceTierHelper.onAnrReported();
        }
    }
}
