/*
 * Each getter reads one key from the private preferences file weltatra_float_position, and each
 * saver writes one key with apply, which queues the write and returns at once.
 */
package com.weltatra.android.sdk.internal.floating;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the float button was last left: x, y and the screen side, kept across starts. */
public class FloatPositionStore {

    public SharedPreferences prefs;

    public FloatPositionStore(Context context) {
        prefs = context.getSharedPreferences("weltatra_float_position", Context.MODE_PRIVATE);
    }

    public float getX() {
        // Until something is saved, the position reads as 0, 0 on the left side.
        return prefs.getFloat("x", 0);
    }

    public float getY() {
        return prefs.getFloat("y", 0);
    }

    public boolean isOnRight() {
        return prefs.getBoolean("onRight", false);
    }

    public void saveX(float x) {
        prefs.edit().putFloat("x", x).apply();
    }

    public void saveY(float y) {
        prefs.edit().putFloat("y", y).apply();
    }

    public void saveOnRight(boolean onRight) {
        prefs.edit().putBoolean("onRight", onRight).apply();
    }
}
