/*
 * Confirmation dialog for restoring an account. Its views are bound in onCreate, and it is opened
 * through recoverAccount, which attaches the confirm action. Confirming sends the stored value to
 * EventTracker.recoverAccount. On success the dialog dismisses and the caller's callback runs. On
 * failure the server message is toasted and the dialog stays open. Back presses and outside taps
 * do nothing, so only the close icon and the close button can dismiss it without confirming.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.network.EventTracker;
import com.weltatra.android.sdk.network.ResultCallback;
import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * 账号恢复确认弹框
 */
public class RecoveryAccountDialog extends BaseDialog {
    public TextView titleView;
    public ImageView closeIcon;
    public TextView sureButton;
    public TextView closeButton;
    /**
     * Replaced on each recoverAccount call and read only inside the response callback.
     */
    public ConfirmCallback callback;

    public RecoveryAccountDialog(Context context) {
        super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void recoverAccount(ConfirmCallback payDialogCallback, final String value){
        // show() comes first because onCreate runs on the first show and assigns sureButton.
        // Attaching the listener before that would dereference null.
        show();
        callback = payDialogCallback;
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request; nothing here blocks repeated taps while one is
                // pending.
                EventTracker.getInstance().recoverAccount(getContext(), value, new ResultCallback() {
                    @Override
                    public void onResult(String response) {
                        ApiResponse apiResult = new ApiResponse(response);
                        if (apiResult.isSuccess()) {
                            dismiss();
                            // The dialog is dismissed before onAction, so it is already closed
                            // when the caller continues.
                            callback.onAction();
                        }else{
                            ActivityHelper.showToast(apiResult.getMessage());
                        }
                    }
                });
            }
        });



    }


    /**
     * The empty body replaces BaseDialog's version of this hook, so no window styling from there
     * is applied to this dialog.
     */
    @Override
    public void applyWindowStyle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the empty onBackPressed, this leaves the two close controls and a
        // successful confirm as the only ways out.
        setCanceledOnTouchOutside(false);
        titleView = (TextView) this
                .findViewById(ActivityHelper.getIdResId("tvNiuRATitle"));
        titleView.setVisibility(View.VISIBLE);
        TextView contentView=this.findViewById(ActivityHelper.getIdResId("tvNiuRAContent"));
        closeIcon=this.findViewById(ActivityHelper.getIdResId("imgNiuRAClose"));
        sureButton=this.findViewById(ActivityHelper.getIdResId("tvNiuRASure"));
        closeButton=this.findViewById(ActivityHelper.getIdResId("tvNiuRAClose"));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    @Override
    public String getLayoutName() {
        return "niulayout_dialog_recovery_account";
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }
}
