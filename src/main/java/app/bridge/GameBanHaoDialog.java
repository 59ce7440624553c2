/*
 * Shows a one-button alert with the licence details read from string resources.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * The game's licence-number (ban-hao) information: copyright owner, publisher, approval number
 * and publication number, from the app's strings.
 */
public class GameBanHaoDialog {

    public static void show(Context context) {
        // Only a live Activity can host the dialog; otherwise nothing is shown and the caller is
        // not told.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // There is no thread switch here, so the caller must be on the UI thread.
        new AlertDialog.Builder(context)
                .setTitle(text(context, "banhao_title"))
                .setMessage(text(context, "banhao_content"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
