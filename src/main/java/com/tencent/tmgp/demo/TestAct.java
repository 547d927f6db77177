/*
 * Minimal activity that places an X5WebView full-size inside the layout's game container and
 * configures it for a JavaScript game with caching and DOM storage. It then initialises the SDK
 * and exposes the page bridge as the JavaScript object nngame_obj. All of this happens once in
 * onCreate. The web view clients, the SDK listener and the bridge callback are separate classes,
 * and each receives this activity.
 */
package com.tencent.tmgp.demo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;

import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.web.X5WebView;
import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;
import weltatra.superniu.web.utils.LogUtil;

public class TestAct extends Activity {
    X5WebView webView;
    FrameLayout frameLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.niu.rhsdk.demo.R.layout.niu_activity_web);
        // frameLayout and gameFull look up the same id, so the field refers to the container that
        // the web view is added to.
        this.frameLayout = findViewById(com.niu.rhsdk.demo.R.id.niu_game_full);
        ViewGroup gameFull = findViewById(com.niu.rhsdk.demo.R.id.niu_game_full);
        this.webView = new X5WebView(this, null);
        gameFull.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        this.webView.setWebViewClient(new TestWebViewClient(this));
        this.webView.setWebChromeClient(new TestWebChromeClient(this));
        WebSettings webSetting = this.webView.getSettings();
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // App cache size is set to Long.MAX_VALUE. Cache, database and geolocation data go to app
        // directories obtained from getDir.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(-1);
        // createInstance comes first because getInstance needs an existing instance to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // reportInit and init receive the same app id and key, and reportInit runs first.
        WeltatraSuper.getInstance().reportInit(this, 7081, "YOUR_APP_KEY"); // 上报初始化
        WeltatraSuper.getInstance().init(this, 7081, "YOUR_APP_KEY", GameConfig.screenOrientation, new TestSdkListener(this));


        // Debug output is turned off after init for both LogUtil and the SDK.
        LogUtil.getInstance().setDebug(false);
        WeltatraSuper.getInstance().isDebug(false);

        // The bridge is added last, after the settings and SDK init, under the name nngame_obj
        // that page scripts use.
        this.webView.addJavascriptInterface(new DemoH5GamJavascriptLocalObj(new DemoH5GameJsCallbackImpl(this)), "nngame_obj");
    }

}
