// Stand-in for TalkingData's TalkingDataAppCpa (ad tracking): keeps what it is told in a list
// that tests can read.
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataAppCpa {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String channel) {
        EVENTS.add("init " + appId + " " + channel);
    }

    public static void onLogin(String accountId) {
        EVENTS.add("onLogin " + accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currency, String payType) {
        EVENTS.add("onPay " + accountId + " " + orderId + " " + amount + " " + currency + " " + payType);
    }

    /** Test hook: what this class was told, oldest first, as "method arg ...". */
    public static List<String> events() {
        return EVENTS;
    }
}
