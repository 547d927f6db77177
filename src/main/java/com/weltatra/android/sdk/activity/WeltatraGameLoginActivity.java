/*
 * Holds the login screen's fields; the nested listener answers taps on the saved-account list by
 * posting messages to eventHandler.
 */
package com.weltatra.android.sdk.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.widget.WeltatraGameUserListView;

/**
 * The fields of the login screen that its saved-account listener (SavedAccountListener)
 * works on. The SDK logs in through login.LoginDialog, which holds the same listener inline.
 */
class WeltatraGameLoginActivity {
    EditText passwordInput;
    Handler eventHandler;
    WeltatraGameUserListView userAdapter;
    View userListView;
    boolean userSelected;

    static class SavedAccountListener implements WeltatraGameUserListView.OnUserItemListener {
        final WeltatraGameLoginActivity loginActivity;

        SavedAccountListener(WeltatraGameLoginActivity activity) {
            this.loginActivity = activity;
        }

        public void onItemClick(int position) {
            // The password is cleared before the account goes out, so a previous account's
            // password does not stay in the field.
            loginActivity.passwordInput.setText("");
            // Message 110 carries the tapped item; then the list hides and userSelected is set.
            MessageSender.send(loginActivity.eventHandler, 110, loginActivity.userAdapter.getItem(position));
            loginActivity.userListView.setVisibility(View.GONE);
            loginActivity.userSelected = true;
        }

        public void onItemDelete(int position) {
            // Message 112 carries the item to delete; the list stays open and no field changes.
            MessageSender.send(loginActivity.eventHandler, 112, loginActivity.userAdapter.getItem(position));
        }
    }
}
