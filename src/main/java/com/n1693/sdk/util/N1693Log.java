/*
 * Thin wrappers over android.util.Log with a fixed tag; String.valueOf turns a null message into
 * "null".
 */
package com.n1693.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class N1693Log {

    private static final String TAG = "N1693SDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
