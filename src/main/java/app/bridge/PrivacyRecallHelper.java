/*
 * Checks PolicyNavigator for a China channel with granted consent, and offers a confirmation
 * dialog that revokes the consent and finishes the activity.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.common.common.UserAppHelper;

import policy.PolicyNavigator;

/**
 * Privacy recall: where the user confirmed the privacy policy (a Chinese store's channel), the
 * consent can be withdrawn again. Withdrawing closes the game; the next start asks again.
 */
public class PrivacyRecallHelper {

    /** True when there is a consent to withdraw. */
    public static boolean showPrivacyRecall() {
        return PolicyNavigator.isChinaChannel() && PolicyNavigator.isGranted();
    }

    /** Asks the user to confirm the withdrawal. */
    public static void openPrivacyRecallAct() {
        Context context = UserAppHelper.getInstance().getContext();
        // The same check guards the dialog, so a call with no consent, or with no live current
        // Activity, does nothing.
        if (!showPrivacyRecall() || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Activity activity = (Activity) context;
        // Posted to the UI thread, so callers on any thread may open the dialog.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(text(activity, "privacy_recall_title"))
                .setMessage(text(activity, "privacy_recall_message"))
                .setPositiveButton(text(activity, "privacy_recall_confirm"), (dialog, which) -> {
                    // The consent is revoked before the activity finishes, so it is already gone
                    // when the game closes; cancel leaves it as it was.
                    PolicyNavigator.revoke();
                    activity.finish();
                })
                .setNegativeButton(text(activity, "cancel"), null)
                .show());
    }

    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
