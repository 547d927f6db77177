/*
 * Handles the server reply to an order-info request. A parsed PayOrderInfo with errcode "0" moves
 * on to the pre-sign step; any other reply, or a transport failure, closes the loading dialog and
 * shows a text through progressHandler message 101.
 */
package com.weltatra.android.sdk.activity;

import android.util.Log;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.login.PayOrderInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;

import org.json.JSONObject;

class OrderInfoCallback implements HttpRequestTask.ResponseCallback {

    private final WeltatraGameVoucherActivity activity;

    OrderInfoCallback(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject orderJson) {
        Log.e(WeltatraGameVoucherActivity.getLogTag(), "请求订单信息结果：" + orderJson);
        PayOrderInfo order = new PayOrderInfo(orderJson);
        // errcode is compared as a string, so only the exact text "0" counts as success; "00" or "
        // 0" go to the error branch.
        if (order.getErrcode().equals("0")) {
            WeltatraGameVoucherActivity.launchPreparePreSign(activity, order, "25");
        } else {
            WeltatraGameVoucherActivity.getLoadingDialog(activity).dismiss();
            MessageSender.send(activity.progressHandler, 101, order.getMessage());
        }
    }

    @Override
    public void onFailure() {
        WeltatraGameVoucherActivity.getLoadingDialog(activity).dismiss();
        MessageSender.send(activity.progressHandler, 103);
        MessageSender.send(activity.progressHandler, 101, activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
    }
}
