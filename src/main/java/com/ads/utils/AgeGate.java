/*
 * Wraps the age dialog and the age-related online settings. It reads the stored age choice,
 * decides whether an age value may be returned, and shows the dialog at most once per process.
 * After the user makes a choice, ad privacy states are refreshed before the caller is notified.
 */
package com.ads.utils;

import android.app.Activity;
import android.content.Context;

import app.bridge.AgeDialogHelper;
import com.renralin.core.AdsManager;
import com.common.common.BaseActHelper;
import com.common.common.utils.CommonUtils;
import com.common.route.age.ShowAgeCallBack;

public class AgeGate {

    private static final String AGE_SHOW_CONFIG = "age_control";
    private static final String INIT_MAX_CONFIG = "init_max_config";
    /**
     * Age choice codes; AGE_BELOW_13 is the value that marks an age-restricted user.
     */
    public static final String AGE_ABOVE_13 = "1";
    public static final String AGE_BELOW_13 = "2";
    public static final String CLOSE_POP = "3";
    public static final String NO_CHOICE = "4";

    private static final String ONLINE_PARAM_KEY = "child_directed_return";
    private static final String CANNOT_RETURN_AGE = "1";

    private static volatile boolean sIsShow = false;

    public static boolean isAgeRestrictedUser() {
        return AGE_BELOW_13.equals(getAgeValue());
    }

    public static String getAgeValue() {
        return AgeDialogHelper.getAgeValue();
    }

    /**
     * Returns the init_max_config integer only when age_control is set to "1" or "2"; any other
     * age_control value gives 0.
     */
    public static int getMaxInitConfig() {
        String showConfig = BaseActHelper.getOnlineConfigParams(AGE_SHOW_CONFIG);
        if (AGE_ABOVE_13.equals(showConfig) || AGE_BELOW_13.equals(showConfig)) {
            String initMaxString = BaseActHelper.getOnlineConfigParams(INIT_MAX_CONFIG);
            return CommonUtils.getInt(initMaxString, 0);
        }
        return 0;
    }

    /**
     * True unless the launch online param child_directed_return is exactly "1", so a missing value
     * still allows returning the age.
     */
    public static boolean canReturnAge() {
        return !CANNOT_RETURN_AGE.equals(OnlineParams.getOnlineParamsFormLaunch(ONLINE_PARAM_KEY));
    }

    public static void showAgeDialog(Context context, final ShowFinishCallback callback) {
        // Ads test mode, a non-Activity context or an earlier call ends at once with false.
        // sIsShow is set here and never reset in this class, so only the first qualifying call
        // shows the dialog.
        if (VideoConfig.getInstance().isOpenAdsTest || !(context instanceof Activity) || sIsShow) {
            callback.showFinish(false);
            return;
        }
        sIsShow = true;
        AgeDialogHelper.showAge((Activity) context, AGE_ABOVE_13, new ShowAgeCallBack() {
            @Override
            public void ageFinish(String type, Boolean isSelect) {
                // Privacy states are updated only for a real selection, and before the callback
                // runs, so the callback sees the new state.
                if (isSelect) {
                    AdsManager.getInstance().updatePrivacyStates();
                }
                callback.showFinish(isSelect);
            }
        });
    }

    public interface ShowFinishCallback {
        void showFinish(Boolean isShow);
    }
}
