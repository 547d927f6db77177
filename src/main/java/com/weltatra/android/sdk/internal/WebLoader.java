/*
 * Loads the HTML as UTF-8 text/html with no base URL, over a transparent background so the
 * surrounding dialog shows through.
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/** Shows an HTML fragment (a notice's content) in a WebView; the int is the caller's mode (0). */
public class WebLoader {

	public static void loadContent(Context context, WebView webView, String html, int mode) {
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
