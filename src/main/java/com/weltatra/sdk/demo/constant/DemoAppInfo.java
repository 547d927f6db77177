/*
 * Mutable static settings read by the demo. The orientation is taken from the build config's
 * screen field when the class loads.
 */
package com.weltatra.sdk.demo.constant;

import com.weltatra.sdk.demo.BuildConfig;

/** The demo game's app id and key (the type chooser overwrites them) and its screen orientation. */
public class DemoAppInfo {
    public static int APPID = 7081;
    public static String APPKEY = "YOUR_APP_KEY";
    public static int APP_SCREEN_ORIENTATION = BuildConfig.screen;
}
