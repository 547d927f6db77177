/*
 * Handles the server's answer to an order-info request made by the voucher activity and reports
 * the outcome through the activity's progressHandler. A failed request posts message 103 and then
 * message 101 with a generic error text. A successful one always posts 103 first, wraps the JSON
 * in OrderInfo and checks it in a fixed order: the code field, the presence of order data, then a
 * signature recomputed by buildResponseSign. The first check that fails picks the error text sent
 * as 101. A response that passes every check is posted as message 109 only when type is 1.
 */
package com.weltatra.android.sdk.activity;

import android.util.Log;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.data.OrderInfo;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONObject;

class WeltatraGameVoucherActivity$8 implements HttpRequestTask.ResponseCallback {
   final WeltatraGameVoucherActivity activity;
   /**
    * Decides whether a fully verified response is forwarded; any value other than 1 drops it after
    * message 103.
    */
   final int type;

   WeltatraGameVoucherActivity$8(WeltatraGameVoucherActivity activity, int type) {
      this.activity = activity;
      this.type = type;
   }

   @Override
   public void onFailure() {
      MessageSender.send(this.activity.progressHandler, 103);
      MessageSender.send(this.activity.progressHandler, 101, this.activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
   }

   @Override
   public void onSuccess(JSONObject json) {
      Log.e(WeltatraGameVoucherActivity.getLogTag(), "" + json);
      MessageSender.send(this.activity.progressHandler, 103);
      OrderInfo response = new OrderInfo(json);
      Object message = response;
      int what;
      // A code of "1" is taken as a server-side rejection, so the server's own error text is shown
      // instead of a local string.
      if("1".equals(response.getCode())) {
         what = 101;
         message = response.getErrorMessage();
      } else if(CommonUtils.isEmpty((Object)response.getOrderData())) {
         what = 101;
         message = this.activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error"));
      } else if(!response.getSign().equals(WeltatraGameVoucherActivity.buildResponseSign(this.activity, response))) {
         what = 101;
         message = this.activity.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_data_error"));
      } else {
         // Signature verified; only type 1 passes the response on
         if(1 != this.type) {
            // Returning here sends nothing beyond the earlier 103.
            return;
         }

         what = 109;
      }

      // Each call ends with exactly one of message 101 or message 109; the message is a text for
      // 101 and the OrderInfo object for 109.
      MessageSender.send(this.activity.progressHandler, what, message);
   }
}
