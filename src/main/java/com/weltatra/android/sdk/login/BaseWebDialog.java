/*
 * Base for dialogs that host a WebView with the id niuviewid_web_container. onAfterCreate finds
 * that view, configures its settings and installs the WebViewClient that each subclass supplies
 * from createWebViewClient. getHeaders returns a lazily built map that holds a "User-Agent1" entry
 * after every call.
 */
package com.weltatra.android.sdk.login;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;

import java.util.HashMap;
import java.util.Map;

abstract public class BaseWebDialog extends BaseDialog {

    public WebView webView;

    public Map<String,String> headers;

    public BaseWebDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        this.webView = findTypedViewByName(WebView.class, "niuviewid_web_container");
        // When the layout has no such view, webView stays null and no settings are applied, so
        // callers of getWebView must handle null.
        if (CommonUtils.isNotNull(this.webView)) {
            this.webView.requestFocus();
            // Pages always come from the network.
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            this.webView.getSettings().setSupportZoom(false);
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            this.webView.getSettings().setBuiltInZoomControls(false);
            this.webView.setWebViewClient(createWebViewClient());
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
    }

    abstract public WebViewClient createWebViewClient();

    public Map<String, String> getHeaders() {
        if (null == this.headers) {
            this.headers = new HashMap<>();
        }
        // The device user agent is added only when the key is missing, so a value a subclass set
        // earlier is kept.
        if (!this.headers.containsKey("User-Agent1")) {
            this.headers.put("User-Agent1", DeviceInfo.getUserAgent());
        }
        return this.headers;
    }

    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
