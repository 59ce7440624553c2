/*
 * Returns the app's version name from AppVersionUtils, using the application context held by
 * UserAppEnv.
 */
package bridge;

import com.common.UserAppEnv;
import com.common.common.utils.AppVersionUtils;

/** The running app's version name. */
public class VersionBridge {

    public static String getVersionName() {
        return AppVersionUtils.getInstance().getVersionName(UserAppEnv.getAppMain());
    }
}
