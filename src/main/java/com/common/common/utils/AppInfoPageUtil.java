/*
 * Reads one boolean build setting that chooses between the new and the old app-info page.
 */
package com.common.common.utils;

import com.common.common.PrefsHelper;

public class AppInfoPageUtil {

    /** Whether the game shows the new app-info page: setting "NewAppInfoPage" (old page when not set). */
    public static boolean isNewInfoPage() {
        return PrefsHelper.getBoolean("NewAppInfoPage", false);
    }
}
