/*
 * Logs under the single tag "HeSDK"; d and i go to logcat only.
 */
package com.misarel.hei.android.utils;

import android.util.Log;

import com.misarel.hei.android.crash.ErrorLogHelper;

public class HeLog {

    private static final String TAG = "HeSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Error lines also go into ErrorLogHelper's cache, which logService writes to the report folder.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
        ErrorLogHelper.getInstance().add(msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The tag argument becomes a prefix of the message, not the logcat tag; the cached copy
        // also holds the full stack trace text.
        Log.e(TAG, tag + msg, tr);
        ErrorLogHelper.getInstance().add(tag + msg + "\n" + Log.getStackTraceString(tr));
    }
}
