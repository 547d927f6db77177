/*
 * Receives calls from the H5 game's JavaScript bridge and forwards them to BrowserActivity2 or the
 * WeltatraSuper SDK singleton. Role reports copy their fields into the activity's fields and then
 * post message 4 on its messageHandler, so the fields are always written before the message is
 * sent. Logout and login post messages 1 and 2. Payment goes to BrowserActivity2.handlePayment,
 * while custom actions, consent and exit go straight to the SDK. The three policy screens are
 * shown through runOnUiThread, so they run on the main thread whatever thread the bridge call
 * comes from.
 */
package com.tencent.tmgp.demo;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import weltatra.superniu.android.sdk.open.NiuSuperActionType;
import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;
import weltatra.superniu.web.utils.LogUtil;

/**
 * Sdk注册回调
 */
final class BrowserActivity2GameCallback implements DemoH5GamJavascriptLocalObj.DemoH5GameJavascriptCallback {
	/**
	 * Activity whose fields and messageHandler the callbacks write to.
	 */
	final BrowserActivity2 activity;
	
	BrowserActivity2GameCallback(BrowserActivity2 activity){
		this.activity = activity;
	}

	@Override
	public void sdkLogout() {
		Message message = new Message();
		message.what = 1;
		activity.messageHandler.sendMessage(message);
	}

	@Override
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		Log.w("GAMEANDROID", "调用角色报道ID：" + roleId);
		Log.w("GAMEANDROID", "调用角色报道NM：" + roleName);
		Log.w("GAMEANDROID", "调用角色报道LV：" + roleLevel);
		Log.w("GAMEANDROID", "调用角色报道SI：" + serverId);
		Log.w("GAMEANDROID", "调用角色报道SN：" + serverName);

		// roleLevel is parsed with Integer.valueOf, so a level such as "12a" throws
		// NumberFormatException partway through these writes, and message 4 is then never posted.
		activity.roleId = roleId;
		activity.roleName = roleName;
		activity.roleLevel = Integer.valueOf(roleLevel);
		activity.serverId = serverId;
		activity.serverName = serverName;
		// This overload carries no power, so rolePower is reset to 0 rather than keeping an
		// earlier role's value.
		activity.rolePower = 0L;

