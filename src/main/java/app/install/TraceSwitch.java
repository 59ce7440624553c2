/*
 * Ties event tracing to LogUtil's debug flag, checked anew on every call.
 */
package app.install;

import com.common.common.utils.LogUtil;

/**
 * Whether the statistics SDK traces each event it records: on in debug builds.
 */
public class TraceSwitch {
    public static boolean isOn() {
        return LogUtil.isDebug();
    }
}
