package com.common.apm.interfaces;

import androidx.annotation.Keep;

/**
 * The app's log output for APM messages; level is an android.util.Log priority.
 */
@Keep
public interface ILogger {
    void log(String tag, String msg, int level);
}
