/*
 * Makes the splash root visible and has the subclass load the image. On success it waits two
 * seconds on the root view's handler, then hides the root and calls the listener. On failure it
 * hides the root and calls the listener at once. onFinish fires once per play only if loadImage
 * calls exactly one callback method, once.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one image on the splash view for a moment, then hides it and finishes; an image that
 * fails to load finishes at once.
 */
public abstract class NiuBaseImageSplash implements NiuSplash {
    private static final long SHOW_MILLIS = 2000L;
    private final View splashRoot;
    private final ImageView imageView;

    public NiuBaseImageSplash(View splashRoot, ImageView imageView) {
        this.splashRoot = splashRoot;
        this.imageView = imageView;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void loadImage(Activity context, ImageView imageView, LoadSplashCallback callback);

    @Override
    public void play(Activity activity, final NiuSplashListener listener) {
        splashRoot.setVisibility(View.VISIBLE);
        loadImage(activity, imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                // The delay is posted through the view, so the hide and onFinish run on the UI
                // thread.
                splashRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        splashRoot.setVisibility(View.GONE);
                        listener.onFinish();
                    }
                }, SHOW_MILLIS);
            }

            @Override
            public void onLoadFailed() {
                splashRoot.setVisibility(View.GONE);
                listener.onFinish();
            }
        });
    }

    interface LoadSplashCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
