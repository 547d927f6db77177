/*
 * WebView client for TestAct that lets the WebView fetch and navigate on its own and logs the
 * title of each finished page.
 */
package com.tencent.tmgp.demo;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import weltatra.superniu.web.utils.LogUtil;

final class TestWebViewClient extends WebViewClient {
	final TestAct activity;

	TestWebViewClient(TestAct act) {
		this.activity = act;
	}

	@Override
	public final void onReceivedError(WebView webView, int code, String description, String url) {
		super.onReceivedError(webView, code, description, url);
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		// Returning null means no request is answered here; the WebView loads every resource
		// itself.
		return null;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning false lets the WebView follow every link itself instead of passing navigation
		// to the app.
		return false;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// The title is read after the base handling, once per finished load.
		LogUtil.getInstance().log("网页加载完成:" + webView.getTitle());
	}
}
