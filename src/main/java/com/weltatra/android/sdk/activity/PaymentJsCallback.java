/*
 * Receives the payment page's script calls and turns each into work for
 * WeltatraGameVoucherActivity. Every pay or charge entry first applies a shared three-second tap
 * guard using SdkManager's last pay time. It then records the pay type ("game_type" or "nnb_type")
 * that later result handlers branch on, and posts a numbered message to progressHandler, which
 * VoucherMessageListener maps to an order request. The two confirm-dialog paths keep the dialog in
 * activity.confirmDialog so its click listener can close it, and navigation calls build the target
 * URL here and let the handler load it.
 */
package com.weltatra.android.sdk.activity;

import android.view.View;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.jslocalobj.WeltatraGamePaymentInJavascriptLocalObj;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.internal.SdkLogger;

class PaymentJsCallback implements WeltatraGamePaymentInJavascriptLocalObj.WeltaTraPaymentInJavascriptCallback {

    private final WeltatraGameVoucherActivity activity;

    PaymentJsCallback(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void revoucher() {
        // Message 133 is a no-op in VoucherMessageListener.
        MessageSender.send(activity.progressHandler, 133);
    }

    @Override
    public void qq_pay(final String v) {
        // Tap guard shared by all pay entries: with a last pay time of 100 and 102 elapsed seconds
        // now, the difference 2 is below 3, so a hint is shown and nothing starts; at 103 the call
        // goes through.
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        // The time is stamped before any order work starts, so a second tap inside the window is
        // rejected even if this attempt later fails.
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));
        SdkLogger.info("param_goodsid from qq_pay", v + "");

