/*
 * Holds the APM settings in one mutable OptionConfig object. These cover the crash, ANR, error,
 * big image and jank switches, the sampling rates, the thresholds and the callbacks the host
 * supplies. Callers get a feature-scoped builder from entry methods such as jank() or bigImage().
 * Each builder wraps the same OptionConfig and forwards every call straight to its setter, so
 * there is no build step and a value takes effect as soon as it is set. Many setters clamp their
 * input to a floor or a range, and the builders inherit that clamping. The jank, FPS and hang
 * sampled checks return false until initializePerformanceSampling() has run; after that, each
 * compares a bucket read from SamplingRates with its configured rate.
 */
package com.common.apm.option;

import android.content.Context;
import android.text.TextUtils;
import android.util.Printer;

import androidx.annotation.Keep;

import com.common.apm.interfaces.BigImageSourceProvider;
import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.interfaces.ILogger;

import java.util.UUID;

import app.perf.SamplingRates;

/**
 * 配置选项
 *
 */
@Keep
public class OptionConfig {

    /**
     * Namespace only: the private constructor stops instances, and the nested Builder carries the
     * settings that are not tied to one monitor.
     */
    @Keep
    public static final class GlobalConfig {
        private GlobalConfig() {
        }

        @Keep
        public static final class Builder {
            /**
             * The config this builder edits; values are never copied, so two builders from one
             * config change the same fields.
             */
            private final OptionConfig optionConfig;

            /**
             * Private, so a builder is only reachable through OptionConfig.global(), which passes
             * itself in.
             */
            private Builder(OptionConfig optionConfig) {
                this.optionConfig = optionConfig;
            }

            /**
             * Wraps the void setDebugMode so the call can be chained.
             */
            public Builder setDebugMode(boolean debugMode) {
                optionConfig.setDebugMode(debugMode);
                return this;
            }

            /**
             * setDeviceId replaces a null or empty id with a new random UUID, so the stored id
             * never becomes empty.
             */
            public Builder setDeviceId(String deviceId) {
                optionConfig.setDeviceId(deviceId);
                return this;
            }

            public Builder setEventDataExtInterface(EventDataExtInterface eventDataExtInterface) {
                optionConfig.setEventDataExtInterface(eventDataExtInterface);
                return this;
            }

            public Builder setEventDataReportListener(EventDataReportInterface eventDataReportListener) {
                optionConfig.setEventDataReportListener(eventDataReportListener);
                return this;
            }

            /**
             * setEventLogMaxSize returns void and stores the value unchecked; returning this here
             * restores chaining.
             */
            public Builder setEventLogMaxSize(int eventLogMaxSize) {
                optionConfig.setEventLogMaxSize(eventLogMaxSize);
                return this;
            }

            /**
             * setLogcatMaxSize is stored as given, with no lower or upper bound.
             */
            public Builder setLogcatMaxSize(int logcatMaxSize) {
                optionConfig.setLogcatMaxSize(logcatMaxSize);
                return this;
            }

            public Builder setLogger(ILogger logger) {
                optionConfig.setLogger(logger);
                return this;
            }
        }
    }

    @Keep
    public static final class JavaCrashConfig {
        private JavaCrashConfig() {
        }

        @Keep
        public static final class Builder {
            private final OptionConfig optionConfig;

            private Builder(OptionConfig optionConfig) {
                this.optionConfig = optionConfig;
            }

            public Builder setEnable(boolean enable) {
                optionConfig.setEnableJavaCrash(enable);
                return this;
            }

            /**
             * Stored unclamped; the field starts at 100.
             */
            public Builder setSampling(int sampling) {
                optionConfig.setJavaCrashSampling(sampling);
                return this;
            }
        }
    }

    @Keep
    public static final class NativeCrashConfig {
        private NativeCrashConfig() {
        }

        @Keep
        public static final class Builder {
            private final OptionConfig optionConfig;

            private Builder(OptionConfig optionConfig) {
                this.optionConfig = optionConfig;
            }

            public Builder setEnable(boolean enable) {
                optionConfig.setEnableNativeCrash(enable);
                return this;
            }

            /**
             * Stored unclamped; the field starts at 100.
             */
            public Builder setSampling(int sampling) {
                optionConfig.setNativeCrashSampling(sampling);
                return this;
            }
        }
    }

