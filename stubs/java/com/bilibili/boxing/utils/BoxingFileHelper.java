// Stand-in for Boxing's BoxingFileHelper: the picker's cache folder (the app's external cache, else its internal cache), or null when it cannot be made.
package com.bilibili.boxing.utils;

import android.content.Context;

import java.io.File;

public class BoxingFileHelper {

    public static String getCacheDir(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null)
            root = context.getCacheDir();
        File dir = new File(root, "boxing");
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }
}
