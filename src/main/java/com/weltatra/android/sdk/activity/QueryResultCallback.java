package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.login.ChangePasswordDialog;
import com.weltatra.android.sdk.util.ActionDispatcher;
import com.weltatra.android.sdk.util.ActivityHelper;

import org.json.JSONObject;

class QueryResultCallback implements HttpRequestTask.ResponseCallback {

    private final WeltatraGameVoucherActivity activity;

    QueryResultCallback(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject orderJson) {
        ActionDispatcher.dispatch(activity.progressHandler, 103);
        ChangePasswordDialog tradeQueryRet = new ChangePasswordDialog(orderJson);
        if ("0".equals(tradeQueryRet.getResultCode()) || "1".equals(tradeQueryRet.getTradeState())) {
            WeltatraGameVoucherActivity.showPayResult(activity, 1, "");
            WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.getOrderId(activity), 30);
        } else if ("1".equals(tradeQueryRet.getResultCode())) {
            ActionDispatcher.dispatch(activity.progressHandler, 101, tradeQueryRet.getResultMessage());
        } else if (tradeQueryRet.getStatusCode() == 0 || "0".equals(tradeQueryRet.getTradeState())){
            WeltatraGameVoucherActivity.showPayResult(activity, 0, tradeQueryRet.getErrorDetail());
            WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.getOrderId(activity), 31);
        }
    }

    @Override
    public void onFailure() {
        ActionDispatcher.dispatch(activity.progressHandler, 103);
        ActionDispatcher.dispatch(activity.progressHandler, 101, activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
    }
}
