/*
 * Collects the existing files from the main path and the extra paths, picks one MIME type for
 * them, builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent, and opens it through a chooser from
 * the current context.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.FileUtils;
import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Shares through the system share sheet. type 0 is text, 2 an image; with files (the main path and
 * the extra paths that exist) they go along, several at once as a multiple share. The game hears
 * onShareResult(0) once the sheet is opened.
 */
public class ShareHelper {

    public static void share(int type, String title, String content, String path, String[] paths) {
        // A count of 0 puts no limit on the number of files.
        shareWithCount(type, title, content, path, paths, 0);
    }

    /** count > 0 shares at most that many of the files. */
    public static void shareWithCount(int type, String title, String content, String path, String[] paths, int count) {
        Context context = UserAppHelper.getInstance().getContext();
        if (context == null) {
            return;
        }
        ArrayList<Uri> files = new ArrayList<>();
        String mime = null;
        ArrayList<String> all = new ArrayList<>();
        // The main path goes first, so it is kept when count cuts the list short.
        all.add(path);
        if (paths != null) {
            for (String one : paths) {
                all.add(one);
            }
        }
        for (String one : all) {
            // Empty paths, missing files and directories are skipped, and once count files are
            // taken the rest are skipped too; count 2 with three existing files shares the first
            // two.
            if (TextUtils.isEmpty(one) || !new File(one).isFile() || (count > 0 && files.size() >= count)) {
                continue;
            }
            files.add(FileUtils.getUriForFile(context, new File(one)));
            String guess = type == 2 ? "image/*" : URLConnection.guessContentTypeFromName(one);
            mime = mime == null || mime.equals(guess) ? guess : "*/*";
        }
        Intent intent = new Intent(files.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (files.isEmpty()) {
            // With no files the share is plain text, carrying only the subject and the text.
            intent.setType("text/plain");
        } else {
            intent.setType(mime == null ? "*/*" : mime);
            if (files.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            }
            // Lets the receiving app read the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            // The game hears 0 as soon as the chooser opens, not when the user finishes; a failed
            // start is only logged, and the game hears nothing.
            GameCallbacks.onShareResult(0);
        } catch (Exception e) {
            LogUtil.e("ShareHelper", "share failed: " + e.getMessage());
        }
    }

    /** An invitation: its title and text through the share sheet. */
    public static void shareInvite(String title, String content) {
        // The empty path is skipped, so only the title and the text are sent.
        share(0, title, content, "", null);
    }
}
