package app.listutil;

import java.util.List;

/**
 * Builds a compact immutable list with exactly four non-null elements.
 */
public final class FourItemList {

    /**
     * Any null argument throws NullPointerException; the result is unmodifiable.
     */
    public static <T> List<T> of(T first, T second, T third, T fourth) {
        return ImmutableLists.of(first, second, third, fourth);
    }
}
