/*
 * A callback type through which a notch-size query returns its result.
 */
package com.common.common.utils;

/** Answer of {@link NotchScreenDetector#getNotchSize}: the notch height in pixels (0 when there is none). */
public interface NotchCallback {
    void onComplete(int notchHeight);
}
