/*
 * Turns a pay-result query reply into the shown outcome and an order broadcast, after first
 * sending message 103 in every case.
 */
package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.data.OrderInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;

import org.json.JSONObject;

class QueryResultCallback implements HttpRequestTask.ResponseCallback {

    private final WeltatraGameVoucherActivity activity;

    QueryResultCallback(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject orderJson) {
        MessageSender.send(activity.progressHandler, 103);
        OrderInfo tradeQueryRet = new OrderInfo(orderJson);
        // Checks run in order, so code "0" or pay status "1" wins even when a later test would
        // also match; success broadcasts direction 30 for the stored order id.
        if ("0".equals(tradeQueryRet.getCode()) || "1".equals(tradeQueryRet.getPayStatus())) {
            WeltatraGameVoucherActivity.showPayResult(activity, 1, "");
            WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.getOrderId(activity), 30);
        } else if ("1".equals(tradeQueryRet.getCode())) {
            MessageSender.send(activity.progressHandler, 101, tradeQueryRet.getErrorMessage());
        } else if (tradeQueryRet.getResultCode() == 0 || "0".equals(tradeQueryRet.getPayStatus())){
            WeltatraGameVoucherActivity.showPayResult(activity, 0, tradeQueryRet.getMessage());
            WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.getOrderId(activity), 31);
        }
    }

    @Override
    public void onFailure() {
        MessageSender.send(activity.progressHandler, 103);
        MessageSender.send(activity.progressHandler, 101, activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
    }
}
