/*
 * Extends the base activity with a WebView. After the base title-bar setup, initTitleBar finds
 * "niuviewid_web_container" and, if present, turns off caching and zoom and installs the
 * WebViewClient built by the subclass. getHeaders lazily creates a map holding the device user
 * agent under "User-Agent1" for subclasses to send.
 */
package com.weltatra.android.sdk.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 带webview的标准窗体,子类继承后需要自己实现处理webview的逻辑方法,和提供url
 */
public abstract class WeltatraGameBaseWebActivity extends WeltatraGameBaseActivity {

    /**
     * Stays null until initTitleBar runs, and also when the layout has no container view.
     */
    public WebView webView;

    /**
     * @return 获取各项设置后的 WebViewClient
     */
    public abstract WebViewClient createWebViewClient();

    public Map<String, String> headers;

    /**
     * The map is created on first use, and an existing "User-Agent1" value is kept rather than
     * overwritten.
     */
    public Map<String, String> getHeaders() {
        if (null == headers) {
            headers = new HashMap<String, String>();
        }
        if (!headers.containsKey("User-Agent1")) {
            headers.put("User-Agent1", DeviceInfo.getUserAgent());
        }
        return headers;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        //find webView
        webView = findViewByName(WebView.class, "niuviewid_web_container");
        // 如果是已有的 webview，进行webview的设置
        if (CommonUtils.isNotNull(webView)) {
            webView.requestFocus();
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setSupportZoom(false);// 不支持缩放
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setBuiltInZoomControls(false);// 关闭内置的缩放控件
            // createWebViewClient is called once for each initTitleBar call.
            webView.setWebViewClient(createWebViewClient());
            //设置滚动条
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
