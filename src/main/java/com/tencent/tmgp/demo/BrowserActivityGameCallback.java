/*
 * Bridge callback for BrowserActivity that acts on only two calls. The full sdkPay overload posts
 * a BrowserActivityPayTask to the UI thread, and sdkExit routes through the SDK's back-press
 * handling. Every other method does nothing, and getNetHeadInfo returns an empty string, so role
 * reports, login, logout, consent and policy requests from the page have no effect here.
 */
package com.tencent.tmgp.demo;

import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;

/**
 * Sdk注册回调
 */
final class BrowserActivityGameCallback implements DemoH5GamJavascriptLocalObj.DemoH5GameJavascriptCallback {
    /**
     * The activity serves both as the UI thread target for payment and as the argument to
     * onBackPressed.
     */
    final BrowserActivity activity;

    BrowserActivityGameCallback(BrowserActivity activity){
        this.activity = activity;
    }

    @Override
    public void sdkLogout() {}

    @Override
    public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName) { }

    @Override
    public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String power) { }

    @Override
    public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String createTime, long power) { }

    @Override
    public void sdkPay(String goodCode, String goodName, int amount, int count, String cpOrder) { }

    @Override
    public void sdkPay(String goodCode, String goodName, int amount, int count, String cpOrder, String currencyName, int goodCount, String payUrl, String gameInfo ) {
        // The task receives this callback rather than the activity, together with every order
        // field including cpOrder, and it runs on the main thread.
        activity.runOnUiThread(new BrowserActivityPayTask(this, goodCode, goodName, amount, count, cpOrder, currencyName, goodCount, payUrl, gameInfo));
    }

    @Override
    public void reportAction(String actionType) {  }

    @Override
    public void sdkExit() {
        WeltatraSuper.getInstance().onBackPressed(activity);
    }

    @Override
    public void sdkLogin() {  }

    @Override
    public void onUserAgree(String agree) { }

    @Override
    public void sendLog(String log) { }

    @Override
    public void showPrivatePolicy() { }

    @Override
    public void showThirdSdk() { }

    @Override
    public void showUserAgree() { }

    @Override
    public String getNetHeadInfo() {  return "";  }


}
