/*
 * Starts log recording by handing the context to LogRecordManager with a null argument.
 */
package app.apm;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

public class LogRecorder implements LogRecordProvider {

    @Override
    public void startRecord(Context context) {
        logrecord.LogRecordManager.getInstance(context).startRecord(null);
    }
}
