/*
 * Looks up the name as a string resource in the app's own package. A null context gives "".
 */
package resource;

import android.content.Context;

/** The app's string resources looked up by name; "" for a name the app doesn't have. */
public class AppResourceHelper {

    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, so the lookup gives "" instead of
        // an exception.
        return id == 0 ? "" : context.getString(id);
    }
}
