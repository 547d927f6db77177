/*
 * Shows a single text screen and forwards onCreate, onResume and onPause to the WeltatraGame
 * singleton.
 */
package com.weltatra.sdk.demo;

import android.os.Bundle;
import android.widget.TextView;

import com.weltatra.android.sdk.WeltatraGame;

/** A second game screen: it forwards its lifecycle to the SDK as the main screen does. */
public class DemoSecAct extends DemoBasrActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.demo_second_screen);
        setContentView(text);
        WeltatraGame.getInstance().onCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        WeltatraGame.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        // The SDK is told before the superclass pause runs, the reverse of the order in onResume.
        WeltatraGame.getInstance().onPause(this);
        super.onPause();
    }
}
