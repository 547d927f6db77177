/*
 * Replaces the WebView's JavaScript alert() with a native dialog showing the page's message and a
 * single button.
 */
package com.weltatra.android.sdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsAlertClient extends WebChromeClient {

    public Context context;

    public JsAlertClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        //弹窗的具体实现
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle("提示");
        b.setMessage(message);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the JsResult lets the page's alert() call return; the dialog is not
                // cancelable, so this button is the only way out.
                result.confirm();
            }
        });
        b.setCancelable(false);
        b.create();
        b.show();
        // Returning true tells the WebView the alert was handled, so it shows no dialog of its
        // own.
        return true;
    }
}
