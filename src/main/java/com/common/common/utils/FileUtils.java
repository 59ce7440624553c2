/*
 * Builds shareable Uris for files and forwards the channel name lookup.
 */
package com.common.common.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtils {

    /**
     * A content Uri for sharing the file through the app's FileProvider (authority
     * "&lt;package&gt;.fileprovider"); a file Uri when the app declares no such provider.
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            // Any failure, such as a file outside the provider's configured paths, falls back to a
            // plain file Uri.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    /** The channel's name (see {@link ChannelUtil#getChannelName()}). */
    public static String getChannelName(Context context) {
        // The context is not used.
        return ChannelUtil.getInstance().getChannelName();
    }
}
