/*
 * Starts DemoSplashActivity when created and finishes itself at once, so pressing back from the
 * splash does not return here.
 */
package com.weltatra.sdk.demo;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.tmgp.demo.DemoSplashActivity;

/** The H5 game demo: hands on to the H5 game shell's launcher (com.tencent.tmgp.demo). */
public class DemoH5GameMainAct extends DemoBasrActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DemoSplashActivity.class));
        finish();
    }
}
