package com.tencent.tmgp.demo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import weltatra.superniu.android.sdk.open.WeltatraSuper;

/**
 * Message codes: 1 logs out, 2 starts login, 3 reports the SDK's login state to the page, 4
 * reports the role, 5 loads a URL. Any other code is ignored.
 */
final class BrowserHandler extends Handler {
	final BrowserActivity2 activity;

	BrowserHandler(BrowserActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 2:
				activity.onLoginClick();
				break;
			case 1:
				WeltatraSuper.getInstance().logout(activity);
				break;
			case 3:
				activity.sendLoginResult(WeltatraSuper.getInstance().isLogined());
				break;
			case 4:
				activity.reportRole(activity.roleId, activity.roleName, activity.roleLevel, activity.serverId, activity.serverName, activity.rolePower);
				break;
			case 5:
				activity.webView.setVisibility(View.VISIBLE);
				Log.w("GAMEANDROID", "mWebView load  " + activity.webView.getVisibility());
				// For what 5, obj must be a String URL, or the cast throws. The view is made
				// visible before the load.
				activity.webView.loadUrl((String)message.obj);
				Log.w("GAMEANDROID", "mWebView load  " + message.obj);
				activity.setWebViewSize();
				break;
			default:
				return;
		}
	}
}
