/*
 * One shared logger instance: log() writes each message to logcat as a warning line, and after
 * setDebug(false) every later call writes nothing.
 */
package weltatra.superniu.web.utils;

import android.util.Log;

/**
 * The shell's log: lines go to logcat under "GAMEANDROID" while debug is on.
 */
public class LogUtil {
    private static final LogUtil INSTANCE = new LogUtil();
    private boolean debug = true;

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void log(String msg) {
        if (debug) {
            Log.w("GAMEANDROID", msg);
        }
    }
}
