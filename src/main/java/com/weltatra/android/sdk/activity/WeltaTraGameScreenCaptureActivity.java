/*
 * Draws the activity's whole decor view into a new bitmap held in capture, as a task
 * CaptureRunnable can run. The view must be laid out first, since a zero width or height makes
 * Bitmap.createBitmap throw IllegalArgumentException.
 */
package com.weltatra.android.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A screen that captures its own window; CaptureRunnable runs the capture.
 */
public class WeltaTraGameScreenCaptureActivity extends Activity {
    Bitmap capture;

    static void performCapture(WeltaTraGameScreenCaptureActivity activity) {
        View view = activity.getWindow().getDecorView();
        activity.capture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Each capture replaces the previous bitmap in the field.
        view.draw(new Canvas(activity.capture));
    }

    static class CaptureRunnable implements Runnable {

        CaptureRunnable(final WeltaTraGameScreenCaptureActivity activity) {
            super();
            this.activity = activity;
        }

        final WeltaTraGameScreenCaptureActivity activity;

        @Override
        public void run() {
            WeltaTraGameScreenCaptureActivity.performCapture(activity);
            return;
        }

    }
}
