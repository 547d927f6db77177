package com.weltatra.android.sdk.activity;

import android.os.Bundle;
import android.os.Message;

import com.weltatra.android.sdk.http.HttpRequestTask;

import org.json.JSONObject;

/**
 * SMS send callback that hands the reply to progressHandler as message 125.
 */
class WeltatraGameRetrievePasswordActivity$1
  implements HttpRequestTask.ResponseCallback
{
  final WeltatraGameRetrievePasswordActivity activity;

  WeltatraGameRetrievePasswordActivity$1(WeltatraGameRetrievePasswordActivity paramWeltatraGameRetrievePasswordActivity)
  {
    this.activity = paramWeltatraGameRetrievePasswordActivity;
  }

  /**
   * Failure posts nothing, so the user sees no hint for a failed send.
   */
  @Override
  public void onFailure()
  {
  }

  @Override
  public void onSuccess(JSONObject paramJSONObject)
  {
    Message localMessage = this.activity.progressHandler.obtainMessage();
    localMessage.what = 125;
    localMessage.obj = paramJSONObject;
    // An empty Bundle is attached, since the 125 handler reads only obj.
    localMessage.setData(new Bundle());
    this.activity.progressHandler.sendMessage(localMessage);
  }
}
