package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.login.ConfirmDialog;
import com.weltatra.android.sdk.util.ActionDispatcher;
import com.weltatra.android.sdk.widget.WeltatraGameUserListView;

class WeltatraGameLoginActivity$9 implements WeltatraGameUserListView.OnUserItemListener {
    final WeltatraGameLoginActivity loginActivity;

    WeltatraGameLoginActivity$9(WeltatraGameLoginActivity activity) {
        this.loginActivity = activity;
    }

    public void onUserSelected(int position) {
        loginActivity.passwordInput.setText("");
        ActionDispatcher.dispatch(loginActivity.context, 110, (ConfirmDialog) loginActivity.userAdapter.getItem(position));
        loginActivity.userListView.setVisibility(8);
        loginActivity.userSelected = true;
    }

    public void onUserDeleted(int position) {
        ActionDispatcher.dispatch(loginActivity.context, 112, (ConfirmDialog) loginActivity.userAdapter.getItem(position));
    }
}
