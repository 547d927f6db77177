/*
 * One step of a splash sequence; play calls the listener when the step ends.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;

public interface NiuSplash {
    void play(Activity activity, NiuSplashListener listener);
}
