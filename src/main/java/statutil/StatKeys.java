/*
 * Key-name constants for statistics payloads; event batches and user-info uploads use the same
 * user-id key.
 */
package statutil;

/**
 * Keys of the statistics payloads.
 */
public final class StatKeys {
    /** The user id of an event batch. */
    public static final String EVENT_USER_ID = "_uid";
    /** The user id of a user-info upload. */
    public static final String INFO_USER_ID = "_uid";

    private StatKeys() {
    }
}
