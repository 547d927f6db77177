package com.weltatra.android.sdk.internal;

import android.util.Log;

import com.weltatra.android.sdk.data.SdkManager;

/**
 * Logs only while logging is on. It is checked on every call, so a change applies at
 * once.
 */
public class SdkLogger {
    public static void debug(String tag, String content) {
        if (SdkManager.getInstance().isLogEnabled()) {
            Log.d(tag, content);
        }
    }

    public static void error(String tag, String content) {
        if (SdkManager.getInstance().isLogEnabled()) {
            Log.e(tag, content);
        }
    }

    public static void info(String tag, String info) {
        if (SdkManager.getInstance().isLogEnabled()) {
            Log.i(tag, info);
        }
    }

    public static void warn(String tag, String content) {
        if (SdkManager.getInstance().isLogEnabled()) {
            Log.w(tag, content);
        }
    }
}
