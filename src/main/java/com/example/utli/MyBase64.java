/*
 * Quality 100 keeps the most detail but gives the largest string. JPEG has no alpha, so
 * transparent pixels lose their transparency.
 */
package com.example.utli;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class MyBase64 {

    /**
     * 图片转 base64（JPEG，不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
