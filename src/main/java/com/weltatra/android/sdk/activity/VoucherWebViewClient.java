/*
 * Decides how the voucher WebView handles navigation and logs page load events. URLs under the
 * configured base or page URL are reloaded in the same WebView with the activity's headers. App
 * scheme links open an installed client or show a toast, and other external URLs fall back to
 * WebView's default loading. Finished pages send message 103 to progressHandler.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.PermissionHelper2;
import com.weltatra.android.sdk.internal.SdkLogger;

class VoucherWebViewClient extends WebViewClient {

    private final WeltatraGameVoucherActivity activity;

    VoucherWebViewClient(WeltatraGameVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        SdkLogger.debug(WeltatraGameVoucherActivity.getLogTag(), "onPageStarted:" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SdkLogger.debug(WeltatraGameVoucherActivity.getLogTag(), "onPageFinished:" + url);
        super.onPageFinished(view, url);
        MessageSender.send(activity.progressHandler, 103);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SdkLogger.debug(WeltatraGameVoucherActivity.getLogTag(),
                String.format("onReceivedError:errorCode=%d, description=%s, failingUrl=%s", Integer.valueOf(errorCode), description, failingUrl));
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        SdkLogger.debug(WeltatraGameVoucherActivity.getLogTag(), "shouldOverrideUrlLoading: " + url);

        // Links ending in .apk are handed to the system with ACTION_VIEW instead of being loaded
        // in the page.
        if (url.endsWith(".apk")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }
        else if (url.startsWith("tel:")) {
            // tel: links are consumed and nothing is opened.
            return true;
        } else if (url.startsWith("mqqwpa:")) {

            // For these app links the client's package must be installed; either way true is
            // returned, so the WebView never tries to load the scheme itself.
            if (PermissionHelper2.getInstance().isAppInstalled(activity, "com.tencent.mobileqq")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } else {
                ActivityHelper.showToast("请先下载并安装QQ客户端");
            }

            return true;
        } else if (!(isUnderBase(url, ApiUrls.getInstance().getBaseUrl()) || isUnderBase(url, ApiUrls.getInstance().getPageUrl()))) {
            // 跳起第三方支付Url，比如 weixin: 或 alipays:

            if (url.startsWith("weixin:")) {
                if (PermissionHelper2.getInstance().isAppInstalled(activity, "com.tencent.mm")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } else {
                    ActivityHelper.showToast("请先下载并安装微信客户端");
                }

                return true;
            } else if (url.startsWith("alipays:")) {
                if (PermissionHelper2.getInstance().isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } else {
                    ActivityHelper.showToast("若要使用支付宝客户端进行支付\n请先下载并安装支付宝客户端");
                }

                return true;
            }
            // Any other URL outside both bases takes the default path, which for WebViewClient
            // returns false and lets the WebView load it normally.
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            // Internal URLs are reloaded by hand so the activity's headers go with them; returning
            // true stops a second load without those headers.
            activity.getWebView().loadUrl(url, activity.getHeaders());
            return true;
        }
    }

    /**
     * Prefix test on a path boundary: with base "X/pay", the URLs "X/pay", "X/pay/a", "X/pay?x"
     * and "X/pay#x" match but "X/payment" does not. A base ending in "/" matches any URL that
     * starts with it, and a null or empty value never matches.
     */
    private static boolean isUnderBase(String url, String base) {
        if (url == null || base == null || base.length() == 0 || !url.startsWith(base)) {
            return false;
        }
        if (base.endsWith("/") || url.length() == base.length()) {
            return true;
        }
        char next = url.charAt(base.length());
        return next == '/' || next == '?' || next == '#';
    }
}
