/*
 * Shows an about screen whose title bar holds the SDK version text. The title bar's left view only
 * dismisses it, while a tap on the blank area dismisses it and also hands the caller's tag to
 * AccountHelper.backToGame.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.util.ActivityHelper;

public class AboutUsDialog extends BaseDialog {
  public TextView versionText;
  public TextView titleText;
  public ImageView closeButton;
  public Context context;
  public String sourceTag;

  /**
   * The flag is stored in sourceTag, not in BaseDialog.closeFlag, so closeFlag stays "".
   * BaseDialog therefore picks left mode 12 (dismiss) and right mode 22 (right button hidden).
   */
  public AboutUsDialog(final Context context, String flag) {
    super(context, ActivityHelper.getStyleResId("niuniustyle_nobg_dialog"));
    this.context = context;
    this.sourceTag = flag;
  }

  @Override
  public String getLayoutName() {
    return "niulayout_dialog_about_us";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.titleText = findViewById(ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));

    this.versionText = findViewById(ActivityHelper.getIdResId("niuviewid_dialog_about_us_txv_ver"));
    // The version is shown with a "v." prefix, so a version of 3.1 is displayed as "v.3.1".
    this.versionText.setText("v." + SdkConfig.version);

    // BaseDialog.onCreate already set this same view's listener to its own onClick. Setting it
    // here replaces that listener, so this view only dismisses the dialog.
    this.closeButton = findViewById(ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar"));
    this.closeButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });

    this.titleText.setText(ActivityHelper.getStringResId("niustring_text_about_us"));
    ActivityHelper.hideBottomUIMenu(this.getWindow());
    this.setCanceledOnTouchOutside(false);

    // 点击空白处关闭对话框
    View nullView = findViewById(ActivityHelper.getIdResId("niuviewid_view_null"));
    // This path differs from the close button because it also returns to the game with the tag
    // after dismissing.
    nullView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
            AccountHelper.backToGame(context, sourceTag);
          }
        });
  }
}
