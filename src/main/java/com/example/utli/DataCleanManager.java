/*
 * Measures and empties the app's internal cache folder, plus its external one when external
 * storage is mounted. Sizes are a recursive sum of file lengths, formatted as a one-decimal unit
 * string. Clearing deletes the folders' contents depth-first.
 */
package com.example.utli;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal and, when mounted, external).
 */
public class DataCleanManager {

    /**
     * extra: bytes counted by the caller in other folders, added to the total.
     */
    public static String getTotalCacheSize(Context context, long extra) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + extra;
        // getExternalCacheDir can still return null here; getFolderSize counts null as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // Empties the folder; the folder itself stays.
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, and the folder is then left as it is.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory. Delete
                // failures are ignored.
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        // A plain file counts its length; directories themselves add 0 bytes.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                size += getFolderSize(item);
            }
        }
        return size;
    }

    // 0.0Byte, 12.5KB, 1.2MB, 3.0GB
    private static String getFormatSize(double size) {
        // Below 1024 the double prints unrounded; for example, 512 gives "512.0Byte".
        if (size < 1024) {
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = -1;
        // For example, 1,572,864 bytes divides twice to 1.5 with unit 1, giving "1.5MB". The unit
        // cap keeps 1024TB and above in TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // new BigDecimal(double) takes the exact binary value, and HALF_UP then rounds it to one
        // decimal.
        return new BigDecimal(size).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
