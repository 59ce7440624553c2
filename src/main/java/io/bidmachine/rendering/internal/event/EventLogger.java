/*
 * Declares a string-keyed logging contract with three groups of calls. The first records
 * measurements: progress, duration, plain values, numbers, counters, codes, IAB results and
 * free-form string records. The second is start, stop, pause and resume, each with a no-key
 * overload and extra start/stop variants. The third covers side calls: attaching a
 * SystemComponent, showing a privacy sheet, and tracking an event against a URL list.
 * Implementations decide storage and delivery, since the interface fixes no call order.
 */
package io.bidmachine.rendering.internal.event;

import io.bidmachine.iab.utils.IabData;
import io.bidmachine.rendering.model.EventType;
import io.bidmachine.rendering.model.PrivacySheetParams;
import io.bidmachine.util.SystemComponent;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface EventLogger {

    void logProgress(String key, long spent, long total, float progress);

    void logDuration(String key, long millis);

    void logResult(String key, IabData iabData);

    void logValue(String key, Integer value);

    void showPrivacySheet(PrivacySheetParams sheetParams);

    void attachComponent(SystemComponent component);

    void record(String key, String value);

    void start();

    void start(String key);

    void start(String key, String startEvent);

    void start(String key, boolean stopEvent);

    void stop();

    void stop(String key);

    void stop(String key, String stopEvent);

    void pause();

    void pause(String key);

    void resume();

    void resume(String key);

    /**
     * urls and onSuccess are a raw List and a raw Function1, so their element and argument types
     * go unchecked at compile time.
     */
    void trackEvent(
            String key,
            EventType eventType,
            String method,
            List urls,
            String message,
            Function1 onSuccess
    );

    void logNumber(String key, Integer value);

    void logCounter(String key, Integer count);

    void logCode(String key, Integer code);
}
