/*
 * Thin wrapper over android.util.Log. String.valueOf turns a null message into the text "null", so
 * Log never receives null. The one-argument info logs under the shared tag.
 */
package com.veltanix.android.selamat.util;

import android.util.Log;

/**
 * Logging under the app's tag levels: debug and info.
 */
public final class AppLogger {
    private static final String TAG = "Selamat";

    private AppLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String message) {
        info(TAG, message);
    }
}
