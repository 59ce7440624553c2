/*
 * Callback for fetched config, as JSON text and parsed map; both default no-op.
 */
package app.ellevel;

import java.util.Map;

public interface UattCallback
{
    default void result(String config)
    {
    }

    default void resultMap(Map<String, String> configMap)
    {
    }
}
