/*
 * Handles the server's answer to a pay-order request made by the voucher activity. A failed
 * request closes the loading dialog and posts message 103 and then message 101 with a generic
 * error text to the progressHandler. On success the JSON becomes a PayOrderInfo. An errcode of "0"
 * passes it on to launchPreparePreSign with "13" and leaves the dialog open for that next step.
 * Any other errcode closes the dialog and posts the server's message as 101. Unlike the failure
 * path, no 103 is sent on success.
 */
package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.login.PayOrderInfo;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.MessageSender;

import org.json.JSONObject;

class WeltatraGameVoucherActivity$9 implements HttpRequestTask.ResponseCallback {
   final WeltatraGameVoucherActivity activity;

   WeltatraGameVoucherActivity$9(WeltatraGameVoucherActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure() {
      WeltatraGameVoucherActivity.getLoadingDialog(this.activity).dismiss();
      MessageSender.send(this.activity.progressHandler, 103);
      MessageSender.send(this.activity.progressHandler, 101, this.activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
   }

   @Override
   public void onSuccess(JSONObject json) {
      PayOrderInfo orderInfo = new PayOrderInfo(json);
      if(orderInfo.getErrcode().equals("0")) {
         // The dialog is not dismissed here, so the pre-sign step takes over while it stays
         // visible.
         WeltatraGameVoucherActivity.launchPreparePreSign(this.activity, orderInfo, "13");
      } else {
         WeltatraGameVoucherActivity.getLoadingDialog(this.activity).dismiss();
         MessageSender.send(this.activity.progressHandler, 101, orderInfo.getMessage());
      }
   }
}
