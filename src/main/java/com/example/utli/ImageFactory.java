/*
 * Decodes the file at a path into a full-size Bitmap; BitmapFactory returns null if it cannot
 * decode the file.
 */
package com.example.utli;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageFactory {

    /**
     * 从文件路径读取图片
     */
    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
