/*
 * Static wrappers over android.util.Log using one fixed tag. Each converts the message with
 * String.valueOf, so a null message logs as "null".
 */
package com.example.utli;

import android.util.Log;

/**
 * The app's log calls, all under one tag.
 */
public class LOG {
    private static final String TAG = "jizhenshi";

    public static void I(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void D(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void D(String msg, Throwable t) {
        Log.d(TAG, String.valueOf(msg), t);
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void W(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
