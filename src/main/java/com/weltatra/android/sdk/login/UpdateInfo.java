/*
 * Parses an update notice (content, title, download url and the forceupdate flag) from JSON.
 */
package com.weltatra.android.sdk.login;

import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONObject;

public class UpdateInfo extends BaseResult {

	private String content;
	private String title;
	private String url;
	private String forceUpdate;
	private String appVer;
	
	public UpdateInfo() {
		super();
	}
	
	public UpdateInfo(JSONObject jsonData) {
		super();
		fromJson(jsonData);
	}
	public String getContent() {
		return content;
	}
	
	/**
	 * Reads only these five keys and does not call BaseResult.fromJson; invalid input leaves the
	 * fields null.
	 */
	public void fromJson(JSONObject jsonData){
		if (CommonUtils.isValidJson(jsonData)) {
			content = jsonData.optString("content");
			title = jsonData.optString("title");
			url = jsonData.optString("url");
			forceUpdate = jsonData.optString("forceupdate");
			appVer = jsonData.optString("appver");
		}
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Returns the raw forceupdate string, not a parsed flag.
	 */
	public String getType() {
		return forceUpdate;
	}
}
