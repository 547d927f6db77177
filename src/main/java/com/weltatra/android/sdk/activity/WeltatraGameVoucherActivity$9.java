package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.login.PayOrderInfo;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.MessageSender;

import org.json.JSONObject;

class WeltatraGameVoucherActivity$9 implements HttpRequestTask.ResponseCallback {
   final WeltatraGameVoucherActivity this$0;

   WeltatraGameVoucherActivity$9(WeltatraGameVoucherActivity activity) {
      this.this$0 = activity;
   }

   @Override
   public void onFailure() {
      WeltatraGameVoucherActivity.getLoadingDialog(this.this$0).dismiss();
      MessageSender.send(this.this$0.progressHandler, 103);
      MessageSender.send(this.this$0.progressHandler, 101, this.this$0.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
   }

   @Override
   public void onSuccess(JSONObject json) {
      PayOrderInfo orderInfo = new PayOrderInfo(json);
      if(orderInfo.getErrcode().equals("0")) {
         WeltatraGameVoucherActivity.launchPreparePreSign(this.this$0, orderInfo, "13");
      } else {
         WeltatraGameVoucherActivity.getLoadingDialog(this.this$0).dismiss();
         MessageSender.send(this.this$0.progressHandler, 101, orderInfo.getMessage());
      }
   }
}
