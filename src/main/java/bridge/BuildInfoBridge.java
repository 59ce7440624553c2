/*
 * Joins the device brand, model and Android release into one comma-separated string.
 */
package bridge;

import android.os.Build;

/** A one-line description of the device build. */
public class BuildInfoBridge {

    public static String getDeviceInfo() {
        return Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
    }
}
