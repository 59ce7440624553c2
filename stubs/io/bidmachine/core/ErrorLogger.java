// Stand-in for the BidMachine SDK's core error logger (an outside ad SDK, not rebuilt): writes to
// the Android log.
package io.bidmachine.core;

import android.util.Log;

public class ErrorLogger {
    public static void log(Throwable throwable) {
        Log.w("BidMachine", throwable);
    }
}
