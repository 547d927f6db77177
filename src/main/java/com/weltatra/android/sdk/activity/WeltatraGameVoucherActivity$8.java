package com.weltatra.android.sdk.activity;

import android.util.Log;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.login.ChangePasswordDialog;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.util.ActionDispatcher;
import com.weltatra.android.sdk.util.ValueUtils;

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
      ActionDispatcher.sendEmptyMessage(this.this$0.progressHandler, 103);
      ActionDispatcher.sendMessage(this.this$0.progressHandler, 101, this.this$0.getString(ActivityHelper.getStringResId("niustring_hint_requestorderinfo_error")));
   }

   @Override
   public void onSuccess(JSONObject json) {
      Log.e(WeltatraGameVoucherActivity.buildSignHash(), "" + json);
      ActionDispatcher.sendEmptyMessage(this.this$0.progressHandler, 103);
      ChangePasswordDialog response = new ChangePasswordDialog(json);
      Object message = response;
      int what;
      if("1".equals(response.getStatus())) {
         what = 101;
         message = response.getMessage();
      } else if(ValueUtils.isEmpty((Object)response.getData())) {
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

      ActionDispatcher.sendMessage(this.this$0.progressHandler, what, message);
   }
}