    @Keep
    public static final class AnrConfig {
        private AnrConfig() {
        }

        @Keep
        public static final class Builder {
            private final OptionConfig optionConfig;

            private Builder(OptionConfig optionConfig) {
                this.optionConfig = optionConfig;
            }

            public Builder setEnable(boolean enable) {
                optionConfig.setEnableAnr(enable);
                return this;
            }

            /**
             * Stored unclamped; the field starts at 100.
             */
            public Builder setSampling(int sampling) {
                optionConfig.setAnrSampling(sampling);
                return this;
            }
        }
    }

    /**
     * Has only a sampling setter: error reporting has no separate on/off flag in this config.
     */
    @Keep
    public static final class ErrorConfig {
        private ErrorConfig() {
        }

        @Keep
        public static final class Builder {
            private final OptionConfig optionConfig;

            private Builder(OptionConfig optionConfig) {
                this.optionConfig = optionConfig;
            }

            public Builder setSampling(int sampling) {
                optionConfig.setErrorSampling(sampling);
                return this;
            }
        }
    }

    @Keep
    public static final class BigImageConfig {
        private BigImageConfig() {
        }

        @Keep
        public static final class Builder {
            private final OptionConfig optionConfig;

            private Builder(OptionConfig optionConfig) {
                this.optionConfig = optionConfig;
            }

            public Builder setEnable(boolean enable) {
                optionConfig.setBigImageReport(enable);
                return this;
            }

            /**
             * setBigImageThreshold stores 1.5 for NaN, infinite or sub-1.5 values, so 1.5 is the
             * effective minimum.
             */
            public Builder setThreshold(float threshold) {
                optionConfig.setBigImageThreshold(threshold);
                return this;
            }

            public Builder setSampling(int sampling) {
                optionConfig.setBigImageSampling(sampling);
                return this;
            }

            /**
             * Negative byte counts are stored as 0.
             */
            public Builder setMinAllocationBytes(long minAllocationBytes) {
                optionConfig.setBigImageMinAllocationBytes(minAllocationBytes);
                return this;
            }

            public Builder setSourceProvider(BigImageSourceProvider sourceProvider) {
                optionConfig.setBigImageSourceProvider(sourceProvider);
                return this;
            }

            public Builder setPreviewReport(boolean bigImagePreviewReport) {
                optionConfig.setBigImagePreviewReport(bigImagePreviewReport);
                return this;
            }

            /**
             * Preview sampling is stored as given, unlike the clamped jank rates.
             */
            public Builder setPreviewSampling(int bigImagePreviewSampling) {
                optionConfig.setBigImagePreviewSampling(bigImagePreviewSampling);
                return this;
            }

            public Builder setPreviewOnlyWhenUntraceable(boolean only) {
                optionConfig.setBigImagePreviewOnlyWhenUntraceable(only);
                return this;
            }
        }
    }


    @Keep
    public static final class JankConfig {
        private JankConfig() {
        }

        @Keep
        public static final class Builder {
            private final OptionConfig optionConfig;

            private Builder(OptionConfig optionConfig) {
                this.optionConfig = optionConfig;
            }

            /**
             * Writes performanceMonitorEnabled, which gates the jank, FPS and hang sampled checks
             * together, not jank alone.
             */
            public Builder setEnable(boolean enable) {
                optionConfig.setPerformanceMonitorEnabled(enable);
                return this;
            }

            public Builder setForegroundOnly(boolean jankForegroundOnly) {
                optionConfig.setJankForegroundOnly(jankForegroundOnly);
                return this;
            }

            /**
             * Windows below 10000 ms are raised to 10000.
             */
            public Builder setReportWindowMs(long fluencyReportWindowMs) {
                optionConfig.setFluencyReportWindowMs(fluencyReportWindowMs);
                return this;
            }

            public Builder setHangThresholdMs(long hangThresholdMs) {
                optionConfig.setHangThresholdMs(hangThresholdMs);
                return this;
            }

            /**
             * Takes a permille clamped to 0..1000, whereas setJankSampling takes a percentage
             * clamped to 0..100.
             */
            public Builder setHangSamplingPermille(int hangSamplingPermille) {
                optionConfig.setHangSamplingPermille(hangSamplingPermille);
                return this;
            }

            /**
             * Gaps below 100 ms are raised to 100.
             */
            public Builder setFpsIdleGapMs(long fpsIdleGapMs) {
                optionConfig.setFpsIdleGapMs(fpsIdleGapMs);
                return this;
            }

