/*
 * A lazily created shared instance that sets window flags: applyStyle passes an Activity's window
 * to applyWindowStyle, and styleContent leaves hiding the system bars to
 * ActivityHelper.hideBottomUIMenu.
 */
package com.weltatra.android.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * Full-screen styling of the game's and the SDK's windows: drawn into the display cutout, system
 * bars hidden.
 */
public class WindowStyler {

	public static WindowStyler instance;

	public static WindowStyler getInstance() {
		if (instance == null) {
			instance = new WindowStyler();
		}
		return instance;
	}

	public void applyWindowStyle(Context context, Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// layoutInDisplayCutoutMode exists only from API 28, so older devices get only the
		// full-screen flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			// setAttributes is what makes the window apply the changed cutout mode.
			window.setAttributes(params);
		}
	}

	public void applyStyle(Activity activity) {
		if (activity != null) {
			applyWindowStyle(activity, activity.getWindow());
		}
	}

	public void styleContent(View content, Context context) {
		ActivityHelper.hideBottomUIMenu(content);
	}
}
