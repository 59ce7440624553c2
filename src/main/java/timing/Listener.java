/*
 * Single-method callback, so a lambda can serve as a listener.
 */
package timing;

/**
 * Hears the live-time ticks of livetime.LiveTimeHelper: the time of the tick and the user day.
 */
public interface Listener {
    void onTimeReached(Long currentTime, int day);
}
