package app.perf;

import java.util.UUID;

/** Random id generated once per process. */
public abstract class SessionIds {
    /**
     * Set once when the class loads, so each new process gets a new id.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
}
