/*
 * Decides mainland China by comparing the default locale's country with "CN", ignoring case. It
 * reads no network or SIM data.
 */
package com.common.common.utils;

import java.util.Locale;

/** Where the device is: mainland China or elsewhere, by the device's locale country. */
public class RegionUtil {

    public static boolean isInChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
