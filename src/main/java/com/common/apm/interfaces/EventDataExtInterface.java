package com.common.apm.interfaces;

import android.util.ArrayMap;

import androidx.annotation.Keep;

/**
 * Extra fields that the app adds to every APM event.
 */
@Keep
public interface EventDataExtInterface {
    ArrayMap<String, Object> dataExt();
}
