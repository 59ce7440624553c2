/*
 * Draws the home-screen widget from a text stored in private preferences and answers the route's
 * questions about pinning. setExternWidgetInfoStatic saves the text and redraws every placed
 * widget through notifyWidget. The system's onUpdate redraws from the same stored text, so both
 * paths show the same content. render parses the text as JSON when it can, fills the title and
 * content views, and makes a tap on the title open the app's launch activity.
 */
package modules;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.wellaria.animals.monster.master.mashup.R;

import org.json.JSONObject;

/**
 * The app's desktop widget over Android's AppWidgetManager, and the app's AppWidgetProvider route.
 * It shows the info the game last set: a JSON object {"title": "...", "content": "..."}, or plain
 * text as the content. A tap opens the game. The widget is offered while the launcher can pin it
 * and none is on the home screen yet.
 */
public class GameWidgetProvider extends android.appwidget.AppWidgetProvider
        implements com.common.route.appwidget.AppWidgetProvider {

    private static final String PREFS = "extern_widget";
    private static final String KEY_INFO = "info";

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        render(context, manager, appWidgetIds);
    }

    @Override
    public void notifyWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Finds every placed instance of this widget; when there is none, render does nothing.
        render(context, manager, manager.getAppWidgetIds(new ComponentName(context, GameWidgetProvider.class)));
    }

    @Override
    public void setExternWidgetInfoStatic(Context context, String value) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // redraw right after already reads the new text.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_INFO, value).apply();
        notifyWidget(context);
    }

    @Override
    public boolean isShowExternWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Offered only until one widget is placed; after that the answer is false.
        return isSupportQuickAdd(context)
                && manager.getAppWidgetIds(new ComponentName(context, GameWidgetProvider.class)).length == 0;
    }

    @Override
    public boolean isSupportQuickAdd(Context context) {
        // Pinning arrived with API 26 (Android 8.0); older systems never support the quick add.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
    }

    private static void render(Context context, AppWidgetManager manager, int[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        // Empty before the game sets anything. That is not JSON, so the widget shows the app name
        // over empty content.
        String info = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_INFO, "");
        String title = context.getString(R.string.app_name);
        String content = info;
        try {
            JSONObject json = new JSONObject(info);
            // For JSON, a missing title keeps the app name and a missing content gives an empty
            // string: {"content":"5 new"} shows the app name over "5 new".
            title = json.optString("title", title);
            content = json.optString("content");
        } catch (Exception notJson) {
            // plain text: the content as it is
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.game_widget);
        views.setTextViewText(R.id.widget_title, title);
        views.setTextViewText(R.id.widget_content, content);
        // null when the package has no launcher activity; the widget then has no tap action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            // Only the title view is tappable. Request code 0 with FLAG_UPDATE_CURRENT makes all
            // instances share one PendingIntent.
            views.setOnClickPendingIntent(R.id.widget_title, PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Every placed instance gets the same views.
        manager.updateAppWidget(ids, views);
    }
}
