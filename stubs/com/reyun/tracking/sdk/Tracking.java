// Stand-in for Reyun's Tracking (attribution): keeps what it is told in a list that tests
// can read.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {
    /**
     * Every call is only recorded as text, whereas Reyun's Tracking starts on init and reports
     * these events to its service.
     */
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void setDebugMode(boolean debug) {
        EVENTS.add("setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters p) {
        EVENTS.add("initWithKeyAndChannelId " + p.appKey + " " + p.channelId + " " + p.oid + " " + p.oaid);
    }

    public static void setRegisterWithAccountID(String accountId) {
        EVENTS.add("setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        EVENTS.add("setLoginSuccessBusiness " + accountId);
    }

    public static void setOrder(String orderId, String currency, int amount) {
        EVENTS.add("setOrder " + orderId + " " + currency + " " + amount);
    }

    public static void setPayment(String orderId, String payType, String currency, int amount) {
        EVENTS.add("setPayment " + orderId + " " + payType + " " + currency + " " + amount);
    }

    public static void setEvent(String event) {
        EVENTS.add("setEvent " + event);
    }

    public static void exitSdk() {
        EVENTS.add("exitSdk");
    }

    /** Test hook: what this class was told, oldest first, as "method arg ...". */
    public static List<String> events() {
        return EVENTS;
    }
}
