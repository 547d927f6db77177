/*
 * Builds the shared request metadata from SdkManager's app id and channel, the Android ID, the
 * build model and release, and SdkConfig.version. It also builds the banner ad's parameter list.
 */
package com.weltatra.android.sdk.internal;

import android.os.Build;
import android.provider.Settings;

import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The device and app description every request carries as its "User-Agent1" header (and the pay
 * ua payload appends): "&amp;app_id=..&amp;channel=..&amp;device_id=..&amp;model=..&amp;os_ver=..&amp;sdk_ver=..".
 */
public class DeviceInfo {

	public static String getUserAgent() {
		// Starts with "&" so it can be appended to other query text; for example, app id 12 gives
		// "&app_id=12&channel=...".
		return "&app_id=" + SdkManager.getInstance().getAppId()
				+ "&channel=" + SdkManager.getInstance().getChannel()
				+ "&device_id=" + getDeviceId()
				+ "&model=" + Build.MODEL
				+ "&os_ver=" + Build.VERSION.RELEASE
				+ "&sdk_ver=" + SdkConfig.version;
	}

	public static String getDeviceId() {
		// Reads Settings.Secure.ANDROID_ID through the global application context, which must be
		// set before the first request.
		return Settings.Secure.getString(ActivityHelper.getGlobalApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** The banner request's params: the ad id and the banner's size in pixels. */
	public static ArrayList<NameValuePair> buildBannerAdsParams(String adId, int width, int height) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ad_id", adId));
		// Sizes are sent as decimal text, so 640 becomes "640".
		params.add(new BasicNameValuePair("width", String.valueOf(width)));
		params.add(new BasicNameValuePair("height", String.valueOf(height)));
		return params;
	}
}
