/*
 * Single-method predicate that tests a raw List of event types.
 */
package io.bidmachine.rendering.internal.event;

import java.util.List;

public interface EventFilter {

    boolean matches(List eventTypes);
}
