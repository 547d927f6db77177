/*
 * Turns each event into an Analytics.onEvent name with a fixed prefix; for example,
 * reportClick("banner") sends "ad_click:banner".
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;

import com.weltatra.android.sdk.Analytics;

/** Counts an update download that could not start and a banner ad click (stat server events). */
public class StatsReporter {

	public static void reportDownloadError(String url, Context context) {
		Analytics.onEvent("download_error:" + url);
	}

	public static void reportClick(String ad) {
		Analytics.onEvent("ad_click:" + ad);
	}
}
