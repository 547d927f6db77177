/*
 * Turns the SDK's result codes into steps on BrowserActivity2. Init success marks the activity
 * initialized and loads the game page, going through a test URL dialog first when test mode is on.
 * Init failure starts init again. Login results post message 3 to the activity's handler, logout
 * reloads the page, and pay results call the page's sdkPayResult JavaScript function. Several
 * other codes only toast the SDK's message, and unlisted codes are ignored.
 */
package com.tencent.tmgp.demo;

import android.os.Bundle;
import android.widget.Toast;

import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.web.dialog.TestUrlDialog;
import weltatra.superniu.web.utils.LogUtil;

final class BrowserSdkListener implements NiuSuperSDKListener {
	final BrowserActivity2 activity;

	BrowserSdkListener(BrowserActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void finishProcess(int code, Bundle bundle) {
		// The message is read before the switch, so the bundle must not be null for any code,
		// including the ones that are ignored.
		String extra = bundle.getString("supersdkmsg");
		switch (code) {
			default:
				return;

			case 66173005: // init success
				LogUtil.getInstance().log("初始化成功");
				activity.initialized = true;
				if (NiuSuperData.getInstance().getChannel().equals("oppo")) {
					// The game-center flag is only refreshed when the SDK reports the "oppo"
					// channel; on other channels it keeps its earlier value.
					activity.fromGameCenter = WeltatraSuper.getInstance().isFromGameCenter(activity.context);
				}
				if (BrowserActivity2.getTestMode()) {
					if (activity.testUrlDialog == null) {
						// The dialog is built once and then reused on later init successes;
						// picking a URL stores it as baseUrl before the page is loaded.
						activity.testUrlDialog = new TestUrlDialog(activity.context, baseUrl -> {
							activity.baseUrl = baseUrl;
							activity.loadGameUrl();
						});
					}
					activity.testUrlDialog.show();
				} else {
					activity.loadGameUrl();
				}
				return;
			case 66173006: // init failure
				LogUtil.getInstance().log("初始化失败");
				// Each init failure starts init again at once, so the retries last as long as the
				// SDK keeps reporting failure.
				activity.initSdk();
				Toast.makeText(activity.context, extra, Toast.LENGTH_SHORT).show();
				return;
			case 66173000: // login success
				LogUtil.getInstance().log("登录成功");
				activity.messageHandler.sendEmptyMessage(3);
				return;
			case 66173009: // login failure
				LogUtil.getInstance().log("登录失败：" + extra);
				activity.updateLoginButton(1);
				// Failure sends message 3 just like success: BrowserHandler hands the page the SDK's
				// login state in both cases.
				activity.messageHandler.sendEmptyMessage(3);
				return;
			case 66173001: // logout success
				LogUtil.getInstance().log("注销成功：" + extra);
				if (BrowserActivity2.getShowLogin()) {
					activity.setWebViewAlpha(false);
				}
				activity.loadGameUrl();
				activity.updateLoginButton(2);
				return;
			case 66173002:
				Toast.makeText(activity.context, bundle.getString("supersdkmsg"), Toast.LENGTH_SHORT).show();
				return;
			case 66173007:
				Toast.makeText(activity.context, bundle.getString("supersdkmsg"), Toast.LENGTH_SHORT).show();
				return;
			case 66173008:
				Toast.makeText(activity.context, bundle.getString("supersdkmsg"), Toast.LENGTH_SHORT).show();
				return;
			case 66173013: // pay failure
				LogUtil.getInstance().log("支付失败" + extra);
				// For example, a message "x" yields javascript:sdkPayResult('failure','x',''),
				// with the third argument left empty.
				String payResultFailureScript = "javascript:sdkPayResult('failure','" + extra + "'," + "'')";
				activity.webView.loadUrl(payResultFailureScript);
				return;
			case 66173003: // pay success
				LogUtil.getInstance().log("支付成功" + extra);
				String payResultSuccessScript = "javascript:sdkPayResult('success','" + extra + "'," + "'')";
				activity.webView.loadUrl(payResultSuccessScript);
				return;
			case 66173010:
				Toast.makeText(activity.context, bundle.getString("supersdkmsg"), Toast.LENGTH_SHORT).show();
				return;
			case 66173014:
				Toast.makeText(activity.context, bundle.getString("supersdkmsg"), Toast.LENGTH_SHORT).show();
				return;
			case 66173011:
				// This code hands exit to the SDK, passing the activity's context.
				WeltatraSuper.getInstance().doExitGame(activity.context);
				return;
			// This code is handled but does nothing, just like the default case.
			case 66173012:
				return;
		}
	}
}
