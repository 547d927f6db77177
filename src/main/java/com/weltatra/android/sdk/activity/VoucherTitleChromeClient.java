/*
 * Mirrors each page title the WebView reports into the activity's title text, then lets
 * JsAlertClient's own handling run for the same title.
 */
package com.weltatra.android.sdk.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.weltatra.android.sdk.internal.JsAlertClient;

class VoucherTitleChromeClient extends JsAlertClient {

    private final WeltatraGameVoucherActivity activity;

    VoucherTitleChromeClient(WeltatraGameVoucherActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitleText(title);
        super.onReceivedTitle(view, title);
    }
}
