/*
 * Connects the app's crash-reporting interface to the Apm library. initBugly first reads the
 * device ID and three JSON configs from online config into volatile fields, then runs Apm.init on
 * the main thread. The init callback (configureBugly) copies those fields into the OptionConfig
 * and wires up the logger, the extras source and the event listener. Events coming back from Apm
 * are forwarded to NDStatisticHelper, and crash events also raise happenException and emit an
 * app_exception event through CacheCleaner. Game code can attach timestamped key/value extras that
 * are added to the extra parameters of every later event, and log files handed over by Apm are
 * uploaded through OssUploadHelper.
 */
package app.apm;

import config.AppConfigFacade;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.common.apm.Apm;
import com.common.apm.bean.EventBean;
import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.interfaces.ILogger;
import com.common.apm.option.OptionConfig;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkTypeUtils;
import com.common.common.utils.MemoryHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.InstallChannelChecker;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.route.oss.OSSProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.install.NDStatisticHelper;
import app.install.CommonParamsProvider;
import app.bridge.OssUploadHelper;
import app.bridge.DeviceTierHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApmReporter implements BuglyProvider {
    /**
     * Set when loadOnlineConfigs reaches its end, even if some of its steps failed, so later calls
     * skip the fetch.
     */
    private volatile boolean configLoaded;
    /**
     * Set by the Apm.init callback after configureBugly has run; initBugly returns early once it
     * is true.
     */
    private volatile boolean initialized;
    private volatile String deviceId;
    /**
     * Parsed online configs. Each stays null when its key is empty or fails to parse, and the
     * matching apply method then leaves those options alone; sampling still gets its defaults.
     */
    private volatile Map<String, Integer> samplingConfig;
    private volatile Map<String, Integer> bigImageConfig;
    private volatile Map<String, Integer> jankConfig;
    /**
     * Game-supplied extras keyed by name, each value prefixed with a formatted time. Entries are
     * never removed in this class, so every later event carries them.
     */
    private final ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
    /**
     * Raised when Apm reports a crash event and never reset here; read through isHappenException.
     */
    private volatile boolean happenException;

    /**
     * Forwards Apm log lines to LogUtil; the level argument is not passed on.
     */
    private static void logBridge(String tag, String msg, int level) {
        LogUtil.log(tag, msg);
    }

    private void configureBugly(Context context, OptionConfig b) {
        ILogger logger = (tag, msg, level) -> logBridge(tag, msg, level);

        // Apm calls this to get extra parameters for an event; the map is built fresh on each call
        // from current device state and extras.
        EventDataExtInterface eventDataExtInterface = () -> buildEventExtras(context);
        EventDataReportInterface eventDataReportInterface = new EventDataReportInterface() {
            @Override
            public void eventDataReport(EventBean eventBean, boolean isCrash) {
                if (LogUtil.isLogEnabled()) {
                    LogUtil.log("COM-BuglyProvider", "eventName:" + eventBean.getEventName() + " paramsSize:" + eventBean.getUploadFields().size());
                }
                // For crashes, the app_exception event is emitted before the Apm event itself is
                // tracked. Its detail is empty because only the crash type and stack are taken
                // from the EventBean.
                if (isCrash) {
                    happenException = true;
                    reportCrash(eventBean.getCrashType(), "", eventBean.getCrashStack());
                }
                NDStatisticHelper.trackEventAt(eventBean.getEventName(), eventBean.getUploadFields(), null);
                // Only crash events flush NDStatisticHelper straight after tracking.
                if(isCrash){
                    NDStatisticHelper.flush();
                }
            }

            @Override
            public boolean eventLogReport(String path, String fileName) {
                LogUtil.log("COM-BuglyProvider", "path:" + path + " fileName:" + fileName);
                // The boolean from uploadLogFile is handed back to Apm as the upload result.
                return uploadLogFile(path, fileName);
            }

            @Override
            public void newEventDataReport(String eventId, HashMap<String, Object> params) {
                LogUtil.log("COM-BuglyProvider", "eventId:" + eventId);
                CacheCleaner.reportEvent(eventId, params);
            }
        };


        // A null or empty device ID, for example when reading it threw in loadOnlineConfigs,
        // leaves the option unset.
        if(!TextUtils.isEmpty(deviceId)) {
            b.setDeviceId(deviceId);
        }
        b.setDebugMode(UserAppHelper.isDebug());
        b.setEventDataExtInterface(eventDataExtInterface);
        b.setEventDataReportListener(eventDataReportInterface);
        b.setLogger(logger);
        // Sampling defaults are written before the other configs. Each apply method reads its
        // volatile field once into a local, so one call works on a single map.
        applySamplingConfig(b);
        applyBigImageConfig(b);
        applyJankConfig(b);
    }

    /**
     * Main-thread path of initBugly; it takes the same steps as configureApm.
     */
    private void initWithConfig(Context context, OptionConfig b) {
        configureBugly(context, b);
        initialized = true;
    }

    /**
     * Copies jank settings from the parsed map onto the OptionConfig jank builder. Every key is
     * optional, and an absent key leaves the builder's current value.
     */
    private void applyJankConfig(OptionConfig b) {
        Map<String, Integer> j = jankConfig;
        if (j == null) {
            return;
        }
        try {
            OptionConfig.JankConfig.Builder jk = b.jank();
            if (j.get("enable") != null) {
                int enable = j.get("enable");
                // Only 0 or 1 change the enable switch; a value such as 2 or -1 is ignored and the
                // builder keeps its setting.
                if (enable == 0 || enable == 1) {
                    jk.setEnable(enable == 1);
                }
            }
            if (j.get("fpsSamplingPermille") != null) {
                // Values other than enable are passed through unchecked.
                jk.setFpsSamplingPermille(j.get("fpsSamplingPermille"));
            }
            if (j.get("hangSamplingPermille") != null) {
                jk.setHangSamplingPermille(j.get("hangSamplingPermille"));
            }
            if (j.get("jankSampling") != null) {
                jk.setJankSampling(j.get("jankSampling"));
            }
            if (j.get("thresholdMs") != null) {
                jk.setThresholdMs(j.get("thresholdMs"));
            }
            if (j.get("stackStartDelayMs") != null) {
                jk.setStackStartDelayMs(j.get("stackStartDelayMs"));
            }
            if (j.get("stackSampleIntervalMs") != null) {
                jk.setStackSampleIntervalMs(j.get("stackSampleIntervalMs"));
            }
            if (j.get("maxSampleCount") != null) {
                jk.setMaxSampleCount(j.get("maxSampleCount"));
            }
            if (j.get("longLagThresholdMs") != null) {
                jk.setLongLagThresholdMs(j.get("longLagThresholdMs"));
            }
            if (j.get("longLagMinReportDurationMs") != null) {
                jk.setLongLagMinReportDurationMs(j.get("longLagMinReportDurationMs"));
            }
            if (j.get("hangThresholdMs") != null) {
                jk.setHangThresholdMs(j.get("hangThresholdMs"));
            }
            if (j.get("reportWindowMs") != null) {
                jk.setReportWindowMs(j.get("reportWindowMs"));
            }
            if (j.get("fpsIdleGapMs") != null) {
                jk.setFpsIdleGapMs(j.get("fpsIdleGapMs"));
            }
        } catch (Exception e) {
            // A failing setter stops the keys after it from being applied, while keys set before
            // it stay in effect.
            LogUtil.log("COM-BuglyProvider", "apply jank online params error: " + e.getMessage());
        }
    }

    /**
     * Collects everything configureBugly needs later, so it must run before Apm.init for the apply
     * methods to see the parsed maps. Each step has its own try block, so a failure leaves only
     * its own field unset and the later steps still run.
     */
    private void loadOnlineConfigs() {
        if (configLoaded) {
            return;
        }
        try {
            deviceId = DevicesUtils.getDeviceId();
        } catch (Throwable t) {
            LogUtil.logError("COM-BuglyProvider", "prepare deviceId error: " + t.getMessage());
        }

        try {
            String sampling = AppConfigFacade.getConfigValue("APMReport_sampling");
            LogUtil.log("COM-BuglyProvider", "sampling:" + sampling);
            if (!TextUtils.isEmpty(sampling)) {
                // Gson maps the JSON object to String-to-Integer entries, so {"ANR":20} gives ANR
                // → 20. A non-numeric value throws, is logged, and leaves samplingConfig
                // unchanged.
                Type type = new TypeToken<Map<String, Integer>>() {}.getType();
                samplingConfig = new Gson().fromJson(sampling, type);
            }
        } catch (Exception e) {
            LogUtil.log("COM-BuglyProvider", "parse sampling error: " + e.getMessage());
        }

        try {
            String bigImg = AppConfigFacade.getConfigValue("big_image_online_config_key");
            LogUtil.log("COM-BuglyProvider", "bigImageConfig:" + bigImg);
            if (!TextUtils.isEmpty(bigImg)) {
                Type type = new TypeToken<Map<String, Integer>>() {}.getType();
                bigImageConfig = new Gson().fromJson(bigImg, type);
            }
        } catch (Exception e) {
            LogUtil.log("COM-BuglyProvider", "parse bigImg error: " + e.getMessage());
        }

        try {
            String jank = AppConfigFacade.getConfigValue("APM_Jank_online");
            LogUtil.log("COM-BuglyProvider", "jankConfig:" + jank);
            if (!TextUtils.isEmpty(jank)) {
                Type type = new TypeToken<Map<String, Integer>>() {}.getType();
                jankConfig = new Gson().fromJson(jank, type);
            }
        } catch (Exception e) {
            LogUtil.log("COM-BuglyProvider", "parse jankConfig error: " + e.getMessage());
        }

        try {
            OptionConfig optionConfig = Apm.getOptionConfig();
            // The native library is loaded only when Apm's current options enable native crash or
            // ANR capture. A load failure is logged and does not stop initialization.
            if (optionConfig.isEnableNativeCrash() || optionConfig.isEnableAnr()) {
                System.loadLibrary("ApmCrash");
            }
        } catch (Throwable t) {
            LogUtil.logError("COM-BuglyProvider", "preload ApmCrash error: " + t.getMessage());
        }

        // Set after all steps whatever their outcome, so this instance does not retry a failed
        // fetch.
        configLoaded = true;
    }

    @Override
    public void initBugly(Context context) {
        // Both guards log and return; nothing is thrown to the caller.
        if (context == null) {
            LogUtil.logError("COM-BuglyProvider", "buglyPro init error! Context is null");
            return;
        }
        if (initialized) {
            LogUtil.logError("COM-BuglyProvider", "buglyPro has initialized !");
            return;
        }
        // Configs are loaded on the calling thread before Apm.init, because the init callback
        // reads them.
        loadOnlineConfigs();
        // Apm 在主线程初始化
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Apm.init(context, b -> initWithConfig(context, b));
        } else {
            // Off the main thread, initialization is posted ahead of other pending main-thread
            // messages, and initBugly returns before Apm has been initialized.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> initApm(context));
        }
    }

    @Override
    public boolean isHappenException() {
        return happenException;
    }

    @Override
    public void postCatchedException(Throwable throwable) {
        Apm.reportJavaException(throwable);
    }

    @Override
    public void reportException(final int type, String doName, String doReason, String doStack, boolean quit) {
        // Runs as a WorkManagerHelper background task, so the caller does not wait for reporting.
        WorkManagerHelper.runTask(new BackgroundTask("apm-upload-file") {
            @Override
            protected void execute() {
                Apm.reportU3dException(type, doName, doReason, doStack, quit);
                // The app_exception event always gets type 3, with the reason as its detail;
                // doName goes only to Apm.
                reportCrash(3, doReason, doStack);
            }
        });
    }

    /**
     * Posted-path counterpart of the direct Apm.init call in initBugly.
     */
    private void initApm(Context context) {
        Apm.init(context, b -> configureApm(context, b));
    }

    private void configureApm(Context context, OptionConfig b) {
        configureBugly(context, b);
        initialized = true;
    }

    /**
     * Applies big-image options. Flag keys count as enabled only for exactly 1, so 0, 2 or any
     * other number turns them off.
     */
    private void applyBigImageConfig(OptionConfig b) {
        Map<String, Integer> bi = bigImageConfig;
        if (bi == null) {
            return;
        }
        try {
            if (bi.get("big_image_report_enabled_key") != null) {
                b.setBigImageReport(bi.get("big_image_report_enabled_key") == 1);
            }
            if (bi.get("big_image_threshold_key") != null) {
                // The threshold is stored in hundredths: 150 becomes 1.5f and 75 becomes 0.75f.
                float threshold = 1f * bi.get("big_image_threshold_key") / 100f;
                b.setBigImageThreshold(threshold);
            }
            if (bi.get("big_image_sampling_key") != null) {
                b.setBigImageSampling(bi.get("big_image_sampling_key"));
            }
            if (bi.get("big_image_preview_report_enabled_key") != null) {
                b.setBigImagePreviewReport(bi.get("big_image_preview_report_enabled_key") == 1);
            }
            if (bi.get("big_image_preview_sampling_key") != null) {
                b.setBigImagePreviewSampling(bi.get("big_image_preview_sampling_key"));
            }
            if (bi.get("big_image_preview_only_when_untraceable_key") != null) {
                b.setBigImagePreviewOnlyWhenUntraceable(bi.get("big_image_preview_only_when_untraceable_key") == 1);
            }
        } catch (Exception e) {
            LogUtil.log("COM-BuglyProvider", "parse bigimage online params error: " + e.getMessage());
        }
    }

    private void applySamplingConfig(OptionConfig b) {
        // Defaults are set on every call, even without online config. Online keys then override
        // single rates, so {"ANR":20} changes only the ANR rate.
        b.setSampling(100, 100, 100, 50);
        Map<String, Integer> s = samplingConfig;
        if (s == null) {
            return;
        }
        try {
            if (s.get("Javacrash") != null) {
                b.setJavaCrashSampling(s.get("Javacrash"));
            }
            if (s.get("Nativecrash") != null) {
                b.setNativeCrashSampling(s.get("Nativecrash"));
            }
            if (s.get("ANR") != null) {
                b.setAnrSampling(s.get("ANR"));
            }
            if (s.get("Error") != null) {
                b.setErrorSampling(s.get("Error"));
            }
            // Signal flags are true only for exactly 1.
            if (s.get("is_enable_signal_chaining") != null) {
                b.setEnableSignalChaining(s.get("is_enable_signal_chaining") == 1);
            }
            if (s.get("is_enable_signal_watcher") != null) {
                b.setEnableSignalWatcher(s.get("is_enable_signal_watcher") == 1);
            }
        } catch (Exception e) {
            LogUtil.log("COM-BuglyProvider", "parse sampling error: " + e.getMessage());
        }
    }

    /**
     * Formats in a fixed time zone, so the result does not depend on the device's zone setting.
     */
    private String formatTime(long timestamp) {
        return CommonUtil.formatTime(timestamp, "yyyy-MM-dd HH:mm:ss", java.util.TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Builds the extras Apm attaches to each event: eight fixed keys from device, install and game
     * state, followed by every game extra.
     */
    private ArrayMap<String, Object> buildExtraParams(Context context) {
        String locale = DevicesUtils.getLocaleTag(context);
        String country = DevicesUtils.getDefaultLocale(context).getCountry();
        String installChannel = InstallChannelChecker.getInstance().getInstallVersion(context);
        long installTimestamp = InstallChannelChecker.getInstance().getInstallTime(context);
        String networkType = NetworkTypeUtils.getNetworkType(context);
        String installTime = formatTime(installTimestamp);

        // The capacity is only an initial size; the map grows when extras are added.
        ArrayMap<String, Object> map = new ArrayMap<>(8);
        map.put("sys_language", locale);
        map.put("country", country);
        map.put("install_ver", installChannel);
        map.put("install_time", installTime);
        map.put("network", networkType);
        map.put("game_name", CommonParamsProvider.getInstance().getGameName());
        map.put("mode_name", CommonParamsProvider.getInstance().getModeName());
        map.put("mode_level", String.valueOf(CommonParamsProvider.getInstance().getModeLevel()));
        // Extras are put after the fixed keys, so an extra named network, for example, replaces
        // the detected network type.
        if (!extras.isEmpty()) {
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        return map;
    }

    private ArrayMap buildEventExtras(Context context) {
        return buildExtraParams(context);
    }

    /**
     * Caps text at 500 characters. Null or empty input gives "", and a 1200-character stack keeps
     * its first 500.
     */
    private String truncate(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        int max = 500;
        return s.length() > max ? s.substring(0, max) : s;
    }

    /**
     * Emits the app_exception event through CacheCleaner with memory figures and game state. Here
     * mode_level goes in as a number, while buildExtraParams sends it as text.
     */
    private void reportCrash(int type, String throwableDetail, String throwableStack) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("exception_type", type);
        params.put("device_low_memory", MemoryHelper.isLowMemory(UserAppHelper.getAppContext()));
        // Memory values are divided by 1024*1024 and cast to int, so 3221225472 becomes 3072.
        params.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getAppContext()) / (1024 * 1024)));
        params.put("device_avail_memory_size", (int) (DevicesUtils.getAvailMemory(UserAppHelper.getAppContext()) / (1024 * 1024)));
        params.put("game_name", CommonParamsProvider.getInstance().getGameName());
        params.put("mode_name", CommonParamsProvider.getInstance().getModeName());
        params.put("mode_level", CommonParamsProvider.getInstance().getModeLevel());
        params.put("error_msg", truncate(throwableDetail));
        params.put("error_stack", truncate(throwableStack));
        CacheCleaner.reportEvent("app_exception", params);
        // Type 4 additionally calls DeviceTierHelper.warmUp.
        if (type == 4) {
            DeviceTierHelper.warmUp();
        }
    }


    /**
     * Uploads a log file for Apm. An empty path or name, or a file that does not exist, returns
     * false without uploading.
     */
    public boolean uploadLogFile(String path, final String fileName) {
        if(TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        // A one-element array lets the listener callbacks write the result. It starts true and is
        // returned as it stands when uploadFile returns, so it reads false only if onFailed has
        // already run by then.
        final boolean[] success = new boolean[1];
        success[0] = true;
        OssUploadHelper.uploadFile("bugly", "ApmLog", fileName, path, true, new OSSProvider.OnUploadListener() {
            @Override
            public void onFailed(Exception e) {
                success[0] = false;
                LogUtil.log("COM-BuglyProvider", fileName + " file upload fail:" + e.getMessage());
            }

            @Override
            public void onSuccess() {
                success[0] = true;
                LogUtil.log("COM-BuglyProvider", fileName + " file upload sus");
            }
        });
        return success[0];
    }

    @Override
    public void prepareLifecycle(Application app) {
        Apm.prepareLifecycle(app);
    }

    /**
     * Stores the value prefixed with the current formatted time and a colon; a repeated key
     * replaces the earlier entry.
     */
    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        long timestamp = System.currentTimeMillis();
        extras.put(key, formatTime(timestamp) + ":" + value);
    }

    @Override
    public void reportActiveEvent(String s, Map<String, Object> map) {
        Apm.reportActiveEvent(s,map);
    }

    @Override
    public boolean isSupportAPM() {
        return true;
    }
}
