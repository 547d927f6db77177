/*
 * Lazily made singleton whose login opens a new LoginDialog on the given context each time, themed
 * with SdkManager.getThemeId(), which returns 0.
 */
package weltatra.superniu.android.sdk.core;

import android.content.Context;

import weltatra.superniu.android.sdk.activity.LoginDialog;
import weltatra.superniu.android.sdk.helper.SdkManager;

/**
 * The stand-alone package's login: its own account dialog.
 */
public class SdkCore {
    private static SdkCore instance;

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void login(Context context) {
        new LoginDialog(context, SdkManager.getInstance().getThemeId()).show();
    }
}
