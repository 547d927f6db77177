/*
 * One- or two-button prompt built on BaseDialog. Callers use showConfirm or showConfirmCancel,
 * which call show() before touching any views. The back key is ignored, and content styling is
 * turned off while BaseDialog's window styling still applies.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * 单按钮确认/确认取消提示框
 */
public class MessageDialog extends BaseDialog {

  public TextView titleView;
  public TextView contentView;
  public ImageView closeIcon;
  public TextView sureButton;
  public TextView cancelButton;

  public MessageDialog(Context context) {
    super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
  }

  @Override
  public String getLayoutName() {
    return "niulayout_view_alert_dialog_show";
  }

  /**
   * Back presses are ignored, so only the buttons or the close icon close the dialog.
   */
  @Override
  public void onBackPressed() {
    return;
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  /**
   * The empty override skips WindowStyler's content styling; the window styling in
   * BaseDialog.onCreate still runs.
   */
  @Override
  public void applyWindowStyle() {}

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    this.setCanceledOnTouchOutside(false);
    titleView = findViewById(ActivityHelper.getIdResId("tvNiuTitle"));
    titleView.setVisibility(View.VISIBLE);
    contentView = findViewById(ActivityHelper.getIdResId("tvNiuContent"));
    closeIcon = findViewById(ActivityHelper.getIdResId("imgNiuClose"));
    sureButton = findViewById(ActivityHelper.getIdResId("tvNiuSure"));
    cancelButton = findViewById(ActivityHelper.getIdResId("tvNiuCancel"));
    closeIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });
  }

  public void centerContent() {
    contentView.setGravity(Gravity.START);
    contentView.setGravity(Gravity.CENTER_VERTICAL);
  }

  /** 显示关闭图标 */
  public void showCloseIcon() {
    // closeIcon is assigned in onCreate, so this has to follow show().
    closeIcon.setVisibility(View.VISIBLE);
  }

  /**
   * @param title 标题
   * @param content 提示内容
   * @param sure 确认按钮文字
   * @param confirmCallback 回调
   */
  public void showConfirm(
      String title, String content, String sure, final ConfirmCallback confirmCallback) {
    // Dialog.show runs onCreate on its first call, and onCreate assigns the view fields used
    // below. Without this call those fields would be null.
    show();
    cancelButton.setVisibility(View.GONE);
    titleView.setText(title);
    contentView.setText(content);
    sureButton.setText(sure);
    sureButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Dismissing first removes the dialog from openDialogs before the callback runs, so a
            // callback that checks canShowDialog sees this dialog as closed.
            dismiss();
            confirmCallback.onAction();
          }
        });
  }

  /**
   * @param title 标题
   * @param content 提示内容
   * @param sureText 确认按钮文字
   * @param cancelText 取消按钮文字
   * @param confirmCancelCallback 回调
   */
  public void showConfirmCancel(
      String title,
      String content,
      String sureText,
      String cancelText,
      final ConfirmCancelCallback confirmCancelCallback) {
    show();
    // The cancel button is made visible again because an earlier showConfirm on this instance may
    // have hidden it.
    cancelButton.setVisibility(View.VISIBLE);
    titleView.setText(title);
    contentView.setText(content);
    sureButton.setText(sureText);
    cancelButton.setText(cancelText);
    sureButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
            confirmCancelCallback.onConfirm();
          }
        });
    cancelButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
            confirmCancelCallback.cancel();
          }
        });
  }
}
