/*
 * Turns a broadcast carrying an id, title and text into a shown notification. On API 26 and later
 * it first makes sure the channel exists. It then builds the notification with the app's icon and
 * a launch intent, posts it under a fixed tag and the id's hash, and finally tells
 * LocalNotifyHelper that the id was shown.
 */
package modules;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wellaria.animals.monster.master.mashup.R;

/** Shows a local notification when its alarm fires; a tap opens the app. */
public class LocalNotifyReceiver extends BroadcastReceiver {

    /**
     * Intent extra keys read by onReceive; without EXTRA_ID nothing is shown, while the title and
     * text are passed on as found.
     */
    static final String EXTRA_ID = "notify_id";
    static final String EXTRA_TITLE = "notify_title";
    static final String EXTRA_CONTENT = "notify_content";
    static final String CHANNEL = "local_notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(EXTRA_ID);
        if (id == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26; creating one with an existing id does not add a
            // second channel, so this can run on every broadcast.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.local_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Falls back to the system's default app icon when the application info carries icon 0.
        builder                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true);
        if (open != null) {
            // The id's hash as request code gives each id its own PendingIntent; a mutability flag
            // such as FLAG_IMMUTABLE is required when targeting API 31 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, id.hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The tag plus the id's hash identify the notification, so a second broadcast with the
        // same id replaces the shown one instead of adding another.
        manager.notify("LocalNotifyHelper", id.hashCode(), builder.build());
        LocalNotifyHelper.onShown(context, id);
    }
}
