/*
 * Routes the age-eligibility alert and the under-age limit level to the EligibleAgeProvider from
 * ServiceLocator. Each has a fallback for when no provider is registered.
 */
package app.bridge;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.common.route.eligibleage.EligibleAgeProvider;
import com.common.route.eligibleage.OnEligibleDismissListener;

import locator.ServiceLocator;

public class EligibleAgeHelper {

    public static void showEligibleAgeAlert(Activity activity) {
        // Delegates with a null listener, so no dismissal callback is made.
        showEligibleAgeAlert(activity, null);
    }

    public static void showEligibleAgeAlert(Activity activity, @Nullable OnEligibleDismissListener onEligibleDismissListener) {
        EligibleAgeProvider eligibleAgeProvider = ServiceLocator.getInstance().getService(EligibleAgeProvider.class);
        // With no provider the listener is called at once, so a caller waiting on dismissal
        // continues as if the alert had been shown and closed.
        if (eligibleAgeProvider == null) {
            if (null != onEligibleDismissListener) {
                onEligibleDismissListener.onEligibleDismiss();
            }
        } else {
            eligibleAgeProvider.showEligibleAgeAlert(activity, onEligibleDismissListener);
        }
    }

    /**
     * 获取未成年限制等级
     *
     * @return 没有可用的实现时返回 0
     */
    public static int getUnderAgeLimitLevel() {
        EligibleAgeProvider eligibleAgeProvider = ServiceLocator.getInstance().getService(EligibleAgeProvider.class);
        if (eligibleAgeProvider == null) return 0;
        return eligibleAgeProvider.getUnderAgeLimitLevelStatic();
    }

}
