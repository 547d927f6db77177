/*
 * Plays the added splashes one after another: each step's finish callback starts the next index,
 * and the caller's listener fires after the last step.
 */
package weltatra.superniu.android.niusdklib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class NiuSplashSequence {
    private List<NiuSplash> list = new ArrayList<>();

    public void addSplash(NiuSplash splash) {
        list.add(splash);
    }

    public void play(Activity context, NiuSplashListener listener) {
        play(context, listener, 0);
    }

    /**
     * The list size is read at every step, so splashes added during play still run, and an empty
     * list finishes at once. A step that never calls back halts the chain.
     */
    private void play(final Activity context, final NiuSplashListener listener, final int index) {
        if (index >= list.size()) {
            listener.onFinish();
        } else {
            NiuSplash splash = list.get(index);
            splash.play(context, new NiuSplashListener() {
                @Override
                public void onFinish() {
                    play(context, listener, index + 1);
                }
            });
        }
    }
}
