/*
 * Base activity for the demo screens that keeps them full screen with translucent system bars and
 * offers a toast helper. onCreate adds the translucent status and navigation window flags and then
 * applies hideBottomUIMenu to the decor view. onWindowFocusChanged applies it again on every focus
 * change, and showToast also applies it to the toast's own view.
 */
package com.weltatra.sdk.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

@SuppressWarnings("ALL")
public class DemoBasrActivity extends Activity {


    /**
     * Set to this activity in onCreate, so subclasses can use it as a Context only after
     * super.onCreate has run.
     */
    public Context mContext;

    public void hideBottomUIMenu(View v) {

        // API 12–18 hide the navigation bar. API 19 and up get the immersive flag set. API 11 and
        // below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        hideBottomUIMenu(getWindow().getDecorView());

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideBottomUIMenu(getWindow().getDecorView());
    }


    public void showToast(String msg) {
        try {
            // The toast is built with empty text and then given msg through setText. Any exception
            // is printed and swallowed, so a failed toast never interrupts the caller.
            Toast toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(msg);
                toast.show();
                hideBottomUIMenu(toast.getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
