/*
 * Static entry points that forward each call to the UattConfigManager singleton, giving code
 * outside this package access to the package-private manager, which is created on the first call.
 */
package app.ellevel;

import java.util.Map;

public class UattFacade
{
    public static void ensureConfig()
    {
        UattConfigManager.getInstance().ensureConfig();
    }

    public static void registerCallback(UattCallback callback)
    {
        UattConfigManager.getInstance().registerCallback(callback);
    }

    public static String getUattConfig()
    {
        return UattConfigManager.getInstance().getUattConfig();
    }

    public static Map<String, String> getConfigMap()
    {
        return UattConfigManager.getInstance().getConfigMap();
    }

    public static void setSupportUatt(boolean supportUatt)
    {
        UattConfigManager.getInstance().setSupportUatt(supportUatt);
    }
}
