/*
 * Callback that a splash step or a whole sequence invokes when it is done.
 */
package weltatra.superniu.android.niusdklib.util;

public interface NiuSplashListener {
    void onFinish();
}
