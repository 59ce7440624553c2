package app.listutil;

import java.util.List;

/**
 * Builds a compact immutable list with exactly six non-null elements.
 */
public final class SixItemList {

    /**
     * Any null argument throws NullPointerException; the result is unmodifiable.
     */
    public static <T> List<T> of(T first, T second, T third, T fourth, T fifth, T sixth) {
        return ImmutableLists.of(first, second, third, fourth, fifth, sixth);
    }
}
