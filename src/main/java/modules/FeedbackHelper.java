/*
 * Decides whether to offer feedback by asking the package manager for any activity in the email
 * category, and saves the game's feedback info to the "feedback" preferences.
 */
package modules;

import android.content.Context;
import android.content.Intent;

import com.common.common.UserAppHelper;

/**
 * Feedback goes out by mail (BaseActHelper.showFeedback opens the mail app), so the feedback entry
 * shows while a mail app is there. The game's info for the feedback is kept under "feedback_game_info".
 */
public class FeedbackHelper {

    private static final String PREFS = "feedback";
    private static final String KEY_GAME_INFO = "feedback_game_info";

    public static boolean isShowFeedback() {
        Context context = UserAppHelper.getAppContext();
        // Without an app context the entry is hidden, and setGameInfo drops the info.
        if (context == null) {
            return false;
        }
        Intent mail = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL);
        // True when at least one installed activity answers the email category.
        return !context.getPackageManager().queryIntentActivities(mail, 0).isEmpty();
    }

    public static void setGameInfo(String info) {
        Context context = UserAppHelper.getAppContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_GAME_INFO, info).apply();
        }
    }
}
