// Stand-in for the Maticoo SDK's logger (an outside ad SDK, renamed package; not rebuilt): writes
// to the Android log.
package com.vallania.sdk.base.common.logging;

import android.util.Log;

public class VallaniaLog {
    public enum AdLogEvent { CUSTOM }

    public static void log(AdLogEvent event, String message) {
        Log.d("VallaniaLog", event + " " + message);
    }
}
