package app.listutil;

import java.util.List;

/**
 * Builds a compact immutable list with exactly one non-null element.
 */
public final class SingleItemList {

    /**
     * A null item throws NullPointerException; the result is unmodifiable.
     */
    public static <T> List<T> of(T item) {
        return ImmutableLists.of(item);
    }
}
