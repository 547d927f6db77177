/*
 * One shared instance holds the shown view, its WindowManager and the Activity it sits over. show
 * creates and adds the view, and hide removes it. isShowing only checks whether a view is held,
 * whatever context is passed.
 */
package com.weltatra.android.sdk.internal.floatview;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.widget.FloatMenuView;

/**
 * The float logo: a widget.FloatMenuView in a window over the game's activity (the given one, else
 * the top one), first docked at the game's duck position (1 left top, 2 left bottom, 3 right top,
 * 4 right bottom, the default). Hiding for another activity leaves it where it shows.
 */
public class FloatLogoManager {

	public static FloatLogoManager instance;
	public FloatMenuView menuView;
	public WindowManager windowManager;
	public Activity activity;

	public static FloatLogoManager getInstance() {
		if (instance == null) {
			instance = new FloatLogoManager();
		}
		return instance;
	}

	public boolean isShowing(Context context) {
		return menuView != null;
	}

	public void show(Context context) {
		// A non-Activity context falls back to the top activity; if there is none, nothing is
		// shown.
		Activity activity = context instanceof Activity ? (Activity) context : ActivityHelper.getTopActivity();
		if (activity == null) {
			return;
		}
		this.activity = activity;
		windowManager = activity.getWindowManager();
		menuView = new FloatMenuView(activity, activity.getPackageName(), windowManager, null);
		int duck = SdkManager.getInstance().getDuckPosition();
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// Any duck value other than the two left ones puts x at the right edge. On a 1080 by 1920
		// screen, position 4 gives x 1080 and y 1280, two thirds of the height.
		int x = duck == WeltatraGame.DUCKPOSITION_LEFTTOP || duck == WeltatraGame.DUCKPOSITION_LEFTBOTTOM ? 0 : screen.widthPixels;
		int y = duck == WeltatraGame.DUCKPOSITION_LEFTTOP || duck == WeltatraGame.DUCKPOSITION_RIGHTTOP ? 0 : screen.heightPixels * 2 / 3;
		windowManager.addView(menuView.getView(), menuView.getLayoutParams(x, y));
	}

	public void hide(Context context) {
		// The view is removed only for the activity it was shown over or for a non-Activity
		// context such as the application; clearing menuView makes isShowing report false.
		if (menuView != null && (context == activity || !(context instanceof Activity))) {
			windowManager.removeViewImmediate(menuView.getView());
			menuView = null;
		}
	}
}
