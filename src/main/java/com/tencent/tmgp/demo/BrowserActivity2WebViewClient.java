/*
 * Watches page loads in BrowserActivity2's X5 web view. Requests and navigations keep their
 * default handling, and load errors are reported to the activity. When a page finishes, the web
 * view is either revealed or, on failure, hidden behind a dialog whose button reloads the game URL
 * through ReloadDialogListener.
 */
package com.tencent.tmgp.demo;

import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import weltatra.superniu.android.niusdklib.util.dialog.GameAlertDialog;
import weltatra.superniu.web.utils.LogUtil;

final class BrowserActivity2WebViewClient extends WebViewClient {
    final BrowserActivity2 activity;

    BrowserActivity2WebViewClient(BrowserActivity2 activity){
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Returning null lets every resource load normally.
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false keeps every navigation inside this web view.
        return false;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // An empty page title, or loadFailed already set, hides the web view and offers a reload.
        if (TextUtils.isEmpty(webView.getTitle()) || activity.loadFailed) {
            activity.setWebViewAlpha(Boolean.valueOf(false));
            new GameAlertDialog(activity).showDialog("", "游戏加载出错啦,请重试", "重新加载", new ReloadDialogListener(this));
            return;
        }
        LogUtil.getInstance().log("网页加载完成:" + webView.getTitle());
        activity.setWebViewAlpha(Boolean.valueOf(true));

    }

     @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The activity is told first, so the logged loadFailed value is the one after onLoadError
        // has run.
        BrowserActivity2.onLoadError(activity);
        LogUtil.getInstance().log("网页加载错误:" + activity.loadFailed);
    }
}
