/*
 * Click handler for nextTimeDialog that acts on the "next time" button id. It does the same
 * completion as CancelVerifyListener's positive path: an optional broadcast on the owner's action,
 * the check timer, the floating logo, then dismissing nextTimeDialog.
 */
package com.weltatra.android.sdk;

import android.text.TextUtils;
import android.view.View;

import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

public class NextTimeClickListener implements
        BindDialog.ClickListener {
    public final IdCardDialogListener owner;

    public NextTimeClickListener(IdCardDialogListener idCardDialogListener) {
        this.owner = idCardDialogListener;
    }

    @Override
    public void onClick(View view) {
        if (ActivityHelper.getIdResId("niuviewid_btn_verify_id_nexttime")
                == view.getId()) {
            // An empty action skips the broadcast, but the timer, logo and dismiss still run.
            if (!TextUtils.isEmpty(this.owner.action)) {
                ActivityHelper.sendBroadcast(this.owner.action, 35, 17,
                        this.owner.game.context);
            }
            this.owner.game.startCheckTime();
            AccountHelper.showLogoButton(this.owner.game.context);
            this.owner.game.nextTimeDialog.dismiss();
        }
    }
}
