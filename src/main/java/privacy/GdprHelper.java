/*
 * Answers every question through the UmpHelper instance; this class keeps no state. getStateCode
 * asks about location first, then about consent.
 */
package privacy;

import android.app.Activity;
import android.content.Context;

import com.common.common.UserApp;
import com.common.route.privacy.NewGDPRDelegate;

import app.gdpr.UmpHelper;

/**
 * The game's GDPR questions and dialogs, answered by the UMP consent flow in UmpHelper.
 */
public class GdprHelper {

    /**
     * 0 outside the EU, 1 in the EU with consent, 2 in the EU without consent.
     */
    public static int getStateCode(Activity activity) {
        UmpHelper ump = UmpHelper.getInstance();
        // A user outside the EU gives 0, and consent is not checked.
        if (!ump.isEurLocation(activity)) {
            return 0;
        }
        // Within the EU, a user with consent gives 1 and one without gives 2.
        return ump.hasUserConsent(activity) ? 1 : 2;
    }

    /**
     * Shows the privacy options form; the delegate gets the request type back.
     */
    public static void showGdprDialog(Context context, int requestType, String scene, NewGDPRDelegate delegate) {
        UmpHelper.getInstance().showPrivacyOptions(context, requestType, scene, delegate);
    }

    public static boolean isInEeaOrUnknown() {
        // These two take no activity and use the current application from UserApp.curApp instead.
        return UmpHelper.getInstance().isEurLocation(UserApp.curApp());
    }

    public static boolean isSatisfiedEngagement() {
        return UmpHelper.getInstance().hasUserConsent(UserApp.curApp());
    }
}
