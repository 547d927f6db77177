package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.login.OrderResponse;
import com.weltatra.android.sdk.util.ActionDispatcher;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.util.ValueUtils;

import org.json.JSONObject;

class SearchPayResultCallback implements HttpRequestTask.ResponseCallback {

    private final WeltatraGameVoucherActivity activity;

    SearchPayResultCallback(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject orderJson) {
        WeltatraGameVoucherActivity.setRate(activity, "");
        final OrderResponse order = new OrderResponse(orderJson);
        ActionDispatcher.dispatch(activity.progressHandler, 103);
        if (WeltatraGameVoucherActivity.getPayType(activity).equals("game_type")) {
            int direction;
            if (ValueUtils.isEmpty(order.getResultCode())) {
                ActionDispatcher.dispatch(activity.progressHandler, 101, order.getMessage());
            } else {
                if (order.getResultCode().equals("0")) {
                    if (order.getPayState().equals("1")) {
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
                WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.getOrderId(activity), direction);
            }
        }
    }

    @Override
    public void onFailure() {
        ActionDispatcher.dispatch(activity.progressHandler, 103);
        ActionDispatcher.dispatch(activity.progressHandler, 101, activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
    }
}
