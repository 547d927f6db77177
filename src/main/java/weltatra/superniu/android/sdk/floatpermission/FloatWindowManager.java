/*
 * Singleton that shows and hides WeltatraGame's logo button, remembering the context of the last
 * show so that hide uses the same one.
 */
package weltatra.superniu.android.sdk.floatpermission;

import android.content.Context;

import com.weltatra.android.sdk.WeltatraGame;

/**
 * The SDK's floating button: WeltatraGame's logo button.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private Context context;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void showFloatWindow(Context context) {
        this.context = context;
        WeltatraGame.getInstance().showLogoButton(context);
    }

    public void hide() {
        // Before any showFloatWindow there is no context, so hide does nothing.
        if (context != null) {
            WeltatraGame.getInstance().hiddenLogoButton(context);
        }
    }
}
