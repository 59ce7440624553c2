/*
 * Forwards two announcement events to the AnnouncementProvider, which is looked up from
 * ServiceLocator on every call. Each method does nothing when no provider is registered, so
 * callers need no null check of their own.
 */
package app.bridge;

import android.content.Context;

import com.common.route.announcement.AnnouncementProvider;

import locator.ServiceLocator;

public class AnnouncementHelper {

    public static void notifyConfigChanged() {
        AnnouncementProvider provider = ServiceLocator.getInstance().getService(AnnouncementProvider.class);
        if (provider != null) {
            provider.onConfigChanged();
        }
    }

    public static void notifyInGameFirstSceneLoadEnd(Context context) {
        AnnouncementProvider provider = ServiceLocator.getInstance().getService(AnnouncementProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }
}
