/*
 * Keeps one process-wide registry that maps an interface class to an ordered list of
 * implementation objects. register appends to the list for a type, first dropping any earlier
 * object of the same concrete class, so each class appears at most once and the list keeps
 * registration order. Lookups cast from that list. Every method that touches the map synchronizes
 * on the single instance, and getProviders returns a fresh list, so callers never see the shared
 * list change under them.
 */
package locator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one registry of provider implementations: each interface maps to the implementations
 * registered for it at start (UserApp.registerServices). getService/getProvider give the first one,
 * getProviders all of them; a missing provider gives null or an empty list, and callers then do nothing.
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    /**
     * LinkedHashMap keeps types in the order they were first registered. register always adds
     * after removing, so a list stored here is never empty.
     */
    private final Map<Class<?>, List<Object>> providers = new LinkedHashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    /** The same registry, under the name that some callers use. */
    public static ServiceLocator getContainer() {
        return instance;
    }

    public synchronized <T> void register(Class<T> type, T impl) {
        if (type == null || impl == null) {
            return;
        }
        List<Object> list = providers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            providers.put(type, list);
        }
        // one instance per implementation class: registering it again (a new app start) replaces it
        list.removeIf(o -> o.getClass() == impl.getClass());
        list.add(impl);
    }

    public synchronized <T> void unregister(Class<T> type) {
        providers.remove(type);
    }

    public synchronized <T> T getService(Class<T> type) {
        List<Object> list = providers.get(type);
        // The first entry wins. After register(A), register(B) the result is A, but registering a
        // new A afterwards moves it behind B, so the result becomes B.
        return list == null || list.isEmpty() ? null : type.cast(list.get(0));
    }

    public <T> T getProvider(Class<T> type) {
        return getService(type);
    }

    public <T> T get(Class<T> type) {
        return getService(type);
    }

    /**
     * Copies the entries into a new list, so the caller may change it freely; an unknown type
     * gives the immutable empty list instead.
     */
    public synchronized <T> List<T> getProviders(Class<T> type) {
        List<Object> list = providers.get(type);
        if (list == null) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>();
        for (Object o : list) {
            result.add(type.cast(o));
        }
        return result;
    }
}
