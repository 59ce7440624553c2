/*
 * Maps a boolean to a double through one shared instance: true gives 1.0, false gives 0.0.
 */
package io.bidmachine.rendering.internal.detector.brokencreative;

public final class BooleanConverter {

    public static final BooleanConverter INSTANCE = new BooleanConverter();

    private BooleanConverter() {}

    public final double toDouble(boolean value) {
        return value ? 1.0 : 0.0;
    }
}
