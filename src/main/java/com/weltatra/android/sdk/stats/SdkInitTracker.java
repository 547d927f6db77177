/*
 * start posts the device id to the device URL through EventTracker with no callback, so its reply
 * and any failure are dropped; each call sends the report again.
 */
package com.weltatra.android.sdk.stats;

import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.network.EventTracker;

/** Reports the device once per init (android/device). */
public class SdkInitTracker {

	public static SdkInitTracker instance;

	public static SdkInitTracker getInstance() {
		if (instance == null) {
			instance = new SdkInitTracker();
		}
		return instance;
	}

	public void start() {
		EventTracker.getInstance().post(UrlConfig.getInstance().getDeviceUrl(), null, "device_id", DeviceInfo.getDeviceId());
	}
}
