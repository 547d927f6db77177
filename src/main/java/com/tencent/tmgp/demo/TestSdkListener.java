/*
 * Receives SDK result callbacks for TestAct and logs the message that comes with each code before
 * the switch looks at it.
 */
package com.tencent.tmgp.demo;

import android.os.Bundle;

import com.weltatra.android.sdk.util.ActivityHelper;

import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.web.utils.LogUtil;

final class TestSdkListener implements NiuSuperSDKListener {
	final TestAct activity;

	TestSdkListener(TestAct act) {
		this.activity = act;
	}

	@Override
	public void finishProcess(int code, Bundle bundle) {
		String message = bundle.getString("supersdkmsg");
		// This log line runs for every code, failures included, before the switch, so its
		// init-success wording does not show which code arrived.
		LogUtil.getInstance().log("初始化成功:" + message);
		switch (code) {
			default:
				break;

			// Only init success acts here: it loads the test game page (setting NNGAME_H5_URL).
			case 66173005: // init success
				LogUtil.getInstance().log("初始化成功");
				activity.webView.loadUrl(ActivityHelper.getMetaData(activity, "NNGAME_H5_URL"));
				break;
		}
	}
}
