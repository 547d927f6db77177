/*
 * Fills the base code and message through fromJson, then reads channel, which stays "" when the
 * key is absent.
 */
package com.weltatra.android.sdk.model;

import com.weltatra.android.sdk.login.BaseResult;

import org.json.JSONObject;

/** The channel update reply (api/channel_ver.php). */
public class ChannelResult extends BaseResult {

	private String channel = "";

	public ChannelResult(JSONObject jsonData) {
		fromJson(jsonData);
		channel = jsonData.optString("channel");
	}

	public String getChannel() {
		return channel;
	}
}
