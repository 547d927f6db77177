package com.weltatra.android.sdk.activity;

import android.os.Bundle;
import android.os.Message;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.internal.MessageSender;

import org.json.JSONObject;

/**
 * Code check callback. It carries the checked number so the 106 handler can pass it on.
 */
class WeltatraGameRetrievePasswordActivity$2
  implements HttpRequestTask.ResponseCallback
{
  final WeltatraGameRetrievePasswordActivity activity;
  final String mobile;

  WeltatraGameRetrievePasswordActivity$2(WeltatraGameRetrievePasswordActivity paramWeltatraGameRetrievePasswordActivity, String paramString)
  {
    this.activity = paramWeltatraGameRetrievePasswordActivity;
    this.mobile = paramString;
  }

  @Override
  public void onFailure()
  {
    // 103 goes out on failure as well, matching the 102 sent before the request.
    MessageSender.send(this.activity.progressHandler, 103);
  }

  @Override
  public void onSuccess(JSONObject paramJSONObject)
  {
    // 103 is sent before 106, so it is handled before the result.
    MessageSender.send(this.activity.progressHandler, 103);
    Message localMessage = this.activity.progressHandler.obtainMessage();
    localMessage.what = 106;
    localMessage.obj = paramJSONObject;
    Bundle localBundle = new Bundle();
    // Stored under "param1", the key the 106 handler reads the number from.
    localBundle.putString("param1", this.mobile);
    localMessage.setData(localBundle);
    this.activity.progressHandler.sendMessage(localMessage);
  }
}
