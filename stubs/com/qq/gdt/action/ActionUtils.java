// Stand-in for Tencent GDT's ActionUtils (ad attribution events): keeps what it is told in a
// list that tests can read.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionUtils {
    /**
     * Events are only kept here for tests, whereas GDT's ActionUtils reports them to its ad
     * service.
     */
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onPurchase(String type, String name, String id, int count, String channel,
                                  String currency, int value, boolean success) {
        EVENTS.add("onPurchase " + type + " " + name + " " + id + " " + count + " " + channel + " "
                + currency + " " + value + " " + success);
    }

    public static void onRegister(String method, boolean success) {
        EVENTS.add("onRegister " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        EVENTS.add("onLogin " + method + " " + success);
    }

    public static void onCreateRole(String roleName) {
        EVENTS.add("onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        EVENTS.add("onUpdateLevel " + level);
    }

    /** Test hook: what this class was told, oldest first, as "method arg ...". */
    public static List<String> events() {
        return EVENTS;
    }
}
