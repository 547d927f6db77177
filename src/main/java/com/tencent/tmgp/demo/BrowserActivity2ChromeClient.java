/*
 * Relays X5 web view chrome events for BrowserActivity2: JavaScript confirm and alert dialogs go
 * to the default handling, and load progress drives the activity's progressBar, which is hidden
 * once progress reaches 100. This class only ever hides the bar, so making it visible again for a
 * later load is left to the activity.
 */
package com.tencent.tmgp.demo;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

final class BrowserActivity2ChromeClient extends WebChromeClient {
	final BrowserActivity2 activity;
	
	BrowserActivity2ChromeClient(BrowserActivity2 activity){
        this.activity = activity;
	}

	@Override
	public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
		return super.onJsConfirm(webView, url, message, jsResult);
	}

	@Override
	public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
		return super.onJsAlert(null, url, message, jsResult);
	}

	@Override
	public final void onProgressChanged(WebView webView, int progress) {
		super.onProgressChanged(webView, progress);
		activity.progressBar.setProgress(progress);
		if (progress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
