/*
 * Looks the resource up in the app context from UserAppHelper. A missing context or an empty type
 * or name gives -1.
 */
package resources;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

/**
 * Looks up the id of one of the app's resources by type and name ("drawable", "ic_ad_close");
 * -1 when the app has no such resource.
 */
public class ResourceHelper {

    public static int getIdentifier(String type, String name) {
        Context context = UserAppHelper.getAppContext();
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return -1;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 when the resource is not found, and this method turns that 0
        // into -1.
        return id == 0 ? -1 : id;
    }
}
