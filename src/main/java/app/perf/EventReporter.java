/*
 * Hands each performance event to the report interface taken from the config at construction. With
 * no interface, events are dropped. Any Throwable from the callback is logged and swallowed, so
 * reporting never fails the caller.
 */
package app.perf;

import util.Logger2;

import android.content.Context;

import com.common.apm.bean.ApmLogEvent;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

public final class EventReporter {

    public final OptionConfig config;
    public final Context context;
    public final EventDataReportInterface reportInterface;

    public EventReporter(OptionConfig config) {
        this.config = config;
        this.context = config.getContext();
        this.reportInterface = config.getDataReportInterface();
    }

    public final void report(ApmLogEvent apmLogEvent) {
        if (reportInterface == null) {
            return;
        }
        try {
            // The second argument is always false here.
            reportInterface.eventDataReport(apmLogEvent, false);
        } catch (Throwable t) {
            Logger2.log("PerformanceReporter", "performance event callback failed: " + t.getMessage(), 6);
        }
    }
}
