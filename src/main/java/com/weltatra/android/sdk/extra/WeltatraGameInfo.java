/*
 * A mutable holder that the game fills through its setters before passing it on; any field left
 * unset stays null, or 0 for the app id.
 */
package com.weltatra.android.sdk.extra;

import android.content.Context;

/**
 * What the game hands to WeltatraGame.init: its Activity, app id and app key.
 */
public class WeltatraGameInfo {

	private Context ctx;
	private int appId;
	private String appKey;

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