            public Builder setFpsSamplingPermille(int fpsSamplingPermille) {
                optionConfig.setFpsSamplingPermille(fpsSamplingPermille);
                return this;
            }

            /**
             * Floor of 1 ms.
             */
            public Builder setThresholdMs(long thresholdMs) {
                optionConfig.setJankThresholdMs(thresholdMs);
                return this;
            }

            /**
             * Negative delays become 0.
             */
            public Builder setStackStartDelayMs(long stackStartDelayMs) {
                optionConfig.setJankStackStartDelayMs(stackStartDelayMs);
                return this;
            }

            /**
             * Intervals below 5 ms are raised to 5.
             */
            public Builder setStackSampleIntervalMs(long stackSampleIntervalMs) {
                optionConfig.setJankStackSampleIntervalMs(stackSampleIntervalMs);
                return this;
            }

            /**
             * Counts below 10 are raised to 10.
             */
            public Builder setMaxSampleCount(int jankMaxSampleCount) {
                optionConfig.setJankMaxSampleCount(jankMaxSampleCount);
                return this;
            }

            public Builder setJankSampling(int jankSampling) {
                optionConfig.setJankSampling(jankSampling);
                return this;
            }

            /**
             * Both long-lag values have a floor of 1 ms.
             */
            public Builder setLongLagThresholdMs(long longLagThresholdMs) {
                optionConfig.setLongLagThresholdMs(longLagThresholdMs);
                return this;
            }

            public Builder setLongLagMinReportDurationMs(long longLagMinReportDurationMs) {
                optionConfig.setLongLagMinReportDurationMs(longLagMinReportDurationMs);
                return this;
            }

            /**
             * Stored as the delegate Printer; nothing in this config calls it.
             */
            public Builder setMainLooperPrinterDelegate(Printer mainLooperPrinterDelegate) {
                optionConfig.setMainLooperPrinterDelegate(mainLooperPrinterDelegate);
                return this;
            }
        }
    }


    /**
     * Null until setContext runs, so getContext can return null.
     */
    private Context mContext;
    /**
     * Starts as a random UUID, so getDeviceId returns a value even when no id is ever set.
     */
    private String mDeviceId = UUID.randomUUID().toString();
    private EventDataExtInterface mDataExtInterface;
    private EventDataReportInterface mDataReportInterface;
    private BigImageSourceProvider bigImageSourceProvider;
    private ILogger logger;
    private boolean debugMode = false;
    private boolean isEnableJavaCrash = true;
    private boolean isEnableNativeCrash = true;
    private boolean isEnableAnr = true;
    private boolean isEnableSignalChaining = true;
    private boolean isEnableSignalWatcher = true;
    private boolean isBigImageReport = false;
    private float bigImageThreshold = 1.5f;
    private int bigImageSampling = 1;
    private long bigImageMinAllocationBytes = 0L;
    private boolean bigImagePreviewReport = false;
    private int bigImagePreviewSampling = 1;
    private boolean bigImagePreviewOnlyWhenUntraceable = true;
    /**
     * 20 * 1024 = 20480.
     */
    private int logcatMaxSize = 20 * 1024;//20k
    private int logcatMaxLines = 500;//行数
    private int eventLogMaxSize = 1000;
    /**
     * The crash, ANR and error rates default to 100 and none of their setters clamp them.
     */
    private int javaCrashSampling = 100;
    private int nativeCrashSampling = 100;
    private int anrSampling = 100;
    private int errorSampling = 100;
    /**
     * Permille out of 1000; the default 1 lets only bucket 0 pass in isFpsMonitorSampled.
     */
    private int fpsSamplingPermille = 1;
    private int hangSamplingPermille = 1;
    private long jankThresholdMs = 2000L;
    private long jankStackStartDelayMs = 52L;
    private long jankStackSampleIntervalMs = 52L;
    private int jankMaxSampleCount = 200;
    /**
     * A percentage, not a permille; isJankMonitorSampled multiplies it by 10, so the default 1
     * admits buckets 0..9.
     */
    private int jankSampling = 1;
    private long longLagThresholdMs = 3000L;
    private long longLagMinReportDurationMs = 5000L;
    private long hangThresholdMs = 500L;
    private long fluencyReportWindowMs = 60000L;
    private long fpsIdleGapMs = 500L;
    private Printer mainLooperPrinterDelegate;
    /**
     * Volatile so a write made by setMainLooperPrinterRuntimeState on one thread is visible to
     * readers on another.
     */
    private volatile boolean mainLooperPrinterObserved;
    private volatile boolean mainLooperPrinterConflict;
    private boolean jankForegroundOnly = true;
    private boolean performanceMonitorEnabled = true;
    /**
     * Null until initializePerformanceSampling runs; while null, every sampled check returns
     * false.
     */
    private volatile SamplingRates performanceDeviceSampling;

