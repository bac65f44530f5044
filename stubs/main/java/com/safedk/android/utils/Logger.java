package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger (the SDK is not part of this build): writes the line to the log.
 */
public final class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
