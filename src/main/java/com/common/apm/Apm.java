package com.common.apm;

import android.app.Application;
import android.content.Context;

import com.common.apm.ability.NativeReportAbility;
import com.common.apm.bean.CustomEvent2;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

import java.util.Map;

import apm.monitor.ActivityMonitor;
import apm.monitor.BigImageMonitor;
import apm.monitor.CrashHandler;
import apm.monitor.ErrorReporter;
import apm.monitor.FluencyMonitor;
import apm.monitor.JankMonitor;
import apm.monitor.ReportBase;
import app.perf.DeviceInfoProvider;
import util.Logger2;
import util.ThreadInfoCollector;

/**
 * Entry point of the APM monitors. prepareLifecycle tracks activities from the app's start; init
 * (on the main thread, once) lets the caller fill the one OptionConfig, then installs the Java
 * crash handler in front of the previous one and starts the error, native, big-image, fluency and
 * jank monitors that the config enables and samples in.
 */
public final class Apm {

    public interface InitCallback {
        void onConfig(OptionConfig config);
    }

    private static final OptionConfig optionConfig = new OptionConfig();
    private static volatile boolean initialized;

    private Apm() {
    }

    public static OptionConfig getOptionConfig() {
        return optionConfig;
    }

    public static void prepareLifecycle(Application application) {
        ActivityMonitor.getInstance().registerActivityCallbacks(application);
    }

    public static synchronized void init(Context context, InitCallback callback) {
        if (initialized) {
            Logger2.log("Apm", "already initialized", 5);
            return;
        }
        optionConfig.setContext(context);
        if (callback != null) {
            callback.onConfig(optionConfig);
        }
        optionConfig.initializePerformanceSampling();
        ActivityMonitor.getInstance().start(optionConfig);
        ErrorReporter.getInstance().config = optionConfig;
        if (optionConfig.isEnableJavaCrash()) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.config = optionConfig;
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            if (previous != crashHandler) {
                crashHandler.defaultHandler = previous;
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            }
        }
        if (optionConfig.isEnableNativeCrash() || optionConfig.isEnableAnr()) {
            NativeReportAbility.getInstance().init(optionConfig);
        }
        if (optionConfig.isBigImageReport() && ReportBase.isSampled(optionConfig.getBigImageSampling())) {
            BigImageMonitor.getInstance().init(optionConfig);
        }
        FluencyMonitor.getInstance().start(optionConfig);
        JankMonitor.getInstance().startMonitoring(optionConfig);
        initialized = true;
        Logger2.log("Apm", "initialized, sdk " + optionConfig.getSDKVersion(), 4);
    }

    public static void reportJavaException(Throwable throwable) {
        if (!initialized) {
            Logger2.log("Apm", "not initialized, java exception dropped", 5);
            return;
        }
        ErrorReporter.getInstance().reportJavaError(throwable);
    }

    public static void reportU3dException(int type, String name, String message, String stackTrace, boolean quit) {
        if (!initialized) {
            Logger2.log("Apm", "not initialized, u3d exception dropped", 5);
            return;
        }
        ErrorReporter.getInstance().reportUnityError(type, name, message, stackTrace, quit);
    }

    /**
     * Sends an activity event such as app_background_apm / app_foreground_apm with the device
     * fields; going to the background also sends the fluency summary of the window so far.
     */
    public static void reportActiveEvent(String eventName, Map<String, Object> props) {
        if (!initialized) {
            return;
        }
        if ("app_background_apm".equals(eventName)) {
            FluencyMonitor.getInstance().postFluencyReport();
        }
        EventDataReportInterface reportInterface = optionConfig.getDataReportInterface();
        if (reportInterface == null) {
            return;
        }
        ThreadInfoCollector.runAsync(() -> {
            CustomEvent2 event = new CustomEvent2(eventName);
            event.putAll(DeviceInfoProvider.getInstance(optionConfig).getDeviceInfo());
            if (props != null) {
                for (Map.Entry<String, Object> entry : props.entrySet()) {
                    event.put(entry.getKey(), entry.getValue());
                }
            }
            reportInterface.eventDataReport(event, false);
        }, "apm_active_event", false);
    }
}