        WeltatraGameVoucherActivity.setPayType(activity, "game_type");
        // Message 138 reaches VoucherMessageListener, which calls fetchWxOrder with arg1 1 and the
        // goods id v.
        MessageSender.send(activity.progressHandler, 138, 1, v);
    }

    @Override
    public void wx_pay(final String v) {
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));

        SdkLogger.info("param_goodsid", v + "");

        WeltatraGameVoucherActivity.setPayType(activity, "game_type");
        // Message 136 is routed to fetchGameOrder with the goods id v.
        MessageSender.send(activity.progressHandler, 136, 1, v);
    }

    @Override
    public void wx_charge(String content, final String charge) {
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));

        // The order id is stored before the query is launched, since QueryResultCallback reads it
        // back through getOrderId when it broadcasts the outcome.
        WeltatraGameVoucherActivity.setOrderId(activity, content);
        WeltatraGameVoucherActivity.launchQueryPayResult(activity, charge);

        // 点击充值
        WeltatraGameVoucherActivity.setPayType(activity, "nnb_type");
        // Sent with an empty goods id; with the pay type now nnb_type, an Alipay result arriving
        // as message 1 goes to launchOrderStatusUrl instead of showPayResult.
        MessageSender.send(activity.progressHandler, 136, 1, "");
    }

    @Override
    public void nnb_charge(String content, final String charge) {
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));

        WeltatraGameVoucherActivity.setOrderId(activity, content);
        WeltatraGameVoucherActivity.launchQueryPayResult(activity, charge);

        // 点击充值
        WeltatraGameVoucherActivity.setPayType(activity, "nnb_type");
        // Message 108 leads to launchAlipayOrder with an empty goods id.
        MessageSender.send(activity.progressHandler, 108, 1, "");
    }

    @Override
    public void goto_game() {
        // 去游戏
        SdkLogger.info("回到游戏...", activity.flag);
        activity.backToGame();
    }

    @Override
    public void nnb_pay(final String v, final String name) {
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));

        WeltatraGameVoucherActivity.setPayType(activity, "game_type");
        // The dialog is kept on the activity rather than in a local because the anonymous listener
        // below reaches it through activity.confirmDialog to dismiss it; a later nnb_pay or nd_pay
        // replaces the reference.
        activity.confirmDialog = new ConfirmDialog(activity, String.format(
                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_pay_goto_pay_nnb"), name)),
                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_pay_goto_pay_nnb_no")),
                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_pay_goto_pay_nnb_sure")),
                new ConfirmDialog.ConfirmClickListener() {

                    @Override
                    public void onClick(View v) {

                        int id = v.getId();

                        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel") == id) {
                            // Only this button continues the flow: message 134 makes
                            // VoucherMessageListener call launchOrderByType with 1, while the
                            // other button just closes the dialog.
                            MessageSender.send(activity.progressHandler, 134, 1, name);
                            activity.confirmDialog.dismiss();
                        }

                        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_sure") == id) {
                            activity.confirmDialog.dismiss();
                        }
                    }
                });
        activity.confirmDialog.show();

    }

    @Override
    public void nd_pay(final String v, final String name) {
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));

        WeltatraGameVoucherActivity.setPayType(activity, "game_type");
        activity.confirmDialog = new ConfirmDialog(activity, String.format(
                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_pay_goto_pay_nd"), name)),
                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_pay_goto_pay_nnb_no")),
                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_pay_goto_pay_nnb_sure")),
                new ConfirmDialog.ConfirmClickListener() {

                    @Override
                    public void onClick(View v) {

                        int id = v.getId();

                        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel") == id) {
                            // Same as in nnb_pay, but message 141 leads to launchOrderByType with
                            // 0.
                            MessageSender.send(activity.progressHandler, 141, 1, name);
                            activity.confirmDialog.dismiss();
                        }

                        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_sure") == id) {
                            activity.confirmDialog.dismiss();
                        }
                    }
                });
        activity.confirmDialog.show();

    }

    @Override
    public void go_niu_pay() {
        // Set before leaving for the payment center so the activity knows to refresh when it
        // restarts.
        WeltatraGameVoucherActivity.setNeedRefreshOnRestart(activity, true);
        ActivityHelper.enterPaymentCenter(activity);
    }

    @Override
    public void goupdateaccount() {
        AccountHelper.updateAccount(activity, activity.flag, WeltatraGame.getPackageName());
        // The voucher screen is closed right after the account update is started.
        activity.finish();
    }

    @Override
    public void goto_url(String url) {
        // Example: page URL P, url "a/b", timestamp T and app id 7 give
        // "P/a/b?timestamp=T&app_id=7"; %d needs getAppId to return an integral type, or
        // String.format throws.
        String urlWithExtra =
                String.format("%s/%s?timestamp=%s&app_id=%d",
                        ApiUrls.getInstance().getPageUrl(),
                        url, WeltatraGameVoucherActivity.getTimestamp(activity), SdkManager.getInstance().getAppId());

        SdkLogger.info("跳转地址...", urlWithExtra);
        WeltatraGameVoucherActivity.setPaymentNavigated(activity, true);
        // Message 144 makes VoucherMessageListener postUrl this address with the UA parameters as
        // the body.
        MessageSender.send(activity.progressHandler, 144, urlWithExtra);
    }

    @Override
    public void onpay(String v) {
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));

        SdkLogger.info("param_goodsid", "" + v);
        WeltatraGameVoucherActivity.setPayType(activity, "game_type");
        // As in the charge flows, 108 goes to launchAlipayOrder, here with the goods id v.
        MessageSender.send(activity.progressHandler, 108, 1, v);
    }

    @Override
    public void onpaywapcomplete(String v) {
        if (WeltatraGameVoucherActivity.getElapsedSeconds(activity) - SdkManager.getInstance().getLastPayTime() < 3) {
            MessageSender.send(activity.progressHandler, 101, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_click_to_more")));
            return;
        }
        SdkManager.getInstance().setLastPayTime(WeltatraGameVoucherActivity.getElapsedSeconds(activity));
        // There is no handler hop here: the order broadcast with direction 27 starts directly,
        // using v as the order id.
        WeltatraGameVoucherActivity.launchOrderBroadcast(activity, v, 27);
    }
}
