/*
 * Reads both texts once, at construction; either missing key gives "", so a caller can test the
 * content for emptiness before falling back to the desc text.
 */
package com.weltatra.android.sdk.model;

import org.json.JSONObject;

/** The notice reply (notice_v2.php): the notice's HTML, or a plain text to show instead. */
public class NoticeData {

	private final String content;
	private final String fallbackContent;

	public NoticeData(JSONObject jsonData) {
		content = jsonData.optString("content");
		fallbackContent = jsonData.optString("desc");
	}

	public String getContent() {
		return content;
	}

	public String getFallbackContent() {
		return fallbackContent;
	}
}