		activity.messageHandler.sendEmptyMessage(4);
	}

	@Override
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String power) {
		Log.w("GAMEANDROID", "调用角色报道ID：" + roleId);
		Log.w("GAMEANDROID", "调用角色报道NM：" + roleName);
		Log.w("GAMEANDROID", "调用角色报道LV：" + roleLevel);
		Log.w("GAMEANDROID", "调用角色报道SI：" + serverId);
		Log.w("GAMEANDROID", "调用角色报道SN：" + serverName);
		Log.w("GAMEANDROID", "调用角色报道PW：" + power);

		activity.roleId = roleId;
		activity.roleName = roleName;
		activity.roleLevel = Integer.valueOf(roleLevel);
		activity.serverId = serverId;
		activity.serverName = serverName;
		// Power arrives as text, so "1500" becomes 1500L, while an empty or non-numeric string
		// throws before message 4 is posted.
		activity.rolePower = Long.parseLong(power);

		activity.messageHandler.sendEmptyMessage(4);
	}

	@Override
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String createTime, long power) {
		Log.w("GAMEANDROID", "调用角色报道ID：" + roleId);
		Log.w("GAMEANDROID", "调用角色报道NM：" + roleName);
		Log.w("GAMEANDROID", "调用角色报道LV：" + roleLevel);
		Log.w("GAMEANDROID", "调用角色报道SI：" + serverId);
		Log.w("GAMEANDROID", "调用角色报道SN：" + serverName);
		Log.w("GAMEANDROID", "调用角色报道CT：" + createTime);
		Log.w("GAMEANDROID", "调用角色报道PW：" + power);

		// Only this overload sets roleCreateTime; the other two overloads leave whatever value it
		// already held.
		activity.roleCreateTime = createTime;
		activity.roleId = roleId;
		activity.roleName = roleName;
		activity.roleLevel = Integer.valueOf(roleLevel);
		activity.serverId = serverId;
		activity.serverName = serverName;
		activity.rolePower = power;

		activity.messageHandler.sendEmptyMessage(4);
	}

	@Override
	public void sdkPay(String goodCode, String goodName, int amount, int count, String cpOrder) {
		// This shorter overload only logs the order fields and starts no payment.
		Log.w("GAMEANDROID", "调用充值：" + goodCode);
		Log.w("GAMEANDROID", "调用充值：" + goodName);
		Log.w("GAMEANDROID", "调用充值：" + amount);
		Log.w("GAMEANDROID", "调用充值：" + count);
		Log.w("GAMEANDROID", "调用充值：" + cpOrder);
	}

	@Override
	public void sdkPay(final String goodCode, String goodName, int amount, int count, String cpOrder, String currencyName, int goodCount, String payUrl, String gameInfo ) {
		Log.w("GAMEANDROID", "调用充值：" + goodCode);
		Log.w("GAMEANDROID", "调用充值：" + goodName);
		Log.w("GAMEANDROID", "调用充值：" + amount);
		Log.w("GAMEANDROID", "调用充值 count：" + count);
		Log.w("GAMEANDROID", "调用充值：" + currencyName);
		Log.w("GAMEANDROID", "调用充值 goodCount：" + goodCount);

		// Payment handling goes to the static BrowserActivity2.handlePayment, which takes the
		// activity as its first argument.
		BrowserActivity2.handlePayment(activity, goodCode, goodName, amount, count, currencyName, goodCount, payUrl, gameInfo);
	}

	@Override
	public void reportAction(String actionType) {
		LogUtil.getInstance().log("上报自定义行为type:" + actionType);
		// The string codes "1" to "10" map to ACTION_1 to ACTION_10. Any other string leaves
		// superActionType null, and that null is still passed to reportAction. A null actionType
		// throws NullPointerException at the switch.
		NiuSuperActionType superActionType = null;
		switch (actionType) {
			case "1":
				superActionType = NiuSuperActionType.ACTION_1;
				break;
			case "2":
				superActionType = NiuSuperActionType.ACTION_2;
				break;
			case "3":
				superActionType = NiuSuperActionType.ACTION_3;
				break;
			case "4":
				superActionType = NiuSuperActionType.ACTION_4;
				break;
			case "5":
				superActionType = NiuSuperActionType.ACTION_5;
				break;
			case "6":
				superActionType = NiuSuperActionType.ACTION_6;
				break;
			case "7":
				superActionType = NiuSuperActionType.ACTION_7;
				break;
			case "8":
				superActionType = NiuSuperActionType.ACTION_8;
				break;
			case "9":
				superActionType = NiuSuperActionType.ACTION_9;
				break;
			case "10":
				superActionType = NiuSuperActionType.ACTION_10;
				break;

		}
		WeltatraSuper.getInstance().reportAction(superActionType);
	}

	@Override
	public void sdkExit() {
		// Exit goes through the SDK's back-press handling with the activity, instead of finishing
		// the activity here.
		WeltatraSuper.getInstance().onBackPressed(activity);
	}

	@Override
	public void sdkLogin() {
		Log.w("GAMEANDROID", "调用登录");
		activity.messageHandler.sendEmptyMessage(2);
	}

	@Override
	public void onUserAgree(String agree) {
		LogUtil.getInstance().log("用户同意隐私政策:" + agree);
		// Only the exact string "1" counts as consent, so any other value, including "true",
		// reports false. A null agree throws NullPointerException at the switch.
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
	public void sendLog(String log) {
		LogUtil.getInstance().log("调用发送LOG：" + log);
		// Null or empty logs are skipped. Any other log is wrapped in a Throwable, so the crash
		// reporter records it as a caught exception whose message is the log text.
		if(!TextUtils.isEmpty(log)){
		    CrashReport.postCatchedException(new Throwable(log));
		}
	}

	@Override
	public void showPrivatePolicy() {
		LogUtil.getInstance().log("显示隐私政策");
		activity.runOnUiThread(() -> WeltatraSuper.getInstance().showPrivatePolicy());
	}

	@Override
	public void showThirdSdk() {
		LogUtil.getInstance().log("显示第三方SDK说明");
		activity.runOnUiThread(() -> WeltatraSuper.getInstance().showThirdSdk());
	}

	@Override
	public void showUserAgree() {
		LogUtil.getInstance().log("显示用户协议");
		activity.runOnUiThread(() -> WeltatraSuper.getInstance().showUserAgree());
	}

	@Override
	public String getNetHeadInfo() {
        // The SDK's header string is logged and then returned unchanged to the page.
        String headInfo = WeltatraSuper.getInstance().getNetHeadInfo();
        LogUtil.getInstance().log("getNetHeadInfo:" + headInfo);
        return headInfo;
	}
}
