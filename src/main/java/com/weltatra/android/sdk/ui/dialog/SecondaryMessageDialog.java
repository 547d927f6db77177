/*
 * A one-button prompt with its own style, layout and view ids. It closes through the close icon or
 * the sure button, and keeps BaseDialog's content styling.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * 单按钮提示框，比MessageDialog少一个取消按钮
 */
public class SecondaryMessageDialog extends BaseDialog {

    public TextView titleView;
    public TextView contentView;
    public ImageView closeIcon;
    public TextView sureButton;

    public SecondaryMessageDialog(Context context) {
        super(context, ActivityHelper.getStyleResId("niuniustyle_dialog2"));
    }

    @Override
    public String getLayoutName() {
        return "niulayout_view_alert_dialog_show2";
    }

    /**
     * The empty body ignores the back key.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Delegating to the base keeps WindowStyler's content styling, which MessageDialog turns off.
     */
    @Override
    public void applyWindowStyle() {
        super.applyWindowStyle();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        this.setCanceledOnTouchOutside(false);
        titleView = findViewById(ActivityHelper.getIdResId("tvNiuTitle2"));
        titleView.setVisibility(View.VISIBLE);
        contentView = findViewById(ActivityHelper.getIdResId("tvNiuContent2"));
        closeIcon = findViewById(ActivityHelper.getIdResId("imgNiuClose2"));
        sureButton = findViewById(ActivityHelper.getIdResId("tvNiuSure2"));
        closeIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

    }

    /**
     * @param title   标题
     * @param content 提示内容
     * @param sure    确认按钮文字
     */
    public void showConfirm(String title, String content, String sure, final ConfirmCallback confirmCallback) {
        // The first show() runs onCreate, which assigns titleView, contentView and sureButton
        // before they are used below.
        show();
        titleView.setText(title);
        contentView.setText(content);
        sureButton.setText(sure);
        sureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss runs before the callback, so the dialog has left openDialogs by
                        // the time onAction runs.
                        dismiss();
                        confirmCallback.onAction();
                    }
                });
    }
}
