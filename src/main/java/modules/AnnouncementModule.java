/*
 * Shows a one-time dialog for the announcement held in the online config, identified by its id.
 * The first in-game scene switches the module on, subscribes it to config updates and checks once;
 * every later config update checks again. A check parses the config value, compares its id with
 * the last id stored in private preferences, stores the new id and posts the dialog to the
 * activity's UI thread.
 */
package modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.route.announcement.AnnouncementProvider;

import org.json.JSONObject;

import config.AppConfigFacade;

/**
 * Announcements to the players, published in the online parameter "Announcement" as
 * {"id": "...", "title": "...", "content": "..."}. Once the game shows its first scene, an
 * announcement not shown before (by id) appears in a window, and so does a new one that later
 * online parameters bring while the game runs.
 */
public class AnnouncementModule implements AnnouncementProvider {

    private static final String PREFS = "announcement";
    private static final String KEY_SHOWN = "shown_id";

    /**
     * Set once, so the config listener is added only on the first scene.
     */
    private volatile boolean inGame;

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        if (!inGame) {
            inGame = true;
            AppConfigFacade.addConfigSuccessListener(this::onConfigChanged);
            showIfNew(context);
        }
    }

    @Override
    public void onConfigChanged() {
        if (inGame) {
            // When the helper's context is not a live Activity, nothing is shown and the id is not
            // stored, so the announcement can still show at a later check.
            showIfNew(UserAppHelper.getInstance().getContext());
        }
    }

    private static void showIfNew(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Activity activity = (Activity) context;
        JSONObject announcement;
        try {
            announcement = new JSONObject(AppConfigFacade.getConfigValue("Announcement"));
        } catch (Exception none) {
            return;
        }
        final String id = announcement.optString("id");
        android.content.SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the last shown id is kept: after "a" then "b", an announcement with id "a" would
        // show again.
        if (TextUtils.isEmpty(id) || id.equals(prefs.getString(KEY_SHOWN, null))) {
            return;
        }
        // The id is stored before the dialog is posted, so it counts as shown even if the dialog
        // never appears.
        prefs.edit().putString(KEY_SHOWN, id).apply();
        final String title = announcement.optString("title");
        final String content = announcement.optString("content");
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, null).show());
    }
}
