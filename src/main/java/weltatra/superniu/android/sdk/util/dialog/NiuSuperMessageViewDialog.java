/*
 * Shows a notice page from a URL in a WebView inside a dialog whose title text follows the loaded
 * page's title. onCreate inflates the layout by resource name, wires the close button and then
 * calls init. init configures the WebView and either loads the URL with an extra User-Agent1
 * header or, with no network, shows a toast and closes the dialog. The close button and the
 * no-network path both dismiss and then call overCheckVersion on the channel helper, so the
 * version check carries on once the notice is gone.
 */
package weltatra.superniu.android.sdk.util.dialog;

import android.app.Dialog;
import android.content.Context;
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

import java.util.HashMap;

import weltatra.superniu.android.niusdklib.common.NiuSuperURLControl;
import com.weltatra.android.sdk.internal.DeviceInfo;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.NetworkUtil;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;

public class NiuSuperMessageViewDialog extends Dialog {
    private WebView mWebView;
    private Context context;
    private String noticeUrl;

    private TextView titleTextView;
    private ImageButton closeButton;

    /**
     * titleTextView is looked up in onCreate before init installs this client, so it is set by the
     * time the first page title arrives.
     */
    WebChromeClient titleChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleTextView.setText(title);
        }
    };

    /**
     * The dialog style is resolved by name, and noticeUrl is kept until init loads it.
     */
    public NiuSuperMessageViewDialog(Context context, String noticeUrl) {
        super(context, NiuSuperActivityHelper.getStyleResId("NiuSuperstyle_dialog"));
        this.context = context;
        this.noticeUrl = noticeUrl;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NiuSuperActivityHelper.getLayoutResId("niu_super_notice_dialog"));
        titleTextView = findViewById(NiuSuperActivityHelper.getIdResId("niusuper_viewid_mTitleView_view_notice"));
        closeButton = findViewById(NiuSuperActivityHelper.getIdResId("niusuper_viewid_mCloseView_view_notice"));
        mWebView = findViewById(NiuSuperActivityHelper.getIdResId("niusuper_viewid_web_container"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                NiuSuperChannelHelper.getInstance().overCheckVersion();
            }
        });
        init();
    }


    protected void init() {
        if (CommonUtils.isNotNull(mWebView)) {
            mWebView.requestFocus();
            WebSettings ws = mWebView.getSettings();
            ws.setUseWideViewPort(true);
            // The notice is fetched anew on each open rather than served from the cache.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ws.setSupportZoom(false);
            ws.setPluginState(WebSettings.PluginState.ON);
            ws.setBuiltInZoomControls(false);
            mWebView.setWebViewClient(createWebViewClient());
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
        mWebView.setWebChromeClient(titleChromeClient);

        // Without a network the dialog closes right away instead of leaving an empty page open:
        // once shown, as a dismiss inside onCreate (before show() has finished) is ignored. As
        // with the close button, the version check then goes on.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            NiuSuperActivityHelper.showToast("公告无法显示，网络有问题");
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    NiuSuperChannelHelper.getInstance().overCheckVersion();
                }
            });
        } else {
            // User-Agent1 is a separate header name, so it is sent alongside the WebView's normal
            // User-Agent rather than replacing it.
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("User-Agent1", DeviceInfo.getUserAgent());
            mWebView.loadUrl(noticeUrl, extraHeaders);
        }
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // APK links are handed to the system instead of the dialog's WebView
                if (url.endsWith(".apk")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
                    // Returning true stops the WebView from trying to load the APK URL itself.
                    return true;
                }

                // SDK hosts are reloaded with the custom User-Agent1 header
                if (url.contains(NiuSuperURLControl.getInstance().getGameINSHost()) || url.contains(NiuSuperURLControl.getInstance().getGameSDKHost()) || url.contains(NiuSuperURLControl.getInstance().getGameSDKRHost())) {
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("User-Agent1", DeviceInfo.getUserAgent());
                    // This load replaces the original navigation, and returning true stops the
                    // WebView from loading the same URL again without the header.
                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                }
                // Every other URL gets the default handling, which returns false, so the WebView
                // loads it itself without the extra header.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * The empty body means the back key neither closes the dialog nor calls overCheckVersion.
     */
    @Override
    public void onBackPressed() {

    }
}
