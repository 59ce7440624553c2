/*
 * Builds a two-element list from the given objects through ImmutableLists.
 */
package app.util;

import java.util.List;

import app.listutil.ImmutableLists;

public final class ListUtils
{
    public static List listOf(Object object, Object object1)
    {
        return ImmutableLists.of(new Object[]{object, object1});
    }

}
