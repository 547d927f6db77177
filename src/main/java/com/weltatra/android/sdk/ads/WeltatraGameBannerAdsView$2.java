package com.weltatra.android.sdk.ads;

import android.os.Message;

import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.model.AdResponse;

import org.json.JSONObject;

class WeltatraGameBannerAdsView$2 implements ProgressHandler.MessageListener {
	
	final WeltatraGameBannerAdsView adsView;
	
	WeltatraGameBannerAdsView$2(WeltatraGameBannerAdsView view) {
		this.adsView = view;
	}

	@Override
	public void onMessage(Message msg) {
		// Only message 106 is handled. A null payload is ignored and no image is fetched.
		if (106 == msg.what) {
    		JSONObject json = (JSONObject)msg.obj;
    		if (json != null) {
    			this.adsView.adResponse = new AdResponse(json);
    			if (this.adsView.adResponse != null) {
    				WeltatraGameBannerAdsView.loadImage(this.adsView, (this.adsView.adResponse).getImageUrl());
    			}
    		} 
    	}
		
	}
	
}
