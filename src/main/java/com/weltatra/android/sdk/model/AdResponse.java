/*
 * Reads the two fields once, at construction; either missing key becomes "", and a null jsonData
 * throws here.
 */
package com.weltatra.android.sdk.model;

import org.json.JSONObject;

/** The banner ad reply: the image to show and the page its click opens. */
public class AdResponse {

	private final String imageUrl;
	private final String linkUrl;

	public AdResponse(JSONObject jsonData) {
		imageUrl = jsonData.optString("image_url");
		linkUrl = jsonData.optString("link_url");
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
