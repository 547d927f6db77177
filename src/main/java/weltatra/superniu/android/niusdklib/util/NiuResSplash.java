/*
 * A splash step whose picture is a drawable resource id.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class NiuResSplash extends NiuBaseImageSplash {
    private int resourceId;

    public NiuResSplash(View splashRoot, ImageView imageView, int resourceId) {
        super(splashRoot, imageView);
        this.resourceId = resourceId;
    }

    /**
     * Sets the resource and reports success at once on the calling thread; there is no failure
     * path.
     */
    @Override
    void loadImage(Activity context, ImageView imageView, LoadSplashCallback callback) {
        imageView.setImageResource(resourceId);
        callback.onLoadSuccess();
    }
}
