/*
 * Handles a search for a payment result, acting only when the recorded pay type is "game_type".
 * For other types the reply is parsed and message 103 is sent, but nothing is shown.
 */
package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.data.TradeRecord;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONObject;

class SearchPayResultCallback implements HttpRequestTask.ResponseCallback {

    private final WeltatraGameVoucherActivity activity;

    SearchPayResultCallback(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject orderJson) {
        WeltatraGameVoucherActivity.setRate(activity, "");
        final TradeRecord order = new TradeRecord(orderJson);
        MessageSender.send(activity.progressHandler, 103);
        if (WeltatraGameVoucherActivity.getPayType(activity).equals("game_type")) {
            int direction;
            // A missing or empty code shows only the server message via 101, and no broadcast is
            // made.
            if (CommonUtils.isEmpty(order.getCode())) {
                MessageSender.send(activity.progressHandler, 101, order.getMessage());
            } else {
                if (order.getCode().equals("0")) {
                    if (order.getPayStatus().equals("1")) {
                        WeltatraGameVoucherActivity.showPayResult(activity, 1, order.getMessage());
                        direction = 30;
                    } else {
                        WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.getOrderId(activity), 31);
                        WeltatraGameVoucherActivity.showPayResult(activity, 0, order.getMessage() + ActivityHelper.getString(ActivityHelper.getStringResId("niustring_search_pay_result_noresult_tip")));
                        return;
                    }
                } else {
                    WeltatraGameVoucherActivity.showPayResult(activity, 0, order.getMessage());
                    direction = 31;
                }
                // Shared broadcast for the two paths that set direction: 30 after a confirmed
                // payment, 31 after a non-zero code.
                WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.getOrderId(activity), direction);
            }
        }
    }

    @Override
    public void onFailure() {
        MessageSender.send(activity.progressHandler, 103);
        MessageSender.send(activity.progressHandler, 101, activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
    }
}
