/*
 * Stamps display events (upType 3) with the top activity's name under act_name; every other event
 * passes through unchanged.
 */
package com.ads.utils;

import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtils;

import java.util.HashMap;

/**
 * Notes, on each ads event, the activity that was on top (so a display report names the screen
 * the ad covered). Events are seen before they are filtered.
 */
public class ActivityManagerUtil {

    private static final ActivityManagerUtil instance = new ActivityManagerUtil();

    private volatile String lastShowActivity = "";

    public static ActivityManagerUtil getInstance() {
        return instance;
    }

    public void triggerReportAdsEvent(HashMap<String, Object> event) {
        // A null event is left alone, and so is any upType other than 3. A missing upType reads as
        // 0.
        if (event == null || CommonUtils.getInt(event.get("upType"), 0) != 3) {
            return;
        }
        String name = UserAppHelper.currentActivityName;
        // A null activity name becomes "", so the report always gets a string.
        lastShowActivity = name == null ? "" : name;
        event.put("act_name", lastShowActivity);
    }
}