    /**
     * Calls getApplicationContext on the argument, so a null context throws NullPointerException;
     * storing the application context avoids holding an Activity.
     */
    @Deprecated
    public OptionConfig setContext(Context context) {
        this.mContext = context.getApplicationContext();
        return this;
    }

    /**
     * Each entry method returns a fresh builder bound to this config; builders keep no state of
     * their own.
     */
    public GlobalConfig.Builder global() {
        return new GlobalConfig.Builder(this);
    }

    public JavaCrashConfig.Builder javaCrash() {
        return new JavaCrashConfig.Builder(this);
    }

    public NativeCrashConfig.Builder nativeCrash() {
        return new NativeCrashConfig.Builder(this);
    }

    public AnrConfig.Builder anr() {
        return new AnrConfig.Builder(this);
    }

    public ErrorConfig.Builder error() {
        return new ErrorConfig.Builder(this);
    }

    public BigImageConfig.Builder bigImage() {
        return new BigImageConfig.Builder(this);
    }

    public JankConfig.Builder jank() {
        return new JankConfig.Builder(this);
    }

    /**
     * Deprecated but still the path GlobalConfig.Builder takes, so a change here also reaches
     * builder users.
     */
    @Deprecated
    public OptionConfig setEventDataReportListener(EventDataReportInterface dataReportInterface) {
        this.mDataReportInterface = dataReportInterface;
        return this;
    }

    @Deprecated
    public OptionConfig setEventDataExtInterface(EventDataExtInterface dataExtInterface) {
        this.mDataExtInterface = dataExtInterface;
        return this;
    }

    @Deprecated
    public OptionConfig setBigImageSourceProvider(BigImageSourceProvider bigImageSourceProvider) {
        this.bigImageSourceProvider = bigImageSourceProvider;
        return this;
    }

    public BigImageSourceProvider getBigImageSourceProvider() {
        return bigImageSourceProvider;
    }

    @Deprecated
    public OptionConfig setLogger(ILogger logger) {
        this.logger = logger;
        return this;
    }

    public ILogger getLogger() {
        return logger;
    }

    public EventDataReportInterface getDataReportInterface() {
        return mDataReportInterface;
    }

    public EventDataExtInterface getDataExtInterface() {
        return mDataExtInterface;
    }

    public Context getContext() {
        return mContext;
    }

    @Deprecated
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    @Deprecated
    public OptionConfig setDeviceId(String mDeviceId) {
        // TextUtils.isEmpty treats null and "" alike, so both produce a fresh random UUID; any
        // other string, whitespace included, is stored as given.
        this.mDeviceId = TextUtils.isEmpty(mDeviceId) ? UUID.randomUUID().toString() : mDeviceId;
        return this;
    }

    public boolean isEnableJavaCrash() {
        return isEnableJavaCrash;
    }

    public boolean isEnableNativeCrash() {
        return isEnableNativeCrash;
    }

    public boolean isEnableAnr() {
        return isEnableAnr;
    }

    public boolean isEnableSignalChaining() {
        return isEnableSignalChaining;
    }

    /**
     * Not reachable through any builder; it can only be set directly on OptionConfig.
     */
    public OptionConfig setEnableSignalChaining(boolean enableSignalChaining) {
        isEnableSignalChaining = enableSignalChaining;
        return this;
    }

    public boolean isEnableSignalWatcher() {
        return isEnableSignalWatcher;
    }

    /**
     * Like signal chaining, this has no builder setter.
     */
    public OptionConfig setEnableSignalWatcher(boolean enable) {
        isEnableSignalWatcher = enable;
        return this;
    }

    public boolean isBigImageReport() {
        return isBigImageReport;
    }

    public float getBigImageThreshold() {
        return bigImageThreshold;
    }

