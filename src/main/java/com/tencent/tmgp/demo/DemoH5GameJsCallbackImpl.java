/*
 * Serves the web page's JavaScript callbacks for the TestAct test activity. Login answers the page
 * with a fixed result, and the logout, exit, pay and role-info callbacks do nothing. reportAction
 * maps "1" through "10" to SDK action types. sendLog forwards non-empty text to Bugly as a caught
 * exception. The policy, agreement and third-party screens are opened on the UI thread.
 * onUserAgree and getNetHeadInfo pass their values on to the SDK.
 */
package com.tencent.tmgp.demo;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import weltatra.superniu.android.sdk.open.NiuSuperActionType;
import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;
import weltatra.superniu.web.utils.LogUtil;

final class DemoH5GameJsCallbackImpl implements DemoH5GamJavascriptLocalObj.DemoH5GameJavascriptCallback {
	final TestAct activity;

	DemoH5GameJsCallbackImpl(TestAct act) {
		this.activity = act;
	}


	@Override
	public void sdkLogin() {
		LogUtil.getInstance().log("调用登录");
		// Answers the page with a fixed test login result.
		activity.webView.loadUrl("javascript:sdkLoginResult('1','登录成功','demo_user','TOKEN_PLACEHOLDER','00000000000','true','27','nnsuper','nnsuper','7081')");
	}

	@Override
	public void sdkLogout() {
	}

	@Override
	public void sdkExit() {
	}

	@Override
	public void sdkPay(String productId, String productName, int amount, int count, String orderId, String currencyName, int goodCount, String payUrl, String gameInfo) {
	}

	@Override
	public void sdkPay(String productId, String productName, int amount, int count, String orderId) {
	}

	@Override
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
	}

	@Override
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String power) {
	}

	@Override
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String createTime, long power) {

	}

	@Override
	public void reportAction(String type) {
		LogUtil.getInstance().log("上报自定义行为" + "type:" + type);
		// A type outside "1" to "10", such as "11" or "", leaves this null, and reportAction
		// receives that null; a null type throws NullPointerException at the string switch.
		NiuSuperActionType actionType = null;
		switch (type) {
			case "1":
				actionType = NiuSuperActionType.ACTION_1;
				break;
			case "2":
				actionType = NiuSuperActionType.ACTION_2;
				break;
			case "3":
				actionType = NiuSuperActionType.ACTION_3;
				break;
			case "4":
				actionType = NiuSuperActionType.ACTION_4;
				break;
			case "5":
				actionType = NiuSuperActionType.ACTION_5;
				break;
			case "6":
				actionType = NiuSuperActionType.ACTION_6;
				break;
			case "7":
				actionType = NiuSuperActionType.ACTION_7;
				break;
			case "8":
				actionType = NiuSuperActionType.ACTION_8;
				break;
			case "9":
				actionType = NiuSuperActionType.ACTION_9;
				break;
			case "10":
				actionType = NiuSuperActionType.ACTION_10;
				break;
		}
		WeltatraSuper.getInstance().reportAction(actionType);
	}

	@Override
	public void sendLog(String message) {
		LogUtil.getInstance().log("调用发送LOG：" + message);
		// A null or empty message is still logged but is not posted to Bugly.
		if (!TextUtils.isEmpty(message)) {
			CrashReport.postCatchedException(new Throwable(message));
		}
	}

	@Override
	public void showPrivatePolicy() {
		LogUtil.getInstance().log("显示隐私政策");
		// The SDK call is posted to the activity's UI thread instead of running on the thread that
		// called this callback.
		activity.runOnUiThread(() -> WeltatraSuper.getInstance().showPrivatePolicy());
	}

	@Override
	public void showUserAgree() {
		LogUtil.getInstance().log("显示用户协议");
		activity.runOnUiThread(() -> WeltatraSuper.getInstance().showUserAgree());
	}

	@Override
	public void showThirdSdk() {
		LogUtil.getInstance().log("显示第三方SDK说明");
		activity.runOnUiThread(() -> WeltatraSuper.getInstance().showThirdSdk());
	}

	@Override
	public void onUserAgree(String agree) {
		LogUtil.getInstance().log("用户同意隐私政策:" + agree);
		// Only the exact string "1" counts as agreement, so "true" or "0" both give false; a null
		// value throws at the switch.
		switch (agree) {
			case "1":
				WeltatraSuper.getInstance().onUserAgree(true);
				break;
			default:
				WeltatraSuper.getInstance().onUserAgree(false);
				break;
		}
	}

	@Override
	public String getNetHeadInfo() {
		// The SDK's header string is returned to the page unchanged; it is only logged on the way.
		String netHeaderInfo = WeltatraSuper.getInstance().getNetHeadInfo();
		LogUtil.getInstance().log("getNetHeadInfo:" + netHeaderInfo);
		return netHeaderInfo;
	}
}
