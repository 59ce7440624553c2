/*
 * Finds the current activity through ActManager and opens a document chooser through
 * PhotoPicker.ResultRequest. When the result comes back, the chosen item is copied with
 * PhotoPicker.copyToFile under its own display name. The copy's path goes to
 * GameCallbacks.onFileSelected. mimeType turns the format into the chooser's type filter.
 */
package selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.common.common.act.v2.ActManager;
import com.common.game.GameCallbacks;

import photo.PhotoPicker;

/**
 * Lets the user choose a file of the given format ("zip", "png" or a MIME type such as
 * "image/*") on the current game activity. The file is copied into the app's files ("selector"
 * folder) and its path goes back to the game; a cancelled choice sends nothing.
 */
public class FileSelector {

    public static void open(String format) {
        // Without a current activity there is nothing to start the chooser from, so the call does
        // nothing.
        if (ActManager.getInstance().getCurrentAct() == null) {
            return;
        }
        final Activity act = ActManager.getInstance().getCurrentAct().getAct();
        if (act == null) {
            return;
        }
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choice to items that can be opened
        // as a stream, which copyToFile needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType(format));
        PhotoPicker.ResultRequest.start(act, intent, new PhotoPicker.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    return;
                }
                // Choosing two files with the same name puts both copies at the same path, and the
                // second overwrites the first.
                String path = PhotoPicker.copyToFile(act, data.getData(), "selector", displayName(act, data.getData()));
                if (path != null) {
                    // A failed copy gives a null path, and then the game is not told anything.
                    GameCallbacks.onFileSelected(path);
                }
            }
        });
    }

    static String mimeType(String format) {
        if (format == null || format.isEmpty()) {
            return "*/*";
        }
        if (format.contains("/")) {
            return format;
        }
        // A leading dot is removed, because MimeTypeMap expects the extension without it.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format.startsWith(".") ? format.substring(1) : format);
        return type == null ? "*/*" : type;
    }

    private static String displayName(Activity act, Uri uri) {
        try (Cursor c = act.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                // getName keeps only the last part of the name, so "a/b.zip" becomes "b.zip" and
                // the copy stays inside the folder.
                return new java.io.File(c.getString(0)).getName();
            }
        } catch (Exception ignored) {
            // no name from the provider: a made-up one below
        }
        String last = uri.getLastPathSegment();
        // When there is no last path segment either, a name is made from the current time in
        // milliseconds.
        return last != null ? new java.io.File(last).getName() : "file_" + System.currentTimeMillis();
    }
}