    public int getBigImageSampling() {
        return bigImageSampling;
    }

    public long getBigImageMinAllocationBytes() {
        return bigImageMinAllocationBytes;
    }

    public boolean isBigImagePreviewReport() {
        return bigImagePreviewReport;
    }

    public int getBigImagePreviewSampling() {
        return bigImagePreviewSampling;
    }

    public boolean isBigImagePreviewOnlyWhenUntraceable() {
        return bigImagePreviewOnlyWhenUntraceable;
    }

    @Deprecated
    public void setAnrSampling(int sampling) {
        this.anrSampling = sampling;
    }

    @Deprecated
    public void setJavaCrashSampling(int javaCrashSampling) {
        this.javaCrashSampling = javaCrashSampling;
    }

    @Deprecated
    public void setNativeCrashSampling(int nativeCrashSampling) {
        this.nativeCrashSampling = nativeCrashSampling;
    }

    @Deprecated
    public void setErrorSampling(int errorSampling) {
        this.errorSampling = errorSampling;
    }

    /**
     * Sets all four rates in one call, with no range checks, in the order Java crash, native
     * crash, ANR, error.
     */
    @Deprecated
    public void setSampling(int javaCrashSampling, int nativeCrashSampling, int anrSampling, int errorSampling) {
        this.javaCrashSampling = javaCrashSampling;
        this.nativeCrashSampling = nativeCrashSampling;
        this.anrSampling = anrSampling;
        this.errorSampling = errorSampling;
    }

    public int getJavaCrashSampling() {
        return javaCrashSampling;
    }


    public int getNativeCrashSampling() {
        return nativeCrashSampling;
    }

    public int getAnrSampling() {
        return anrSampling;
    }

    public int getErrorSampling() {
        return errorSampling;
    }

    public int getFpsSamplingPermille() {
        return fpsSamplingPermille;
    }

    public int getHangSamplingPermille() {
        return hangSamplingPermille;
    }

    public OptionConfig setFpsSamplingPermille(int fpsSamplingPermille) {
        // Clamped to 0..1000: 1500 becomes 1000 and -5 becomes 0.
        this.fpsSamplingPermille = Math.max(0, Math.min(1000, fpsSamplingPermille));
        return this;
    }

    public OptionConfig setHangSamplingPermille(int hangSamplingPermille) {
        // Same clamp as FPS; 1000 or more later samples every bucket.
        this.hangSamplingPermille = Math.max(0, Math.min(1000, hangSamplingPermille));
        return this;
    }

    public long getJankThresholdMs() {
        return jankThresholdMs;
    }

    public long getJankStackStartDelayMs() {
        return jankStackStartDelayMs;
    }

    public long getJankStackSampleIntervalMs() {
        return jankStackSampleIntervalMs;
    }

    public int getJankMaxSampleCount() {
        return jankMaxSampleCount;
    }

    public int getJankSampling() {
        return jankSampling;
    }

    public int getLogcatMaxLines() {
        return logcatMaxLines;
    }

    /**
     * Stored without checks, and no builder exposes it.
     */
    public OptionConfig setLogcatMaxLines(int logcatMaxLines) {
        this.logcatMaxLines = logcatMaxLines;
        return this;
    }

    public int getLogcatMaxSize() {
        return logcatMaxSize;
    }

    @Deprecated
    public OptionConfig setLongLagThresholdMs(long longLagThresholdMs) {
        // Zero or negative thresholds become 1.
        this.longLagThresholdMs = Math.max(1L, longLagThresholdMs);
        return this;
    }

    @Deprecated
    public OptionConfig setLongLagMinReportDurationMs(long longLagMinReportDurationMs) {
        this.longLagMinReportDurationMs = Math.max(1L, longLagMinReportDurationMs);
        return this;
    }

    public long getLongLagThresholdMs() {
        return longLagThresholdMs;
    }

    public long getLongLagMinReportDurationMs() {
        return longLagMinReportDurationMs;
    }

    public Printer getMainLooperPrinterDelegate() {
        return mainLooperPrinterDelegate;
    }

    @Deprecated
    public OptionConfig setMainLooperPrinterDelegate(Printer mainLooperPrinterDelegate) {
        this.mainLooperPrinterDelegate = mainLooperPrinterDelegate;
        return this;
    }

