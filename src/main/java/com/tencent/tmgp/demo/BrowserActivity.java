/*
 * Hosts the game page in a full-screen web view with JavaScript on and starts WeltatraSuper with
 * the app id and key from the manifest metadata. The bridge object gets a
 * BrowserActivityGameCallback for the page's calls. The SDK's listener turns each result code into
 * one call on the BrowserActivitySdkCallback kept in sdkBack. The page loads last, after the
 * bridge and the SDK are set up.
 */
package com.tencent.tmgp.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.niu.rhsdk.demo.R;
import com.weltatra.android.sdk.util.ActivityHelper;

import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.web.X5WebView;
import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;
import weltatra.superniu.web.utils.SDKBackInterface;

/**
 * The plain web screen: the game page (setting NNGAME_H5_URL) with the bridge "nngame_obj", whose
 * pay and exit reach WeltatraSuper; the SDK's results go to an SDKBackInterface.
 */
public class BrowserActivity extends Activity {
    X5WebView webView;
    SDKBackInterface sdkBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niu_activity_web);
        webView = new X5WebView(this, null);
        ((ViewGroup) findViewById(R.id.niu_game_full)).addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl at the end of onCreate, so the page finds nngame_obj
        // from its first script.
        webView.addJavascriptInterface(new DemoH5GamJavascriptLocalObj(new BrowserActivityGameCallback(this)), "nngame_obj");
        // Set before init, because the init listener dereferences sdkBack on every result it
        // delivers.
        sdkBack = new BrowserActivitySdkCallback(this);
        // getMetaAppID must hold a decimal integer, or parseInt throws and onCreate fails. A code
        // that no case lists is ignored.
        WeltatraSuper.getInstance().init(this, Integer.parseInt(NiuSuperActivityHelper.getMetaAppID(this)), NiuSuperActivityHelper.getMetaAppKey(this), GameConfig.screenOrientation, (code, bundle) -> {
            String msg = bundle.getString("supersdkmsg");
            switch (code) {
                case 66173005: sdkBack.initCompete(); break;
                case 66173006: sdkBack.initFailure(); break;
                case 66173000: sdkBack.loginSuc(msg); break;
                case 66173009: sdkBack.loginFailure(msg); break;
                case 66173003: sdkBack.paySuc(msg); break;
                case 66173013: sdkBack.payFailure(msg); break;
            }
        });
        webView.loadUrl(ActivityHelper.getMetaData(this, "NNGAME_H5_URL"));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key only closes this screen if the SDK
        // does so.
        WeltatraSuper.getInstance().onBackPressed(this);
    }
}
