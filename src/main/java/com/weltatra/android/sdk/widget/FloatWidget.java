/*
 * Holds the view and window layout parameters of a floating widget. Subclasses build the view,
 * produce layout params for a given x, y position, and rebuild both.
 */
package com.weltatra.android.sdk.widget;

import android.view.View;
import android.view.WindowManager;

/** A view shown in a window of its own over the game (the float logo): its view and its window's layout params. */
public abstract class FloatWidget {

    public WindowManager.LayoutParams layoutParams;
    public View rootView;

    public abstract View getView();

    public abstract WindowManager.LayoutParams getLayoutParams(int x, int y);

    public abstract void rebuild();
}
