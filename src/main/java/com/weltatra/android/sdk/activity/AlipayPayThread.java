/*
 * Runs the blocking PayTask.payV2 call on its own thread for a prepared order string. It then
 * hands the result map to the activity's progressHandler as message what 1, which
 * VoucherMessageListener reads to report the payment outcome.
 */
package com.weltatra.android.sdk.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayPayThread extends Thread {

    private final WeltatraGameVoucherActivity activity;
    private final String payInfo;

    AlipayPayThread(WeltatraGameVoucherActivity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(this.activity);
        // 调用支付接口，获取支付结果
        Map<String, String> result = alipay.payV2(payInfo, true);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.progressHandler.sendMessage(msg);
    }
}
