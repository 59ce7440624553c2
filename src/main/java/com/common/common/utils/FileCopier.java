/*
 * Each call runs the copy on a new background thread. copy inserts an image entry into the media
 * store, streams the file into it and reports success, and the result is then posted to the main
 * looper for the callback. The lazily created instance keeps no state, so concurrent calls share
 * nothing.
 */
package com.common.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file of the game into the device's photo album (DCIM/&lt;package&gt;) through the media
 * store, off the main thread; the result (1 copied, 0 failed) comes back on the main thread.
 */
public class FileCopier {

    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = 0;

    public interface CopyCallback {
        void onCopyResult(int result);
    }

    private static volatile FileCopier instance;

    private FileCopier() {
    }

    public static FileCopier getInstance() {
        if (instance == null) {
            synchronized (FileCopier.class) {
                if (instance == null) {
                    instance = new FileCopier();
                }
            }
        }
        return instance;
    }

    public void copyToDcim(final Context context, final String filePath, final CopyCallback callback) {
        // Only the application context goes to the thread, so an Activity passed in is not held
        // while the copy runs.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = copy(app, filePath) ? RESULT_OK : RESULT_FAIL;
                LogUtil.i("COM-FileCopier", "copy " + filePath + " result " + result);
                // With a null callback, the result is only logged.
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCopyResult(result);
                        }
                    });
                }
            }
        }, "FileCopier").start();
    }

    private static boolean copy(Context context, String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        File source = new File(filePath);
        // A missing path or a directory fails before anything is inserted into the media store.
        if (!source.isFile()) {
            return false;
        }
        String name = source.getName();
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        // The extension is lowercased before lookup, so "shot.JPG" gives image/jpeg, and a name
        // with no known extension is stored as image/png.
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime == null ? "image/png" : mime);
        // The entry always goes into the Images collection, in DCIM under a folder named after the
        // package.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + context.getPackageName());
        ContentResolver resolver = context.getContentResolver();
        Uri target;
        try {
            // The insert can throw or return null; either way nothing was created, so false is
            // returned without cleanup.
            target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return false;
        }
        if (target == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(target)) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop, and the try closes both
            // streams.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Once the entry exists, any exception while opening or writing deletes it, so a
            // partial image is not left in the album.
            resolver.delete(target, null, null);
            return false;
        }
    }
}
