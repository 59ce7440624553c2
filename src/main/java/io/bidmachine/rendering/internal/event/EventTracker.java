/*
 * Event delivery contract: dispatch sends an EventType with an AdContext, and track adds a method
 * string, raw URL list and raw success callback.
 */
package io.bidmachine.rendering.internal.event;

import io.bidmachine.rendering.model.AdContext;
import io.bidmachine.rendering.model.EventType;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface EventTracker {

    /**
     * args is varargs, so a call with no extras passes an empty array.
     */
    void dispatch(EventType eventType, AdContext adContext, Object... args);

    void track(
            AdContext adContext,
            EventType eventType,
            String method,
            List urls,
            Function1 onSuccess
    );
}
