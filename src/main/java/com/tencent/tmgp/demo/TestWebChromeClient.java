/*
 * Chrome client for TestAct's WebView that passes progress, confirm and alert events on to the
 * base WebChromeClient.
 */
package com.tencent.tmgp.demo;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

final class TestWebChromeClient extends WebChromeClient {
	final TestAct activity;

	TestWebChromeClient(TestAct act) {
		this.activity = act;
	}

	@Override
	public final void onProgressChanged(WebView webView, int progress) {
		super.onProgressChanged(webView, progress);
	}

	@Override
	public final boolean onJsConfirm(WebView webView, String url, String msg, JsResult result) {
		return super.onJsConfirm(webView, url, msg, result);
	}

	@Override
	public final boolean onJsAlert(WebView webView, String url, String msg, JsResult result) {
		return super.onJsAlert(null, url, msg, result);
	}
}
