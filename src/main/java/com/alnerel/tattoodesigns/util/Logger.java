/*
 * Thin static wrappers over android.util.Log at the error, info and debug levels.
 */
package com.alnerel.tattoodesigns.util;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under its tag.
 */
public class Logger {

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Always logs at error level under the fixed tag Exception, with the whole stack trace as the
     * message.
     */
    public static void logException(Throwable throwable) {
        Log.e("Exception", Log.getStackTraceString(throwable));
    }
}
