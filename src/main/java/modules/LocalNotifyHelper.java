/*
 * Schedules and cancels delayed local notifications through AlarmManager broadcasts to
 * LocalNotifyReceiver, and keeps the set of ids still pending in private preferences. Each id maps
 * to a broadcast PendingIntent whose request code is the id's hash. Scheduling the same id again
 * therefore replaces the earlier alarm, and clearing an id rebuilds a matching PendingIntent to
 * cancel it. showDelayNotify adds the id to the stored set, while onShown and clearLocalNotify
 * remove it. The in-app message methods only pass an on/off state to InAppMessageBridge.
 */
package modules;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import app.iam.InAppMessageBridge;

/**
 * Local push: the game asks for a notification after a delay, given as a JSON object
 * {"id": "...", "title": "...", "content": "...", "delay": seconds}. An alarm fires
 * LocalNotifyReceiver, which shows it. A notification with the id of a pending one replaces it.
 * The ids still pending are kept, so that clearing with no id cancels every one of them.
 */
public class LocalNotifyHelper {

    private static final String TAG = "LocalNotifyHelper";
    private static final String PREFS = "local_notify";
    private static final String KEY_IDS = "ids";

    public static void showDelayNotify(String json) {
        Context context = UserAppHelper.getAppContext();
        // A missing context or empty input is ignored; malformed JSON is logged by the catch
        // below.
        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject notify = new JSONObject(json);
            String id = notify.optString("id");
            // The id is required: it names the alarm, the shown notification and the stored entry.
            if (TextUtils.isEmpty(id)) {
                LogUtil.e(TAG, "showDelayNotify: no id in " + json);
                return;
            }
            // The delay is in seconds, and a negative one counts as 0: {"delay": 90} fires 90,000
            // ms from now, and a missing delay fires at once.
            long at = System.currentTimeMillis() + Math.max(0, notify.optLong("delay", 0)) * 1000L;
            Intent intent = new Intent(context, LocalNotifyReceiver.class)
                    .putExtra(LocalNotifyReceiver.EXTRA_ID, id)
                    .putExtra(LocalNotifyReceiver.EXTRA_TITLE, notify.optString("title"))
                    .putExtra(LocalNotifyReceiver.EXTRA_CONTENT, notify.optString("content"));
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. set() may be delivered late on
            // newer Android, so the time is a lower bound.
            alarms.set(AlarmManager.RTC_WAKEUP, at, pendingIntent(context, id, intent));
            Set<String> ids = pendingIds(context);
            ids.add(id);
            // The id is stored only after the alarm is set, so a failure above leaves the set
            // unchanged.
            prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
        } catch (Exception e) {
            LogUtil.e(TAG, "showDelayNotify error: " + e.getMessage());
        }
    }

    /** Cancels the notification with this id (pending or shown); a null or empty id cancels all. */
    public static void clearLocalNotify(String id) {
        Context context = UserAppHelper.getAppContext();
        if (context == null) {
            return;
        }
        Set<String> ids = pendingIds(context);
        Set<String> cancel = new HashSet<>();
        if (TextUtils.isEmpty(id)) {
            // With no id, every stored pending id is cancelled.
            cancel.addAll(ids);
        } else {
            cancel.add(id);
        }
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String one : cancel) {
            // The cancel intent carries no extras but still matches, because PendingIntent
            // matching ignores extras and compares the component and the request code.
            alarms.cancel(pendingIntent(context, one, new Intent(context, LocalNotifyReceiver.class)));
            // Removes a shown notification posted under tag TAG with the id's hash as its number.
            notifications.cancel(TAG, one.hashCode());
            // An id that was never stored is still cancelled; removing it from the set changes
            // nothing.
            ids.remove(one);
        }
        if (TextUtils.isEmpty(id)) {
            // Clearing all also removes every other notification of the app, whatever its tag.
            notifications.cancelAll();
        }
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    /** In-app messages may show again. */
    public static void scheduleInAppMessage() {
        InAppMessageBridge.setInAppMsgOpenState(true);
    }

    /** Stops the in-app messages from showing. */
    public static void cancelInAppMessage() {
        InAppMessageBridge.setInAppMsgOpenState(false);
    }

    /**
     * Drops the id once its notification is out, so a later clear-all no longer includes it.
     */
    static void onShown(Context context, String id) {
        Set<String> ids = pendingIds(context);
        ids.remove(id);
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    private static PendingIntent pendingIntent(Context context, String id, Intent intent) {
        // The same id always gives the same request code, so FLAG_UPDATE_CURRENT updates one
        // PendingIntent with the newest extras.
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> pendingIds(Context context) {
        // Returns a copy, because the set that getStringSet returns must not be changed in place;
        // callers change the copy and write it back.
        return new HashSet<>(prefs(context).getStringSet(KEY_IDS, new HashSet<>()));
    }
}
