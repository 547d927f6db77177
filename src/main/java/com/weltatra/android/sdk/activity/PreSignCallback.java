/*
 * Handles the pre-sign reply. On success it builds the final signed message and starts the payment
 * plugin on the main thread, with the activity as result receiver; an unsuccessful record or a
 * failed request is reported through progressHandler message 101.
 */
package com.weltatra.android.sdk.activity;

import android.os.Handler;
import android.os.Looper;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.data.TradeRecord;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

class PreSignCallback implements HttpRequestTask.ResponseCallback {

    private final WeltatraGameVoucherActivity activity;

    PreSignCallback(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject orderJson) {
        WeltatraGameVoucherActivity.setRate(activity, "");
        final TradeRecord order = new TradeRecord(orderJson);
        // The loading dialog is dismissed for both outcomes before branching, though the same
        // dialog is then passed to the plugin as its custom loading view.
        WeltatraGameVoucherActivity.getLoadingDialog(activity).dismiss();
        if (order.isSuccess()) {
            // 在主线程中发起支付
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The message is the generated pre-sign text, an ampersand, then the server's
                    // pay sign from the TradeRecord.
                    String message = WeltatraGameVoucherActivity.getPreSignMessageUtil(activity).generatePreSignMessage() + "&" + order.getPaySign();
                    // If mhtReserved is set and appears in the message, every raw occurrence is
                    // replaced by its URL-encoded form; an empty value skips this.
                    if (CommonUtils.isNotEmpty(WeltatraGameVoucherActivity.getPreSignMessageUtil(activity).mhtReserved) && message.contains(WeltatraGameVoucherActivity.getPreSignMessageUtil(activity).mhtReserved)) {
                        message = message.replace(WeltatraGameVoucherActivity.getPreSignMessageUtil(activity).mhtReserved, URLEncoder.encode(WeltatraGameVoucherActivity.getPreSignMessageUtil(activity).mhtReserved));
                    }
                    WeltatraGameVoucherActivity.getIpaynowPlugin(activity)
                            .setCustomLoading(WeltatraGameVoucherActivity.getLoadingDialog(activity))
                            .setCallResultReceiver(activity)
                            .pay(message);
                }
            });
        } else {
            MessageSender.send(activity.progressHandler, 101, order.getMessage());
        }
    }

    @Override
    public void onFailure() {
        MessageSender.send(activity.progressHandler, 103);
        MessageSender.send(activity.progressHandler, 101, activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
    }
}
