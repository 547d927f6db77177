/*
 * Shows the account center view inside a BaseDialog, with a title and with left and right modes
 * chosen from closeFlag and menuType. onCreate runs onAfterCreate, which sets the title, and then
 * binds accountCenterView. That view is refreshed each time the window gains focus.
 */
package com.weltatra.android.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.activity.WeltatraGameAcountCenterL;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

public class AccountCenterMenuDialog extends BaseDialog implements View.OnClickListener {

    public String menuType = "0";

    public AccountCenterMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public WeltatraGameAcountCenterL accountCenterView;

    @Override
    public String getLayoutName() {
        return "niulayout_act_accountcenter_menu";
    }


    @Override
    public int getLeftMode() {
        // Returns 11 for either of the two menu flags. It returns 12 when menuType is not "1" and
        // closeFlag is neither "flag_menu_account" nor the package name followed by
        // "_GAMESDK_ACTION_CLOSEACTIVITY_MENU", and 13 otherwise. For example, menuType "1" with
        // any other flag gives 13.
        if ("flag_menu".equals(this.closeFlag) || "flag_manual_menu".equals(this.closeFlag)) {
            return 11;
        }
        if (!"1".equals(this.menuType) && !"flag_menu_account".equals(this.closeFlag) && !getContext().getPackageName().concat("_GAMESDK_ACTION_CLOSEACTIVITY_MENU").equals(this.closeFlag)) {
            return 12;
        }
        return 13;
    }

    @Override
    public int getRightMode() {
        return 22;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setTitleRes(ActivityHelper.getStringResId("niustring_title_accountenter"));
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (ActivityHelper.getIdResId("niuviewid_view_null") == id) {
            onRightClicked();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAfterCreate();
        accountCenterView = findViewById(ActivityHelper.getIdResId("niuviewidAccountCenter"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Relies on onCreate having bound accountCenterView before focus arrives.
            accountCenterView.refreshInfo();
        }
    }
}
