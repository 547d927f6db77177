package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.os.Message;

import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.login.BaseResult;

import org.json.JSONObject;

/**
 * Result handler: 125 is the SMS send reply, 106 the code check reply.
 */
class WeltatraGameRetrievePasswordActivity$3
  implements ProgressHandler.MessageListener
{
  final WeltatraGameRetrievePasswordActivity activity;

  WeltatraGameRetrievePasswordActivity$3(WeltatraGameRetrievePasswordActivity paramWeltatraGameRetrievePasswordActivity)
  {
    this.activity = paramWeltatraGameRetrievePasswordActivity;
  }

  @Override
  public void onMessage(Message paramMessage)
  {
    if (125 == paramMessage.what)
    {
      BaseResult localBaseResult = new BaseResult((JSONObject)paramMessage.obj);
      // Only a failed send changes the tip line; success leaves it untouched.
      if (!localBaseResult.isSuccess())
        WeltatraGameRetrievePasswordActivity.getTipView(this.activity).setText(localBaseResult.getMessage());
    }
    if (106 == paramMessage.what)
    {
      BaseResult baseresult = new BaseResult((JSONObject)paramMessage.obj);
      // Code 1 opens the reset screen with the checked number and title, then finishes this one.
      if (baseresult.getCode() == 1)
      {
        String str = paramMessage.getData().getString("param1");
        Intent localIntent = new Intent(this.activity, WeltatraGameResetPasswordActivity.class);
        localIntent.putExtra("mobile", str);
        localIntent.putExtra("APPAAME_title", WeltatraGameRetrievePasswordActivity.getTitle(this.activity));
        this.activity.startActivity(localIntent);
        this.activity.finish();
        return;
      }
      // Any code other than 1 shows the server's message and stays here.
      WeltatraGameRetrievePasswordActivity.getTipView(this.activity).setText(baseresult.getMessage());
    }
  }
}
