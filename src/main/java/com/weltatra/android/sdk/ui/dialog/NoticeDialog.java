/*
 * Shows a notice in a WebView. onCreate loads empty content, then requests notice JSON for the
 * current app id. On success the callback posts message 106 to messageHandler, which loads the
 * white-wrapped HTML into the WebView. onCreate tracks the open event; dismiss broadcasts code 39
 * and tracks the close event.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.LoginSource;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.WebLoader;
import com.weltatra.android.sdk.model.NoticeData;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.network.EventTracker;
import com.weltatra.android.sdk.util.ActivityHelper;

import org.json.JSONObject;

public class NoticeDialog extends BaseDialog {
  public ImageView closeIcon;
  public WebView contentWebView;

  public Context context;
  /**
   * The handler is built at field initialisation with the application context, and only message
   * 106 is handled.
   */
  public ProgressHandler messageHandler = new ProgressHandler(ActivityHelper.getGlobalApplicationContext(), new ProgressHandler.MessageListener() {
    @Override
    public void onMessage(Message msg) {
      // 106：公告内容已取回，加载到WebView
      if (106 == msg.what) {
        String content = (String) msg.obj;
        // context is the one passed to the constructor.
        WebLoader.loadContent(context, contentWebView, content, 0);
      }
    }
  });

  public NoticeDialog(Context context) {
    super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
    this.context = context;
  }

  @Override
  public String getLayoutName() {
    return "niulayout_view_nitice_dialog_show";
  }

  @Override
  public void onBackPressed() {
    return;
  }

  @Override
  public void dismiss() {
    // 发送公告弹窗关闭的广播
    ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_INIT"), 39, context);
    //记录公告关闭
    EventTracker.getInstance().track(LoginSource.CLOSE_NOTICE);
    super.dismiss();
  }

  @Override
  public void applyWindowStyle() {
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    this.setCanceledOnTouchOutside(false);
    TextView titleText = findViewById(ActivityHelper.getIdResId("niuviewid_mTextView_view_title"));
    TextView contentText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_view_content"));
    closeIcon = findViewById(ActivityHelper.getIdResId("niuviewid_imv_view_close"));
    contentWebView = findViewById(ActivityHelper.getIdResId("niuviewid_web_view_content"));

    closeIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            NoticeDialog.this.dismiss();
          }
        });
    // Empty content is loaded first so the WebView is blank until the response arrives.
    WebLoader.loadContent(context, contentWebView, "", 0);
    loadNotice();
    //记录公告打开
    EventTracker.getInstance().track(LoginSource.OPEN_NOTICE);
  }

  public final void loadNotice() {
    // For example, app id 1234 gives "<notice v2 url>?v=2&appid=1234".
    String url = UrlConfig.getInstance().getNoticeV2Url().concat("?v=2&appid=").concat("" + SdkManager.getInstance().getAppId());
    new HttpRequest(url, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        if (CommonUtils.isNotNull(jsonObject)) {
          NoticeData notice = new NoticeData(jsonObject);
          // The content is passed through messageHandler rather than loaded into the WebView
          // inside the callback.
          Message msg = messageHandler.obtainMessage();
          msg.what = 106;
          // An empty content field falls back to getFallbackContent. Either value is wrapped in a
          // span with white text.
          if (CommonUtils.isNotEmpty(notice.getContent())) {
            msg.obj = "<span style=\"color: rgb(255,255,255);\">"
                + notice.getContent() + "</span>";
          } else {
            msg.obj = "<span style=\"color: rgb(255,255,255);\">"
                + notice.getFallbackContent() + "</span>";
          }
          messageHandler.sendMessage(msg);
        }
      }

      // On failure nothing is posted, so the blank content stays.
      @Override
      public void onFailure() {

      }

    });
  }

}
