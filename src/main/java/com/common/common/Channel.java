/*
 * Holds the channel names as plain string constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.common.common;

/** Channel names as they stand in the UMENG_CHANNEL meta-data. */
public final class Channel {

    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
    public static final String OPPO = "oppo";

    private Channel() {
    }
}
