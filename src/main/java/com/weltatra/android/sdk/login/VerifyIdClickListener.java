/*
 * Handles the buttons of the mode "1" real-name confirm dialog that LoginDialog shows. Sure
 * finishes login at once. Cancel opens a bind dialog where leaving or passing verification both
 * finish login, whereas in mode "2" leaving means logout. It reads the dialog's confirmDialog and
 * replaces its verifyIdDialog.
 */
package com.weltatra.android.sdk.login;

import android.view.View;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * 登录对话框中实名认证确认框的点击事件监听器类。
 */
public class VerifyIdClickListener implements ConfirmDialog.ConfirmClickListener {
    private final LoginDialog loginDialog;
    private final boolean loginSuccess;

    /**
     * 点击事件监听器类的构造函数。
     *
     * @param loginDialog 登录对话框
     * @param loginSuccess 传递给登录成功广播的标志值
     */
    public VerifyIdClickListener(LoginDialog loginDialog, boolean loginSuccess) {
        this.loginDialog = loginDialog;
        this.loginSuccess = loginSuccess;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Sure sends the success broadcast with code 17, starts the time check, shows the logo
        // button, and closes the confirm dialog and the login dialog.
        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_sure") == id) { // 点击了"确定"按钮
            ActivityHelper.sendLoginSuccessBroadcast(loginSuccess, 17, loginDialog.getContext(), loginDialog.getCloseFlag());
            WeltatraGame.getInstance().startCheckTime();
            AccountHelper.showLogoButton(loginDialog.getContext());
            loginDialog.confirmDialog.dismiss();
            loginDialog.dismiss();
        }

        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel") == id) { // 点击了"取消"按钮
            loginDialog.confirmDialog.dismiss();
            // The new bind dialog is stored in loginDialog.verifyIdDialog, so LoginDialog.dismiss
            // also closes it.
            loginDialog.verifyIdDialog = new BindDialog(loginDialog.getContext(), false,
                new BindDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    if (ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar") == view.getId() ||
                            ActivityHelper.getIdResId("niuviewid_btn_verify_id_nexttime") == view.getId()) {
                        // Leaving with the back button or next-time finishes login without
                        // verification, unlike mode "2".
                        ActivityHelper.sendLoginSuccessBroadcast(loginSuccess, 17, loginDialog.getContext(), loginDialog.getCloseFlag());
                        WeltatraGame.getInstance().startCheckTime();
                        AccountHelper.showLogoButton(loginDialog.getContext());
                        loginDialog.verifyIdDialog.dismiss();
                        loginDialog.dismiss();
                    }
                }
            }, new BindDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean verified) {
                    // A failed check leaves the bind dialog open for another try.
                    if (verified) {
                        AccountHelper.showLogoButton(loginDialog.getContext());
                        ActivityHelper.sendLoginSuccessBroadcast(loginSuccess, 17, loginDialog.getContext(), loginDialog.getCloseFlag());
                        WeltatraGame.getInstance().startCheckTime();
                        loginDialog.verifyIdDialog.dismiss();
                        loginDialog.dismiss();
                    }
                }
            });
            loginDialog.verifyIdDialog.show();
        }

    }


}
