/*
 * Reads and sets brightness as a 0-100 percentage. It converts to and from the window's 0.0-1.0
 * override and the system setting's 0-255 scale.
 */
package com.common.common.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/** The activity window's brightness as a percentage (0-100). */
public class ScreenUtil {

    /** The window's own brightness, else the system setting; 50 when neither can be read. */
    public static int getScreenBrightness(Activity activity) {
        if (activity == null) {
            return 50;
        }
        float window = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window has no override and follows the system, so the system
        // setting is read instead. An override of 0.4 gives 40.
        if (window >= 0) {
            return Math.round(window * 100);
        }
        try {
            int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // Scales 0-255 to a percentage. For example, 128 gives round(50.2) = 50.
            return Math.round(system * 100f / 255f);
        } catch (Settings.SettingNotFoundException e) {
            return 50;
        }
    }

    /** Sets the window's brightness (values are kept within 0-100). */
    public static void setBrightness(Activity activity, int percent) {
        if (activity == null) {
            return;
        }
        // Clamps first, so 150 sets full brightness (1.0) and -5 sets 0.0.
        int p = Math.max(0, Math.min(100, percent));
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.screenBrightness = p / 100f;
        activity.getWindow().setAttributes(attrs);
    }
}