    public boolean isMainLooperPrinterObserved() {
        return mainLooperPrinterObserved;
    }

    public boolean isMainLooperPrinterConflict() {
        return mainLooperPrinterConflict;
    }

    /**
     * Stores both flags in one call, for isMainLooperPrinterObserved and
     * isMainLooperPrinterConflict to report.
     */
    public void setMainLooperPrinterRuntimeState(boolean observed, boolean conflict) {
        this.mainLooperPrinterObserved = observed;
        this.mainLooperPrinterConflict = conflict;
    }

    public String getSDKVersion() {
        return "1.2.9";
    }

    @Deprecated
    public OptionConfig setEnableJavaCrash(boolean enableJavaCrash) {
        isEnableJavaCrash = enableJavaCrash;
        return this;
    }

    @Deprecated
    public OptionConfig setEnableNativeCrash(boolean enableNativeCrash) {
        isEnableNativeCrash = enableNativeCrash;
        return this;
    }

    @Deprecated
    public OptionConfig setEnableAnr(boolean enableAnr) {
        isEnableAnr = enableAnr;
        return this;
    }

    @Deprecated
    public OptionConfig setBigImageReport(boolean bigImageReport) {
        isBigImageReport = bigImageReport;
        return this;
    }

    @Deprecated
    public OptionConfig setBigImageThreshold(float bigImageThreshold) {
        // NaN fails every comparison, so it is tested explicitly, and positive infinity would pass
        // the < 1.5f test. For example, 1.2f, NaN and +Infinity all store 1.5f, while 2.0f is
        // kept.
        if (Float.isNaN(bigImageThreshold) || Float.isInfinite(bigImageThreshold) || bigImageThreshold < 1.5f) {
            this.bigImageThreshold = 1.5f;
        } else {
            this.bigImageThreshold = bigImageThreshold;
        }
        return this;
    }

    @Deprecated
    public OptionConfig setBigImageSampling(int bigImageSampling) {
        this.bigImageSampling = bigImageSampling;
        return this;
    }

    @Deprecated
    public OptionConfig setBigImageMinAllocationBytes(long bigImageMinAllocationBytes) {
        // Negative values become 0, so the stored minimum is never below zero.
        this.bigImageMinAllocationBytes = Math.max(0L, bigImageMinAllocationBytes);
        return this;
    }

    @Deprecated
    public OptionConfig setBigImagePreviewReport(boolean bigImagePreviewReport) {
        this.bigImagePreviewReport = bigImagePreviewReport;
        return this;
    }

    @Deprecated
    public OptionConfig setBigImagePreviewSampling(int bigImagePreviewSampling) {
        this.bigImagePreviewSampling = bigImagePreviewSampling;
        return this;
    }

    @Deprecated
    public OptionConfig setBigImagePreviewOnlyWhenUntraceable(boolean bigImagePreviewOnlyWhenUntraceable) {
        this.bigImagePreviewOnlyWhenUntraceable = bigImagePreviewOnlyWhenUntraceable;
        return this;
    }

    @Deprecated
    public void setLogcatMaxSize(int logcatMaxSize) {
        this.logcatMaxSize = logcatMaxSize;
    }

    public int getEventLogMaxSize() {
        return eventLogMaxSize;
    }

    @Deprecated
    public void setEventLogMaxSize(int eventLogMaxSize) {
        this.eventLogMaxSize = eventLogMaxSize;
    }

    @Deprecated
    public OptionConfig setJankSampling(int sampling) {
        // Clamped to 0..100 because isJankMonitorSampled treats it as a percentage: 150 becomes
        // 100, which scales to 1000 and samples every bucket.
        jankSampling = Math.max(0, Math.min(100, sampling));
        return this;
    }

    @Deprecated
    public OptionConfig setJankThresholdMs(long thresholdMs) {
        jankThresholdMs = Math.max(1L, thresholdMs);
        return this;
    }

    @Deprecated
    public OptionConfig setJankStackStartDelayMs(long stackStartDelayMs) {
        // Negative delays become 0.
        jankStackStartDelayMs = Math.max(0L, stackStartDelayMs);
        return this;
    }

    @Deprecated
    public OptionConfig setJankStackSampleIntervalMs(long stackSampleIntervalMs) {
        // Floor of 5 ms: a request of 2 stores 5.
        jankStackSampleIntervalMs = Math.max(5L, stackSampleIntervalMs);
        return this;
    }

