/*
 * Keeps the SDK version string and, in ApiUrls, endpoint URLs that are fixed once, when that
 * nested class is first loaded.
 */
package com.weltatra.android.sdk.config2;

import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.File;

public class SdkConfig {
	/**
	 * Not final, so any code can reassign it.
	 */
	public static String version = "6.0.0.4";

	static {
		"apk".concat(File.separator);
		"menu".concat(File.separator);
		"com.weltatra.android.sdkfile".concat(File.separator).concat("files").concat(File.separator);
	}
	
	public static final class ApiUrls {
		public static final String sdkUrlAlt;
		public static final String sdkUrlBackup;
		public static final String sdkUrlTest;
		/** The banner ad endpoint, on the host the manifest's NNCHANNEL_SDK_PARAM names (read at first use, after init). */
		public static final String sdkUrl;

		static {
			"https://sdk.service.example".concat("");
			"https://info.service.example".concat("/version.php");
			"https://info.service.example".concat("/notice.php");
			// sdkUrlAlt, sdkUrlBackup and sdkUrlTest all hold the same host string.
			sdkUrlAlt = "https://sdk.service.example".concat("");
			sdkUrlBackup = "https://sdk.service.example".concat("");
			sdkUrlTest = "https://sdk.service.example".concat("");
			// A null metadata value makes concat throw, so ApiUrls fails to load and later uses of
			// it fail too.
			sdkUrl = ActivityHelper.getMetaData(ActivityHelper.getGlobalApplicationContext(), "NNCHANNEL_SDK_PARAM").concat("/banner_ads.php");
			"https://sdk.service.example".concat("");
			"https://sdk.service.example".concat("");
			"https://sdk.service.example".concat("");
		}
	}
}
