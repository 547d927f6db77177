/*
 * Logs info and error messages only while NiuSuperData reports logging on. The check runs on every
 * call, so switching logging takes effect at once.
 */
package weltatra.superniu.android.niusdklib.helper;

import android.util.Log;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;

/**
 * Logs while NiuSuperData's log switch is on (WeltatraSuper.isDebug sets it).
 */
public class NiuSuperLogUtil {
    public static void i(String tag, String msg) {
        if (NiuSuperData.getInstance().isShowLog()) {
            // String.valueOf maps a null message to the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (NiuSuperData.getInstance().isShowLog()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
