// Stand-in for Tencent GDT's GDTAction (ad attribution): keeps what it is told in a list
// that tests can read.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    /**
     * These are only recorded, whereas GDTAction sends them to its service.
     */
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String appKey, String channel) {
        EVENTS.add("init " + appId + " " + appKey + " " + channel);
    }

    public static void logAction(String action) {
        EVENTS.add("logAction " + action);
    }

    public static void setUserUniqueId(String userId) {
        EVENTS.add("setUserUniqueId " + userId);
    }

    /** Test hook: what this class was told, oldest first, as "method arg ...". */
    public static List<String> events() {
        return EVENTS;
    }
}
