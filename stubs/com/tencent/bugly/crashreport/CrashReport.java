// Stand-in for Tencent Bugly's CrashReport (crash reports): keeps the exceptions it is handed
// in a list that tests can read.
package com.tencent.bugly.crashreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashReport {
    private static final List<Throwable> POSTED = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void postCatchedException(Throwable throwable) {
        // This is only kept in memory, whereas Bugly uploads it.
        POSTED.add(throwable);
    }

    /** Test hook: the exceptions posted so far, oldest first. */
    public static List<Throwable> posted() {
        return POSTED;
    }
}
