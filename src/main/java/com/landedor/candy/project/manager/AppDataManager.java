/*
 * Measures and empties the app's internal and external cache dirs by walking each tree recursively
 * with listFiles. The dirs themselves are kept.
 */
package com.landedor.candy.project.manager;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's internal and external cache dirs.
 */
public class AppDataManager {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Both caches together, e.g. "0.0KB", "1.2MB", "3.4GB".
     */
    public static String getTotalCacheSizeUnit(Context context) {
        // For 1,572,864 bytes: 1536.0 KB is not below 1024, so it becomes 1.5 MB and the result is
        // "1.5MB".
        double kb = (sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir())) / 1024.0;
        if (kb < 1024) return format(kb, "KB");
        double mb = kb / 1024;
        if (mb < 1024) return format(mb, "MB");
        return format(mb / 1024, "GB");
    }

    private static String format(double value, String unit) {
        // Locale.US keeps the decimal separator a '.' whatever the device locale.
        return String.format(Locale.US, "%.1f", value) + unit;
    }

    private static long sizeOf(File file) {
        // getExternalCacheDir can return null when external storage is unavailable, and that
        // counts as 0.
        if (file == null) return 0;
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so a file contributes its own length.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete fails on a directory that is not
            // empty.
            deleteContents(child);
            child.delete();
        }
    }
}
