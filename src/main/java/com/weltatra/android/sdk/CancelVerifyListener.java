/*
 * Handles the confirm result of the deferred-verification BindDialog that IdCardDialogListener
 * builds. A positive result completes login for the owner's action, shows the floating logo,
 * starts the check timer and closes nextTimeDialog.
 */
package com.weltatra.android.sdk;

import android.text.TextUtils;

import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

public class CancelVerifyListener implements
        BindDialog.ConfirmListener {
    public final IdCardDialogListener owner;

    public CancelVerifyListener(IdCardDialogListener idCardDialogListener) {
        this.owner = idCardDialogListener;
    }

    @Override
    public void onConfirm(boolean confirmed) {
        // A false result changes nothing and leaves nextTimeDialog open.
        if (confirmed) {
            if (!TextUtils.isEmpty(this.owner.action)) {
                ActivityHelper.sendBroadcast(this.owner.action, 35, 17,
                        this.owner.game.context);
            }
            AccountHelper.showLogoButton(this.owner.game.context);
            this.owner.game.startCheckTime();
            this.owner.game.nextTimeDialog.dismiss();
        }
    }
}
