/*
 * Copies the given elements one by one into a new list and returns it wrapped as a read-only view.
 */
package app.listutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builds an immutable list, rejecting null elements.
 */
public final class ImmutableLists {

    public static <T> List<T> of(T... elements) {
        List<T> result = new ArrayList<>(elements.length);
        for (T element : elements) {
            // The first null element throws a NullPointerException, so no list is returned.
            result.add(Objects.requireNonNull(element));
        }
        return Collections.unmodifiableList(result);
    }
}
