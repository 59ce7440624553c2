/*
 * Reads the rated age through PrefsHelper and shows it in an alert built on the UI thread, telling
 * the OnEligibleDismissListener when the alert closes or is skipped.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.common.common.PrefsHelper;
import com.common.route.eligibleage.EligibleAgeProvider;
import com.common.route.eligibleage.OnEligibleDismissListener;

/**
 * The app's eligible-age alert (registered as the EligibleAgeProvider at start): the age the game
 * is rated for comes from the app's settings (meta-data UnderAgeLimitLevel, 0 when unrated), and
 * the alert shows the "shilingtishi" text with that age.
 */
public class EligibleAgeDialogProvider implements EligibleAgeProvider {

    @Override
    public int getUnderAgeLimitLevelStatic() {
        return PrefsHelper.getInt("UnderAgeLimitLevel", 0);
    }

    /** An unrated game, or no activity to show it on, closes the alert at once. */
    @Override
    public void showEligibleAgeAlert(Activity activity, OnEligibleDismissListener listener) {
        int level = getUnderAgeLimitLevelStatic();
        // In these cases the listener hears at once, on the calling thread; a null listener is
        // allowed throughout.
        if (level <= 0 || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onEligibleDismiss();
            }
            return;
        }
        // Every "_age_" in the text becomes the level, so a level of 12 shows as 12 in the
        // message; the text is read before the post to the UI thread.
        String message = text(activity, "shilingtishi").replace("_age_", String.valueOf(level));
        // Posted with runOnUiThread, so callers on any thread may ask for the alert.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(text(activity, "eligible_age_title"))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onEligibleDismiss();
                    }
                })
                .show());
    }

    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
