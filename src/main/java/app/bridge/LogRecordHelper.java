/*
 * Starts log recording through the registered LogRecordProvider with the given Context, or does
 * nothing when none is registered.
 */
package app.bridge;

import android.content.Context;

import locator.ServiceLocator;

import com.common.route.log.LogRecordProvider;

public class LogRecordHelper {

    public static void startRecord(Context context) {
        LogRecordProvider recordProvider = ServiceLocator.getInstance().getProvider(LogRecordProvider.class);
        if (recordProvider != null) {
            recordProvider.startRecord(context);
        }

    }
}
