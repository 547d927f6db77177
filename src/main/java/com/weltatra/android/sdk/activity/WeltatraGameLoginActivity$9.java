package com.weltatra.android.sdk.activity;

import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.widget.WeltatraGameUserListView;

class WeltatraGameLoginActivity$9 implements WeltatraGameUserListView.OnUserItemListener {
    final WeltatraGameLoginActivity loginActivity;

    WeltatraGameLoginActivity$9(WeltatraGameLoginActivity activity) {
        this.loginActivity = activity;
    }

    public void onItemClick(int position) {
        loginActivity.passwordInput.setText("");
        MessageSender.send(loginActivity.context, 110, (ApiResponse) loginActivity.userAdapter.getItem(position));
        loginActivity.userListView.setVisibility(8);
        loginActivity.userSelected = true;
    }

    public void onItemDelete(int position) {
        MessageSender.send(loginActivity.context, 112, (ApiResponse) loginActivity.userAdapter.getItem(position));
    }
}
