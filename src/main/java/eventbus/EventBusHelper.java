/*
 * Singleton wrapper with no state: every method forwards to EventBus.getDefault(), so all users
 * share one bus. greenrobot throws when the same subscriber registers twice, which isRegistered
 * lets a caller check first, and a subscriber should be unregistered when it is done.
 */
package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: greenrobot's default bus. The ad player posts its events on it and the
 * ad objects subscribe to them there.
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
