package com.common.apm.ability;

import com.common.apm.option.OptionConfig;

import util.Logger2;

/**
 * Java side of the native crash and ANR capture. The capture itself lives in libApmCrash.so;
 * without that library (as on a build that does not ship it) init reports it unavailable and
 * nothing more happens. onJavaCrash tells the native side that a Java crash is being reported,
 * so the signal that follows it is not reported a second time.
 */
public final class NativeReportAbility {
    private static final NativeReportAbility INSTANCE = new NativeReportAbility();

    private volatile boolean available;
    /** Read by the native handler (through JNI) before it reports a signal. */
    private volatile boolean javaCrashReported;

    public static NativeReportAbility getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OptionConfig config) {
        if (available || !(config.isEnableNativeCrash() || config.isEnableAnr())) {
            return;
        }
        try {
            System.loadLibrary("ApmCrash");
            available = true;
            Logger2.log("NativeReportAbility", "native capture loaded", 4);
        } catch (Throwable t) {
            Logger2.log("NativeReportAbility", "native crash/anr capture unavailable: " + t.getMessage(), 4);
        }
    }

    public void onJavaCrash() {
        javaCrashReported = true;
    }
}
