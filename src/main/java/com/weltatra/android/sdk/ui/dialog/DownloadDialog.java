/*
 * Prompts the user to get a game package. The install button launches the package if it is
 * installed; otherwise it starts ApkDownloader with progressHandler, whose messages update the
 * progress bar and text. The constructor sets a static context that launchApp and getAppContext
 * share.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.internal.ApkDownloader;
import com.weltatra.android.sdk.internal.PermissionHelper2;
import com.weltatra.android.sdk.util.ActivityHelper;

public class DownloadDialog extends Dialog {

  public static Context appContext;
  public ImageView closeButton;
  public ProgressBar progressBar;
  public TextView progressText;
  public Button installButton;
  public String gameName;
  public String packageName;
  public String downloadUrl;
  public TextView messageText;
  /**
   * What 2 updates the bar and the percent text. What 1 sets the final value, then swaps back to
   * the install button. In both cases msg.obj must be an Integer; for example, 45 shows "45%".
   */
  public Handler progressHandler =
          new Handler() {
            @Override
            public void handleMessage(Message msg) {
              if (msg.what == 1) {
                progressBar.setProgress((Integer) msg.obj);
                progressText.setText(msg.obj + "%");
                installButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
              }
              if (msg.what == 2) {
                // 更新下载进度
                progressBar.setProgress((Integer) msg.obj);
                progressText.setText(msg.obj + "%");
              }
            }
          };

  public DownloadDialog(
          @NonNull Context context, String gameName, String packageName, String downloadUrl) {
    super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
    this.gameName = gameName;
    this.packageName = packageName;
    // This is static, so launchApp uses the context of the most recently constructed dialog.
    DownloadDialog.appContext = context;
    this.downloadUrl = downloadUrl;
    // requestWindowFeature has to run before content is set, and content is set later in onCreate.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static void launchApp(String packageName) {
    try {
      PackageManager packageManager = appContext.getPackageManager();
      // When getLaunchIntentForPackage returns null, setFlags throws and the catch ends the method
      // without starting anything.
      Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
      // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not an
      // Activity.
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      appContext.startActivity(launchIntent);
    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    setContentView(ActivityHelper.getLayoutResId("niulayout_downloadapp_dialog"));
    ActivityHelper.hideBottomUIMenu(getWindow());

    installButton = findViewById(ActivityHelper.getIdResId("niuviewid_btn_install"));
    progressBar = findViewById(ActivityHelper.getIdResId("niuviewid_prg_download"));
    closeButton = findViewById(ActivityHelper.getIdResId("close_dialog"));
    progressText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_downtext"));
    messageText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_dialog"));
    messageText.setText("未检测到" + gameName + "游戏，需要进入游戏才能领取现金哦！");
    installButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    progressText.setVisibility(View.GONE);

    installButton.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                // The views switch to progress mode first. If the package is installed, the app is
                // launched and the dialog hidden; otherwise the download reports through
                // progressHandler.
                installButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

                if (PermissionHelper2.getInstance().checkAppInstalled(getAppContext(), packageName)) {

                  launchApp(packageName);
                  // hide() keeps the dialog object and its state, unlike dismiss().
                  DownloadDialog.this.hide();
                } else {

                  ApkDownloader.download(
                          getAppContext(),
                          downloadUrl,
                          progressHandler);
                }
              }
            });

    closeButton.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                DownloadDialog.this.dismiss();
              }
            });
  }

  @Override
  public void show() {
    super.show();
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();

    // The window attributes are changed after super.show so that centering applies to the created
    // window.
    params.gravity = Gravity.CENTER;
    window.setAttributes(params);

  }
}
