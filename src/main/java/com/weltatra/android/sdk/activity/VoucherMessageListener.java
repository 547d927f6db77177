/*
 * Dispatches progressHandler messages for the voucher screen. The numbers posted by
 * PaymentJsCallback pick an order call on WeltatraGameVoucherActivity, message 144 loads a URL in
 * its WebView, and message 1 carries the Alipay result map from AlipayPayThread. Unknown numbers
 * fall through every branch and are ignored.
 */
package com.weltatra.android.sdk.activity;

import android.os.Message;

import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.data.OrderInfo;

import java.util.Map;

import org.apache.http.util.EncodingUtils;

class VoucherMessageListener implements ProgressHandler.MessageListener {
    private final WeltatraGameVoucherActivity activity;

    VoucherMessageListener(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Message msg) {
        if (108 == msg.what) {
            // arg1 and obj come from MessageSender.send; obj is cast to String, so senders must
            // put the goods id or an empty string there.
            WeltatraGameVoucherActivity.launchAlipayOrder(activity, msg.arg1, (String) msg.obj, "", "");
        } else if (136 == msg.what) {
            // 支付点击微信支付
            WeltatraGameVoucherActivity.fetchGameOrder(activity, msg.arg1, (String) msg.obj, "", "");
        } else if (138 == msg.what) {
            // 支付点击QQ支付
            WeltatraGameVoucherActivity.fetchWxOrder(activity, msg.arg1, (String) msg.obj, "", "");
        } else if (139 == msg.what) {
            WeltatraGameVoucherActivity.setPrice(activity, WeltatraGameVoucherActivity.getCharge(activity));
        }else if(133 == msg.what){
            // 不处理
        }else if (134 == msg.what) {
            WeltatraGameVoucherActivity.launchOrderByType(activity, 1);
        }else if (141  == msg.what) {
            WeltatraGameVoucherActivity.launchOrderByType(activity, 0);
        } else if (140  == msg.what) {
            WeltatraGameVoucherActivity.startPreSignOrder(activity);
        } else if (144 == msg.what) {
            final String url = (String) msg.obj;
            // The URL is loaded with a POST whose body is the bytes of the activity's UA
            // parameters, not with a plain GET.
            activity.getWebView().postUrl(url, EncodingUtils.getBytes(WeltatraGameVoucherActivity.getUaParams(activity), "BASE64"));
        } else if (109 == msg.what) {
            WeltatraGameVoucherActivity.launchAlipayPay(activity, (OrderInfo) msg.obj);
        }
        else if (1 == msg.what) {
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            // The map comes from PayTask.payV2 and is read by key; resultStatus, memo and code are
            // the only entries used.
            String resultStatus = result.get("resultStatus");

            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus.equals("9000")) {
                if (WeltatraGameVoucherActivity.getPayType(activity).equals("nnb_type")) {
                    // For nnb_type the outcome goes to launchOrderStatusUrl with the current
                    // seconds and "1"; a failure sends "-1" and "2" instead.
                    WeltatraGameVoucherActivity.launchOrderStatusUrl(activity, WeltatraGameVoucherActivity.getCurrentSeconds(), "1", "");
                } else if (WeltatraGameVoucherActivity.getPayType(activity).equals("game_type")) {
                    WeltatraGameVoucherActivity.showPayResult(activity, 1, "");
                    // game_type outcomes use pendingGameOrderId for the broadcast, 30 on success
                    // and 31 otherwise; any other pay type gets no handling.
                    WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.pendingGameOrderId,
                            30);
                }
            } else {
                if (WeltatraGameVoucherActivity.getPayType(activity).equals("nnb_type")) {
                    // The failure detail joins memo, status and code with dashes; with memo "m",
                    // status "s" and no code entry it reads "m-s-null".
                    WeltatraGameVoucherActivity.launchOrderStatusUrl(activity, "-1", "2",
                            result.get("memo") + "-" + result.get("resultStatus") + "-"
                                    + result.get("code"));
                } else if (WeltatraGameVoucherActivity.getPayType(activity).equals("game_type")) {
                    WeltatraGameVoucherActivity.showPayResult(activity, 0, result.get("memo") + "-" + result.get("resultStatus") + "-" + result.get("code"));
                    WeltatraGameVoucherActivity.launchOrderBroadcast(activity, WeltatraGameVoucherActivity.pendingGameOrderId,
                            31);
                }
            }
        }
    }
}
