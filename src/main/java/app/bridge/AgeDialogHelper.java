/*
 * Looks up the AgeProvider in the ServiceLocator on every call and forwards to it.
 */
package app.bridge;

import android.app.Activity;

import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import locator.ServiceLocator;

/** The age dialog through the registered AgeProvider; without one the callback hears at once that no age was chosen. */
public class AgeDialogHelper {

    public static void showAge(Activity act, String entrance, ShowAgeCallBack callBack) {
        AgeProvider provider = ServiceLocator.getInstance().getService(AgeProvider.class);
        if (provider == null) {
            // Here the callback runs synchronously on the calling thread, with false meaning no
            // choice was made.
            callBack.ageFinish(entrance, false);
            return;
        }
        provider.showAge(act, entrance, callBack);
    }

    /** The age the user chose ("1": 13 or older, "2": under 13), or "" when none was chosen. */
    public static String getAgeValue() {
        AgeProvider provider = ServiceLocator.getInstance().getService(AgeProvider.class);
        // The empty string also covers a missing provider, so callers cannot tell that case apart
        // from no choice.
        return provider == null ? "" : provider.getAgeValue();
    }
}
