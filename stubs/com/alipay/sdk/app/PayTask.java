// Stand-in for Alipay's PayTask (billing): payV2 answers as if the user cancelled
// (resultStatus "6001") unless a test has set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Opens no pay screen and returns at once, by default with status 6001, whereas Alipay's payV2
     * runs the payment and blocks until it ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            Map<String, String> result = nextResult != null ? nextResult : answer("6001", "用户取消", "");
            nextResult = null;
            return result;
        }
    }

    /** Test hook: the next payV2 call answers with these values (once). */
    public static synchronized void setNextResult(String resultStatus, String memo, String result) {
        nextResult = answer(resultStatus, memo, result);
    }

    /** Test hook: the order string handed to the last payV2 call. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }

    private static Map<String, String> answer(String resultStatus, String memo, String result) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", resultStatus);
        map.put("memo", memo);
        map.put("result", result);
        return map;
    }
}
