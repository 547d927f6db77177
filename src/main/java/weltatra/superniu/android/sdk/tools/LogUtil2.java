/*
 * Thin wrappers around android.util.Log that print only while NiuSuperData's log switch is on. The
 * switch is read on every call, so turning it on or off takes effect at once.
 */
package weltatra.superniu.android.sdk.tools;

import android.util.Log;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;

/**
 * Logs while NiuSuperData's log switch is on.
 */
public class LogUtil2 {
    private static boolean on() {
        return NiuSuperData.getInstance().isShowLog();
    }

    public static void verbose(String tag, String msg) {
        if (on()) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (on()) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (on()) Log.i(tag, msg);
    }

    /**
     * Logs at the same level as info.
     */
    public static void log(String tag, String msg) {
        if (on()) Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (on()) Log.e(tag, msg);
    }
}
