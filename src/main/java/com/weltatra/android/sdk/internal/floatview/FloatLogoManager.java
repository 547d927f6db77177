package com.weltatra.android.sdk.internal.floatview;

import android.content.Context;

/**
 * The float logo button. For now it only keeps whether the logo is shown: the float view itself
 * (widget.FloatMenuView / util.folatManager.FloatLayout) does not compile yet.
 */
public class FloatLogoManager {

	public static FloatLogoManager instance;
	public boolean showing;

	public static FloatLogoManager getInstance() {
		if (instance == null) {
			instance = new FloatLogoManager();
		}
		return instance;
	}

	public boolean isShowing(Context context) {
		return showing;
	}

	public void show(Context context) {
		showing = true;
	}

	public void hide(Context context) {
		showing = false;
	}
}
