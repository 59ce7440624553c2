/*
 * Singleton that forwards store-jump reports to StatisticHelper.trackEvent under the event name
 * EVENT_STORE_JUMP, with the platform passed through.
 */
package bridge;

import android.content.Context;

import app.install.StatisticHelper;

import java.util.HashMap;

/**
 * Reports that an ad sent the user to an app store, as the statistics event "store_jump" with the
 * jump's details, to the given statistics platform.
 */
public class StoreJumpReporter {

    public static final String EVENT_STORE_JUMP = "store_jump";

    private static final StoreJumpReporter INSTANCE = new StoreJumpReporter();

    public static StoreJumpReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, int platform, HashMap<String, Object> params) {
        // Passes a fresh copy of params, or an empty map when params is null, so the tracker never
        // receives or changes the caller's map.
        StatisticHelper.trackEvent(EVENT_STORE_JUMP, params == null ? new HashMap<>() : new HashMap<>(params), platform);
    }
}
