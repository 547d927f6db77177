/*
 * SDK result listener for BrowserActivity in which every init, login and payment outcome is
 * ignored. The activity is kept, but no method reads it.
 */
package com.tencent.tmgp.demo;

import weltatra.superniu.web.utils.SDKBackInterface;

/**
 * 游戏回调
 */
final class BrowserActivitySdkCallback implements SDKBackInterface {
    final BrowserActivity activity;

    BrowserActivitySdkCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initCompete() {}
    @Override
    public void initFailure() {}
    @Override
    public void loginFailure(String reason) {}
    @Override
    public void loginSuc(String loginInfo) {}
    @Override
    public void payFailure(String error) {}
    @Override
    public void paySuc(String paymentInfo) {}

}
