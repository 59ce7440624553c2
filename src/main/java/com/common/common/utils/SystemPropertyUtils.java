/*
 * Reads an integer Android system property by calling SystemProperties.getInt through reflection.
 * It returns the default on any error.
 */
package com.common.common.utils;

import java.lang.reflect.Method;

/** Reads Android system properties (android.os.SystemProperties); a missing or unreadable one gives the default. */
public class SystemPropertyUtils {

    public static int getInt(String key, int defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("getInt", String.class, int.class);
            // The method is static, so the target is null. The property call itself returns
            // defValue for a missing or unparsable value.
            return (Integer) get.invoke(null, key, defValue);
        } catch (Throwable e) {
            return defValue;
        }
    }
}
