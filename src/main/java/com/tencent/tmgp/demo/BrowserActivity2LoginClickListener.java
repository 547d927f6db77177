/*
 * Starts SDK login when the activity's loginButton is clicked, but only while the button's tag
 * holds the Integer 1.
 */
package com.tencent.tmgp.demo;

import android.view.View;

import weltatra.superniu.android.sdk.open.WeltatraSuper;

final class BrowserActivity2LoginClickListener implements View.OnClickListener {
    final BrowserActivity2 activity;

   BrowserActivity2LoginClickListener(BrowserActivity2 activity){
        this.activity = activity;
    }

 @Override
        public final void onClick(View view) {
            // The tag is cast and unboxed, so a null or non-Integer tag throws instead of simply
            // skipping login.
            if ((Integer) activity.loginButton.getTag() == 1) {
                WeltatraSuper.getInstance().login(activity);
            }
        }
}
