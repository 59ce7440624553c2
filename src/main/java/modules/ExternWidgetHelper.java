/*
 * Static entry points for the desktop widget that look up the AppWidgetProvider in the
 * ServiceLocator on every call and forward to it. The lookup is not cached, so a provider
 * registered or replaced later is picked up. With no provider registered, both checks answer false
 * and setExternWidgetInfo does nothing.
 */
package modules;

import android.content.Context;

import com.common.route.appwidget.AppWidgetProvider;

import locator.ServiceLocator;

/**
 * The desktop widget, through the registered AppWidgetProvider: whether to offer it, whether the
 * launcher can add it in one step, and the info the game wants it to show. Without a provider it is
 * neither offered nor supported, and the info is dropped.
 */
public class ExternWidgetHelper {

    private static AppWidgetProvider provider() {
        // getService gives the first provider registered for the interface, or null.
        return ServiceLocator.getInstance().getService(AppWidgetProvider.class);
    }

    public static boolean isShowExternWidget(Context context) {
        AppWidgetProvider provider = provider();
        return provider != null && provider.isShowExternWidget(context);
    }

    public static boolean isSupportQuickAdd(Context context) {
        AppWidgetProvider provider = provider();
        return provider != null && provider.isSupportQuickAdd(context);
    }

    public static void setExternWidgetInfo(Context context, String info) {
        AppWidgetProvider provider = provider();
        if (provider != null) {
            provider.setExternWidgetInfoStatic(context, info);
        }
    }
}
