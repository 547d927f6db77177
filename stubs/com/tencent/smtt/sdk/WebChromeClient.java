// Stand-in for the Tencent X5 browser's WebChromeClient: the system WebView's callbacks are
// handed to it with the X5 stand-in WebView as their view.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int progress) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Only progress, alert and confirm reach a subclass here; X5's other callbacks, such as
     * onJsPrompt and onReceivedTitle, are never called.
     */
    android.webkit.WebChromeClient handOn(final WebView x5) {
        return new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int progress) {
                WebChromeClient.this.onProgressChanged(x5, progress);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
                return WebChromeClient.this.onJsAlert(x5, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView v, String url, String message, android.webkit.JsResult result) {
                return WebChromeClient.this.onJsConfirm(x5, url, message, wrap(result));
            }
        };
    }

    private static JsResult wrap(final android.webkit.JsResult result) {
        return new JsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }
}
