/*
 * A splash step that loads its picture from the app's assets, decodes it into a Bitmap, places it
 * in the given ImageView and tells the callback whether this worked.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.CloseUtils;

import java.io.IOException;
import java.io.InputStream;

public class NiuAssetSpash extends NiuBaseImageSplash{
    private String assetPath;

    public NiuAssetSpash(View splashRoot, ImageView imageView, String assetPath) {
        super(splashRoot, imageView);
        this.assetPath = assetPath;
    }

    /**
     * Runs synchronously on the calling thread. A failed open and an undecodable file both leave
     * splashBmp null, so either case ends in onLoadFailed with the view left unchanged.
     */
    @Override
    void loadImage(Activity context, ImageView imageView, LoadSplashCallback loadCallback) {
        InputStream is = null;
        Bitmap splashBmp = null;
        try {
            is = context.getAssets().open(assetPath);
            splashBmp = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e("T", "load asset splash failed : " + assetPath, e);
        } finally {
            // The stream is closed whether or not decoding worked, and before any callback is
            // invoked.
            CloseUtils.closeIOQuietly(is);
        }
        if (splashBmp == null) {
            loadCallback.onLoadFailed();
        } else {
            imageView.setImageBitmap(splashBmp);
            loadCallback.onLoadSuccess();
        }
    }
}
