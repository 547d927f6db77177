/*
 * Sends one HTTP request: send stamps the SdkManager token into the URL, passes it to
 * NetworkClient with the subclass's getMethod, and reports the outcome to the listener.
 */
package com.weltatra.android.sdk.request;

import android.os.Handler;
import android.os.Message;

import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.network.NetworkClient;
import com.weltatra.android.sdk.network.ResponseCallback;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Subclasses set url, userAgent, params and listener before send. Every network outcome calls the
 * listener, so it must be set.
 */
public abstract class BaseRequest {

	public String url;
	public String userAgent;
	public ArrayList<NameValuePair> params;
	public Callback2 listener;
	
	public interface Callback2 {
		void onSuccess(JSONObject response);

		void onFailure();
	}
	
	public BaseRequest() {
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -8888:
					listener.onFailure();
					break;
				}
			}
		};
	}

	public abstract int getMethod();

	public void send() {
		String finalUrl = url;
		try {
			if (finalUrl.contains("?")) {
				String[] urls = finalUrl.split("\\?");
				finalUrl = urls[0] + "?" + ("a=") + SdkManager.getInstance().getToken() + "&" + urls[1];
			} else {
				finalUrl = finalUrl + "?" + ("a=") + SdkManager.getInstance().getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// url is overwritten, so calling send twice adds the token parameter twice.
		url = finalUrl;
			// requests to the placeholder host are skipped
			if (!url.contains("xxx.xxx.xxx")) {
				NetworkClient.getInstance().request
				(null, url, getMethod(), userAgent, params, new ResponseCallback<JSONObject>() {
					@Override
					public void onFailure(Throwable throwable) {
						listener.onFailure();
					}
					@Override
					public void onSuccess(JSONObject requestResult) {
						// A null body, or an exception thrown by listener.onSuccess, falls through
						// to onFailure, so a listener can see onSuccess and then onFailure.
						if (requestResult != null) {
							try {
								listener.onSuccess(requestResult);
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						listener.onFailure();
					}
				});
			} else {
				listener.onFailure();
			}
	}
}
