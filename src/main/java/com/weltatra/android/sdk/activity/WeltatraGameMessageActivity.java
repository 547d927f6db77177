/*
 * Shows a web page named by the launching intent in a WebView, with a close button and a title bar
 * that follows the page title. onCreate sets the layout, reads the url from the intent, then
 * configures the WebView and loads the url with the base class's headers when a network is
 * available. A custom WebViewClient routes link clicks: package downloads go to an external
 * viewer, and SDK-hosted pages reload in place with an extra header. Closing by the button, the
 * back key or finish sends a result broadcast when the activity was opened for init.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.HashMap;

public class WeltatraGameMessageActivity extends WeltatraGameBaseWebActivity {
    public ImageButton closeButton;
    public TextView titleView;
    /**
     * Defaults to empty so the emptiness check in parseIntent also covers a missing extra.
     */
    public String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar looks up the web view, close button and title
        // views by name.
        setContentView(ActivityHelper.getLayoutResId("niulayout_view_notice"));
        parseIntent();
        initTitleBar();
    }

    @Override
    public void initTitleBar() {
        this.webView = findViewByName(WebView.class, "niuviewid_web_container");
        if (CommonUtils.isNotNull(this.webView)) {
            this.webView.requestFocus();
            this.webView.getSettings().setUseWideViewPort(true);
            // LOAD_NO_CACHE makes each load fetch fresh content instead of a cached copy.
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            this.webView.getSettings().setSupportZoom(false);
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            this.webView.getSettings().setBuiltInZoomControls(false);
            this.webView.setWebViewClient(createWebViewClient());
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
        // webChromeClient is set by a field initializer, so it already exists here even though it
        // is declared further down.
        this.webView.setWebChromeClient(this.webChromeClient);
        // Runs before loadUrl, so titleView is assigned before any page title can arrive.
        findViews();
        // With no network only a toast is shown and the page stays blank; the close button still
        // works.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
        } else {
            getWebView().loadUrl(this.url, getHeaders());
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeltatraGameMessageActivity.this.finish();
            }
        });
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView this navigation is handled here; for example a
                // link ending in ".apk" opens through ACTION_VIEW outside the WebView.
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    WeltatraGameMessageActivity.this.startActivity(intent);
                    return true;
                } else if (url.contains(UrlConfig.getInstance().getUserUrl()) || url.contains(UrlConfig.getInstance().getApiUrl())) {
                    // SDK pages are reloaded with the SDK user agent header
                    HashMap<String, String> newMap = new HashMap<>();
                    newMap.put("User-Agent1", DeviceInfo.getUserAgent());
                    // Loading in the same view keeps navigation inside this activity; any other
                    // URL falls through to default WebView handling.
                    WeltatraGameMessageActivity.this.webView.loadUrl(url, newMap);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so the init broadcast also fires on the back key.
        finish();
    }

    /** The notice that init opens (its flag is the init action) ends init with 39 when it closes, as NoticeDialog does. */
    @Override
    public void finish() {
        // flag comes from the base activity; only the init action sends code 39, and any other
        // flag just closes.
        if (WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_INIT").equals(flag)) {
            ActivityHelper.sendBroadcast(flag, 39, this);
        }
        super.finish();
    }

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Keeps the header text in step with the title of each page loaded.
            WeltatraGameMessageActivity.this.titleView.setText(title);
        }
    };

    public final void parseIntent() {
        Intent intent = getIntent();
        if (CommonUtils.isNotNull(intent)) {
            if (intent.hasExtra("APPAAME_url")) {
                this.url = intent.getStringExtra("APPAAME_url");
            }
            // Also covers a null from getStringExtra; with no address the notice is closed.
            if (CommonUtils.isEmpty(this.url)) {
                finish();
            }
        }
    }

    public final void findViews() {
        this.closeButton = findViewById(ActivityHelper.getIdResId("niuviewid_mCloseView_view_notice"));
        this.titleView = findViewById(ActivityHelper.getIdResId("niuviewid_mTitleView_view_notice"));
    }
}
