/*
 * Keeps a set of event ids registered by the ad layer; StatisticHelper calls matches() to route an
 * event and getEventName() to get its reported name.
 */
package adshow;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The statistics events that belong to the ad layer alone: StatisticHelper hands a matching event
 * only to the ads manager and not to the statistics platforms. The ad layer names its events with
 * register().
 */
public final class AdShowListener {

    /**
     * A copy-on-write set lets registration and lookups run on different threads without locking;
     * registering an id twice keeps a single entry.
     */
    private static final Set<String> AD_EVENTS = new CopyOnWriteArraySet<String>();

    private AdShowListener() {
    }

    public static void register(String eventId) {
        if (eventId != null) {
            AD_EVENTS.add(eventId);
        }
    }

    public static boolean matches(String eventId, HashMap<String, Object> properties) {
        // Only the id decides the match; the properties map is not read.
        return eventId != null && AD_EVENTS.contains(eventId);
    }

    /** The name the statistics platforms receive for the event. */
    public static String getEventName(String eventId, HashMap<String, Object> properties) {
        return eventId;
    }
}
