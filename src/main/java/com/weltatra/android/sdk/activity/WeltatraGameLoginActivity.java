package com.weltatra.android.sdk.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.weltatra.android.sdk.widget.WeltatraGameUserListView;

/**
 * The fields of the login screen that its saved-account listener (WeltatraGameLoginActivity$9)
 * works on. The SDK logs in through login.LoginDialog, which holds the same listener inline.
 */
class WeltatraGameLoginActivity {
    EditText passwordInput;
    Handler context;
    WeltatraGameUserListView userAdapter;
    View userListView;
    boolean userSelected;
}
