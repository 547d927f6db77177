/*
 * Reacts to the two buttons of the optional real-name ConfirmDialog that authIdCard shows when the
 * ID-card status is "1". Cancel swaps that dialog for nextTimeDialog, which is wired to
 * NextTimeClickListener and CancelVerifyListener. Confirm completes login for the stored action,
 * shows the logo and starts the check timer.
 */
package com.weltatra.android.sdk;

import android.text.TextUtils;
import android.view.View;

import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

public class IdCardDialogListener implements
        ConfirmDialog.ConfirmClickListener {
    public final WeltatraGame game;
    public final String action;

    public IdCardDialogListener(WeltatraGame game, String action) {
        this.game = game;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel") == id) {
            // nextTimeDialog is built once and then reused, so later cancels show the same dialog,
            // whose listeners stay bound to the first IdCardDialogListener and its action.
            if (this.game.nextTimeDialog == null) {
                this.game.nextTimeDialog = new BindDialog(
                        this.game.context, false, new NextTimeClickListener(this),
                        new CancelVerifyListener(this));
            }
            this.game.nextTimeDialog.show();
            this.game.verifyDialog.dismiss();
        }
        if (ActivityHelper.getIdResId("niuviewid_dialog_btn_sure") == id) {
            if (!TextUtils.isEmpty(this.action)) {
                ActivityHelper.sendBroadcast(this.action, 35, 17, this.game.context);
            }
            AccountHelper.showLogoButton(this.game.context);
            this.game.startCheckTime();
            this.game.verifyDialog.dismiss();
        }
    }
}
