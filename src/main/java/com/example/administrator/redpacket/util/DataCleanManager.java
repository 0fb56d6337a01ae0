/*
 * Sums or empties the internal and external cache folders by walking them recursively. A null or
 * missing folder counts as 0 bytes and is skipped.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and removal of the app's cache folders (internal and external). */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) return size + "B";
        // For example, 1536 bytes gives "1.50KB". Locale.CHINA keeps the decimal point as a dot.
        if (size < 1024 * 1024) return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
        return String.format(Locale.CHINA, "%.2fMB", size / 1048576f);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long size = 0;
        File[] files = f.listFiles();
        // listFiles returns null on an I/O error, which adds nothing to the total.
        if (files != null) for (File c : files) size += sizeOf(c);
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File c : files) {
            deleteContents(c);
            // Children are deleted first so each folder is empty before its own delete. The cache
            // roots themselves are kept.
            c.delete();
        }
    }
}
