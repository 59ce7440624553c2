/*
 * Computes a CRC32 over a file's contents and sums the bytes in the internal and external cache
 * folders. Both methods report failure as 0 instead of throwing. So a 0 can mean an unreadable
 * file, a missing cache, or data that really is empty. The singleton holds no state.
 */
package com.common.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

/** Files on the app's storage: a file's checksum and the size of the app's cache. */
public class StorageUtil {

    private static volatile StorageUtil instance;

    private StorageUtil() {
    }

    public static StorageUtil getInstance() {
        if (instance == null) {
            synchronized (StorageUtil.class) {
                if (instance == null) {
                    instance = new StorageUtil();
                }
            }
        }
        return instance;
    }

    /** CRC32 of the file's bytes (as an int); 0 when it cannot be read. */
    public int computeFileHash(Context context, File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            // Reads in 8 KB blocks until read signals the end of the file.
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        } catch (Exception e) {
            return 0;
        }
        // CRC32 gives an unsigned 32-bit value in a long, and the cast keeps the low 32 bits.
        // Values above 2^31-1 therefore come out negative; for example, 0xFFFFFFFF becomes -1.
        return (int) crc.getValue();
    }

    /** Bytes held in the app's cache folders (internal and external). */
    public long getCacheSize(Context context) {
        if (context == null) {
            return 0L;
        }
        // getExternalCacheDir can be null when external storage is not available, and sizeOf
        // counts null as 0.
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        // listFiles returns null for a folder it cannot list, and such a folder adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
