package com.weltatra.android.sdk.ads;

import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.internal.MessageSender;

import org.json.JSONObject;

/**
 * Forwards a successful response as message 106. Failures are dropped.
 */
class WeltatraGameBannerAdsView$1 implements HttpRequestTask.ResponseCallback {
	
	final WeltatraGameBannerAdsView adsView;
	
	WeltatraGameBannerAdsView$1(WeltatraGameBannerAdsView view) {
		this.adsView = view;
	}
	@Override
	public void onSuccess(JSONObject jsonObject) {
		MessageSender.send(this.adsView.width, 106, jsonObject);
	}

	@Override
	public void onFailure() {
		
	}
	
}
