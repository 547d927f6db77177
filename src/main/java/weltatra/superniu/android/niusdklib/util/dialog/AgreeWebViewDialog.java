/*
 * Shows a titled dialog with a WebView that loads one given URL, plus a button that closes it and
 * a back image that reloads the starting URL. Links the page follows load inside the same WebView
 * and reveal the back image. Links ending in .apk are instead handed to the system as a view
 * intent. Layout, theme and ids are resolved by name in the context's package.
 */
package weltatra.superniu.android.niusdklib.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AgreeWebViewDialog extends Dialog
{

    private Context context;
    private Boolean loadUrl = false;

    private TextView titleTextView;
    private Button tongyiButton;
    private WebView webView;
    private ImageView niu_img_web_back;
    private String title;
    private String url;

    public AgreeWebViewDialog(Context context, String title, String url)
    {
        super(context, context.getResources().getIdentifier("NiuSuperstyle_dialog", "style", context.getPackageName()));
        this.context = context;
        this.title = title;
        this.url = url;
        // The URL is logged at error level on every construction.
        Log.e("url=", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(context.getResources().getIdentifier("nngame_web_dialog", "layout", context.getPackageName()));
        init();
    }

    protected void init()
    {
        titleTextView = findViewById(context.getResources().getIdentifier("niu_title", "id", context.getPackageName()));
        titleTextView.setText(title);
        tongyiButton = findViewById(context.getResources().getIdentifier("niu_tongyi", "id", context.getPackageName()));
        webView = findViewById(context.getResources().getIdentifier("niu_web", "id", context.getPackageName()));
        niu_img_web_back = findViewById(context.getResources().getIdentifier("niu_img_web_back", "id", context.getPackageName()));

        tongyiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        webView.requestFocus();
        // Wide viewport lets the page's viewport meta tag set its layout width.
        webView.getSettings().setUseWideViewPort(true);
        // Caching is off, so each load, including the back reload, fetches the page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(createWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // wvcc is a field initializer, so it already exists when init runs from onCreate.
        webView.setWebChromeClient(wvcc);
        webView.loadUrl(url);

        niu_img_web_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reloads the original URL rather than stepping back through history, then hides
                // itself until the next followed link.
                webView.loadUrl(url);
                niu_img_web_back.setVisibility(View.GONE);
            }
        });

    }


    WebChromeClient wvcc = new WebChromeClient()
    {
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }
    };

    protected WebViewClient createWebViewClient()
    {
        return new WebViewClient()
        {

            @Override
            public void onPageFinished(final WebView webView, String url)
            {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                loadUrl = true;
                Log.i("网址", "shouldOverrideUrlLoading" + webView.canGoBack());
                // Any link the page follows shows the back image, whichever branch below handles
                // it.
                niu_img_web_back.setVisibility(View.VISIBLE);
                // Only the URL suffix is checked, so a link such as file.apk?v=2 does not match
                // and loads in the WebView instead.
                if (url.endsWith(".apk"))
                {// 判断后缀
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else
                {
                    // The default returns false, letting the WebView load the link itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
    }


}
