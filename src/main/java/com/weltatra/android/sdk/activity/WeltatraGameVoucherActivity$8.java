package com.weltatra.android.sdk.activity;

import android.util.Log;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.data.OrderInfo;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONObject;

class WeltatraGameVoucherActivity$8 implements HttpRequestTask.ResponseCallback {
   final WeltatraGameVoucherActivity this$0;
   final int val$type;

   WeltatraGameVoucherActivity$8(WeltatraGameVoucherActivity activity, int type) {
      this.this$0 = activity;
      this.val$type = type;
   }

   @Override
   public void onFailure() {
      MessageSender.send(this.this$0.progressHandler, 103);
      MessageSender.send(this.this$0.progressHandler, 101, this.this$0.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
   }

   @Override
   public void onSuccess(JSONObject json) {
      Log.e(WeltatraGameVoucherActivity.getLogTag(), "" + json);
      MessageSender.send(this.this$0.progressHandler, 103);
      OrderInfo response = new OrderInfo(json);
      Object message = response;
      int what;
      if("1".equals(response.getCode())) {
         what = 101;
         message = response.getErrorMessage();
      } else if(CommonUtils.isEmpty((Object)response.getOrderData())) {
         what = 101;
         message = this.this$0.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error"));
      } else if(!response.getSign().equals(WeltatraGameVoucherActivity.buildResponseSign(this.this$0, response))) {
         what = 101;
         message = this.this$0.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_data_error"));
      } else {
         // Signature verified; only type 1 passes the response on
         if(1 != this.val$type) {
            return;
         }

         what = 109;
      }

      MessageSender.send(this.this$0.progressHandler, what, message);
   }
}
