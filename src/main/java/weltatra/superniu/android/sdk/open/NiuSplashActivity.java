/*
 * Base activity a game extends for its start screen. onCreate builds one full-screen FrameLayout
 * holding one ImageView. NiuSplashSequence draws both splashes into that same pair, plays them in
 * the order they were added, then calls onFinish.
 */
package weltatra.superniu.android.sdk.open;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.niusdklib.util.NiuAssetSpash;
import weltatra.superniu.android.niusdklib.util.NiuResSplash;
import weltatra.superniu.android.niusdklib.util.NiuSplashSequence;

/**
 * The game's start screen: full screen in the game's orientation, it shows the SDK's splash
 * (drawable "niu_splash_logo") and then the game's (asset "niu_splash.png"), then calls onFinish.
 */
public abstract class NiuSplashActivity extends Activity {

    /** The game's orientation, an ActivityInfo.SCREEN_ORIENTATION_* value. */
    public abstract int setScreenOrientation();

    /** Called once every splash has been shown. */
    public abstract void onFinish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass's orientation is applied before any content is set.
        setRequestedOrientation(setScreenOrientation());
        // Window features must be requested before setContentView, which is why this comes ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialised before the resource-id lookup below needs it.
        NiuSuperActivityHelper.init(this);
        FrameLayout splashRoot = new FrameLayout(this);
        ImageView splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT for both sides, so with CENTER_CROP the image fills the screen and
        // its edges are cropped where the aspect ratio differs.
        splashRoot.addView(splashImage, new FrameLayout.LayoutParams(-1, -1));
        setContentView(splashRoot);
        NiuSplashSequence sequence = new NiuSplashSequence();
        sequence.addSplash(new NiuResSplash(splashRoot, splashImage, NiuSuperActivityHelper.getImageResId("niu_splash_logo")));
        sequence.addSplash(new NiuAssetSpash(splashRoot, splashImage, "niu_splash.png"));
        sequence.play(this, this::onFinish);
    }
}