    @Deprecated
    public OptionConfig setJankMaxSampleCount(int maxSampleCount) {
        // Floor of 10: a request of 3 stores 10.
        jankMaxSampleCount = Math.max(10, maxSampleCount);
        return this;
    }

    @Deprecated
    public OptionConfig setJankForegroundOnly(boolean jankForegroundOnly) {
        this.jankForegroundOnly = jankForegroundOnly;
        return this;
    }

    public boolean isJankForegroundOnly() {
        return jankForegroundOnly;
    }

    /**
     * Not deprecated, and the jank builder's setEnable lands here; false makes all three sampled
     * checks return false.
     */
    public OptionConfig setPerformanceMonitorEnabled(boolean performanceMonitorEnabled) {
        this.performanceMonitorEnabled = performanceMonitorEnabled;
        return this;
    }

    public boolean isPerformanceMonitorEnabled() {
        return performanceMonitorEnabled;
    }

    @Deprecated
    public OptionConfig setHangThresholdMs(long hangThresholdMs) {
        // Floor of 100 ms: a request of 50 stores 100.
        this.hangThresholdMs = Math.max(100L, hangThresholdMs);
        return this;
    }

    public long getHangThresholdMs() {
        return hangThresholdMs;
    }

    @Deprecated
    public OptionConfig setFluencyReportWindowMs(long fluencyReportWindowMs) {
        // Floor of 10000 ms: a request of 5000 stores 10000.
        this.fluencyReportWindowMs = Math.max(10000L, fluencyReportWindowMs);
        return this;
    }

    public long getFluencyReportWindowMs() {
        return fluencyReportWindowMs;
    }

    @Deprecated
    public OptionConfig setFpsIdleGapMs(long fpsIdleGapMs) {
        // Floor of 100 ms.
        this.fpsIdleGapMs = Math.max(100L, fpsIdleGapMs);
        return this;
    }

    public long getFpsIdleGapMs() {
        return fpsIdleGapMs;
    }

    /**
     * synchronized so concurrent first calls create only one SamplingRates; later calls see it
     * non-null and keep the existing instance.
     */
    public synchronized void initializePerformanceSampling() {
        if (performanceDeviceSampling == null) {
            performanceDeviceSampling = new SamplingRates(UUID.randomUUID().toString());
        }
    }

    public boolean isJankMonitorSampled() {
        // Reads the volatile field once, so the null check and the bucket read use the same
        // instance.
        SamplingRates samplingRates = performanceDeviceSampling;
        if (!isPerformanceMonitorEnabled() || samplingRates == null) {
            return false;
        }
        // jankSampling is a percentage; scale it to permille
        int denominatorOneHundredSampling = jankSampling * 10;
        // The bucket is compared below, and only values from 0 up to one less than the scaled rate
        // pass.
        int bucket = samplingRates.jank;
        // Worked example: jankSampling 5 gives 50, so bucket 49 passes and bucket 50 fails. A rate
        // of 100 gives 1000, which passes whatever the bucket, and 0 rejects every bucket.
        return denominatorOneHundredSampling >= 1000
                || denominatorOneHundredSampling > 0 && bucket >= 0 && bucket < denominatorOneHundredSampling;
    }

    public boolean isFpsMonitorSampled() {
        // Same single read of the volatile field as the jank check.
        SamplingRates samplingRates = performanceDeviceSampling;
        if (!isPerformanceMonitorEnabled() || samplingRates == null) {
            return false;
        }
        // Already a permille, so no scaling is needed.
        int permille = fpsSamplingPermille;
        int bucket = samplingRates.fps;
        // With the default 1 only bucket 0 passes, while 1000 passes even a negative bucket.
        return permille >= 1000 || permille > 0 && bucket >= 0 && bucket < permille;
    }

    public boolean isHangMonitorSampled() {
        // Same single read of the volatile field as the other checks.
        SamplingRates samplingRates = performanceDeviceSampling;
        if (!isPerformanceMonitorEnabled() || samplingRates == null) {
            return false;
        }
        int permille = hangSamplingPermille;
        int bucket = samplingRates.hang;
        // Same rule as FPS: for example, permille 250 admits buckets 0..249 and rejects 250.
        return permille >= 1000 || permille > 0 && bucket >= 0 && bucket < permille;
    }
}
