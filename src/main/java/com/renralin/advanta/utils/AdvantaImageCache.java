/*
 * Holds up to six decoded bitmaps in memory, keyed by image file name, and decodes missing ones
 * from the Advanta directory on a background task. getAsync answers on the caller's thread when
 * the bitmap is cached. Otherwise decodeIntoCache runs in a BackgroundTask, and its result, which
 * may be null, is posted to the main looper. preload runs the same decode without a callback. The
 * shared map is only read or changed inside the synchronized get, put and dumpCacheInfo, so
 * decodes on worker threads reach it only through those calls.
 */
package com.renralin.advanta.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AdvantaImageCache {

    /**
     * Once a put makes the map larger than this, the least recently used entry is dropped.
     */
    private static final int MAX_COUNT = 6;

    /**
     * Access order is true, so each get moves its entry to the tail, and removeEldestEntry runs
     * after every put. With A to F put in order and A then read, putting G evicts B, not A.
     */
    private static final LinkedHashMap<String, Bitmap> CACHE =
            new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    return size() > MAX_COUNT;
                }
            };

    /**
     * Bound to the main looper, so decode results reach callbacks on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface BitmapCallback {
        /**
         * fromCache is true only for the synchronous hit in getAsync; after a background decode it
         * is false, and bitmap is null when the file was missing or undecodable.
         */
        void onBitmap(Bitmap bitmap, boolean fromCache);
    }

    /**
     * Synchronized because a put from a decode thread during this iteration would throw
     * ConcurrentModificationException; entries are listed eldest first.
     */
    public static synchronized String dumpCacheInfo() {
        StringBuilder totalBuilder = new StringBuilder();
        long totalBytes = 0L;
        int index = 0;

        for (Map.Entry<String, Bitmap> entry : CACHE.entrySet()) {
            Bitmap b = entry.getValue();
            index++;

            totalBuilder.append("  ").append(index).append(". ").append(entry.getKey());
            // Recycled bitmaps are listed but add nothing to the byte total.
            if (b == null || b.isRecycled()) {
                totalBuilder.append(b == null ? " [null]" : " [recycled]").append("\n");
                continue;
            }

            long byteCount = b.getAllocationByteCount();
            totalBytes += byteCount;
            totalBuilder.append(" ")
                    .append(b.getWidth()).append("x").append(b.getHeight())
                    .append(" ").append(b.getConfig())
                    .append(" ").append(formatSize(byteCount))
                    .append("\n");
        }

        return "AdvantaImageCache " + CACHE.size() + "/" + MAX_COUNT
                + " 张，像素共 " + formatSize(totalBytes)
                + "（8.0+ 位于 native 堆，Java 堆仅壳对象）\n"
                + totalBuilder;
    }

    /**
     * 1,048,576 bytes and above print in MB with two decimals, for example 2,097,152 gives
     * "2.00MB"; smaller values print in KB, so 512 gives "0.5KB". Locale.US keeps the decimal
     * point a dot.
     */
    private static String formatSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fKB", bytes / 1024f);
    }

    /**
     * Synchronized even for reads, because in an access-ordered map a get reorders the entries.
     */
    public static synchronized Bitmap get(String imageName) {
        if (TextUtils.isEmpty(imageName)) return null;
        return CACHE.get(imageName);
    }

    /**
     * Replaces any bitmap already under this name, and may evict the eldest entry.
     */
    public static synchronized void put(String imageName, Bitmap bitmap) {
        if (TextUtils.isEmpty(imageName) || bitmap == null) return;
        CACHE.put(imageName, bitmap);
    }

    public static void getAsync(String imageName, BitmapCallback callback) {
        Bitmap cached = get(imageName);
        if (cached != null) {
            callback.onBitmap(cached, true);
            return;
        }
        WorkManagerHelper.submit(new BackgroundTask("ad-advanta-imgdecode") {
            @Override
            protected void execute() {
                final Bitmap bitmap = decodeIntoCache(imageName);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmap(bitmap, false);
                    }
                });
            }
        });
    }

    public static void preload(String imageName) {
        if (TextUtils.isEmpty(imageName) || get(imageName) != null) return;
        // The decoded bitmap lands in the cache through put; nothing is reported back.
        WorkManagerHelper.submit(new BackgroundTask("ad-advanta-imgdecode") {
            @Override
            protected void execute() {
                decodeIntoCache(imageName);
            }
        });
    }

    /**
     * Checks the cache again because another task may have decoded the same name after this one
     * was submitted.
     */
    private static Bitmap decodeIntoCache(String imageName) {
        Bitmap cached = get(imageName);
        if (cached != null) return cached;

        File dir = AdvantaUtil.getAdvantaDir();
        if (dir == null || TextUtils.isEmpty(imageName)) return null;

        File file = new File(dir, imageName);
        if (!file.exists()) return null;

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel and keeps no alpha: a 1080x1920 image takes 4,147,200
            // bytes ("3.96MB" in dumpCacheInfo), half of ARGB_8888.
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            LogUtils.logE(" AdvantaImageCache decode error " + e.getMessage());
        }

        // a file that cannot be decoded is removed
        if (bitmap != null) {
            put(imageName, bitmap);
        } else if (file.exists()) {
            file.delete();
        }
        return bitmap;
    }
}
