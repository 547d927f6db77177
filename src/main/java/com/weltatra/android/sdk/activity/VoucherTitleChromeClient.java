package com.weltatra.android.sdk.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.weltatra.android.sdk.util.TitleWebChromeClient;

class VoucherTitleChromeClient extends TitleWebChromeClient {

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
