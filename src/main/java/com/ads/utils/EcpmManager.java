/*
 * saveEcpmValue folds each positive price into a stored average and count per ad type.
 * setUpdateTimeCount and resetEcpmUpdateTimesAndReportNewEvent mark the window in which updates
 * are counted. A reset reports the count, with the current interstitial and video averages, when
 * any update happened; it then zeroes the count and starts counting again.
 */
package com.ads.utils;

import com.common.common.utils.CacheCleaner;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * The user's ad value: the running average price of the shown ads per ad type (1 interstitial, 4
 * video, ...), kept in preferences and sent with each ad config request. The number of updates
 * since the last request is reported when a request starts.
 */
public class EcpmManager {

    private static final String KEY_ECPM = "ads_ecpm_value_";
    private static final String KEY_ECPM_NUM = "ads_ecpm_num_";

    private static final EcpmManager instance = new EcpmManager();

    private int updateTimes;
    private boolean isUpdateTimeCount;

    public static EcpmManager getInstance() {
        return instance;
    }

    public synchronized void saveEcpmValue(int adzType, double price) {
        // Zero and negative prices are ignored and leave both the average and the count unchanged.
        if (price <= 0) {
            return;
        }
        int num = SharedPreferencesUtil.getInt(KEY_ECPM_NUM + adzType, 0);
        double ecpm = getSpEcpmValue(adzType);
        // Incremental mean: an average of 2.0 over 3 shows and a new price of 4.0 give
        // (2.0*3+4.0)/4 = 2.5, with the count now 4.
        double average = (ecpm * num + price) / (num + 1);
        // The double is stored as a string, and getSpEcpmValue parses it back.
        SharedPreferencesUtil.setString(KEY_ECPM + adzType, String.valueOf(average));
        SharedPreferencesUtil.setInt(KEY_ECPM_NUM + adzType, num + 1);
        if (isUpdateTimeCount) {
            updateTimes++;
        }
    }

    public double getSpEcpmValue(int adzType) {
        try {
            // A missing value reads as "0"; an unparsable stored value also gives 0.
            return Double.parseDouble(SharedPreferencesUtil.getString(KEY_ECPM + adzType, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Counting starts with the first config request; false means a request is due at once. */
    public synchronized void setUpdateTimeCount(boolean isUpdateTimeCount) {
        this.isUpdateTimeCount = isUpdateTimeCount;
    }

    public synchronized void resetEcpmUpdateTimesAndReportNewEvent() {
        if (updateTimes > 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("times", updateTimes);
            params.put("inter_ecpm", getSpEcpmValue(1));
            params.put("video_ecpm", getSpEcpmValue(4));
            CacheCleaner.reportEvent("ads_ecpm_update", params, 1, 4);
        }
        updateTimes = 0;
        // Counting is switched on after every reset, even when nothing was reported.
        isUpdateTimeCount = true;
    }
}
