/*
 * JavaScript bridge whose every method forwards its arguments unchanged to one callback given at
 * construction. With a null callback each call does nothing and getNetHeadInfo returns "". Only
 * methods marked @JavascriptInterface are visible to the page. The interface below mirrors them
 * one for one, so a new page call needs both a method here and a matching callback method.
 */
package weltatra.superniu.web.js;

import android.webkit.JavascriptInterface;

/**
 * The bridge the game page calls (as "nngame_obj"); each call is handed to the callback.
 */
public class DemoH5GamJavascriptLocalObj {
	/**
	 * Set only in the constructor and may be null; every method checks it before forwarding.
	 */
	private DemoH5GameJavascriptCallback mCallback;

	public DemoH5GamJavascriptLocalObj(DemoH5GameJavascriptCallback callback) {
		mCallback = callback;
	}

	/**
	 * Under Android's WebView, bridge methods run on a background thread rather than the UI
	 * thread, so callback code that touches views must post to the main thread.
	 */
	@JavascriptInterface
	public void sdkLogin() {
		if (mCallback != null)
			mCallback.sdkLogin();
	}

	@JavascriptInterface
	public void sdkLogout() {
		if (mCallback != null)
			mCallback.sdkLogout();
	}

	@JavascriptInterface
	public void sdkExit() {
		if (mCallback != null)
			mCallback.sdkExit();
	}

	/**
	 * The overloads share a name and differ in argument count; the page selects one by how many
	 * arguments it passes.
	 */
	@JavascriptInterface
	public void sdkPay(String goodCode, String goodName, int amount, int count, String cpOrder) {
		if (mCallback != null)
			mCallback.sdkPay(goodCode, goodName, amount, count, cpOrder);
	}

	@JavascriptInterface
	public void sdkPay(String goodCode, String goodName, int amount, int count, String cpOrder, String currencyName, int goodCount, String payUrl, String gameInfo) {
		if (mCallback != null)
			mCallback.sdkPay(goodCode, goodName, amount, count, cpOrder, currencyName, goodCount, payUrl, gameInfo);
	}

	@JavascriptInterface
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		if (mCallback != null)
			mCallback.sdkRoleInfo(roleId, roleName, roleLevel, serverId, serverName);
	}

	@JavascriptInterface
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String power) {
		if (mCallback != null)
			mCallback.sdkRoleInfo(roleId, roleName, roleLevel, serverId, serverName, power);
	}

	/**
	 * Unlike the six-argument form, power here is a long, and a create time comes before it.
	 */
	@JavascriptInterface
	public void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String createTime, long power) {
		if (mCallback != null)
			mCallback.sdkRoleInfo(roleId, roleName, roleLevel, serverId, serverName, createTime, power);
	}

	@JavascriptInterface
	public void reportAction(String actionType) {
		if (mCallback != null)
			mCallback.reportAction(actionType);
	}

	@JavascriptInterface
	public void sendLog(String log) {
		if (mCallback != null)
			mCallback.sendLog(log);
	}

	@JavascriptInterface
	public void onUserAgree(String agree) {
		if (mCallback != null)
			mCallback.onUserAgree(agree);
	}

	@JavascriptInterface
	public void showPrivatePolicy() {
		if (mCallback != null)
			mCallback.showPrivatePolicy();
	}

	@JavascriptInterface
	public void showThirdSdk() {
		if (mCallback != null)
			mCallback.showThirdSdk();
	}

	@JavascriptInterface
	public void showUserAgree() {
		if (mCallback != null)
			mCallback.showUserAgree();
	}

	@JavascriptInterface
	public String getNetHeadInfo() {
		// Returns "" rather than null when no callback is set, so the page always receives a
		// string.
		return mCallback != null ? mCallback.getNetHeadInfo() : "";
	}

	public interface DemoH5GameJavascriptCallback {
		void sdkLogin();

		void sdkLogout();

		void sdkExit();

		void sdkPay(String goodCode, String goodName, int amount, int count, String cpOrder);

		void sdkPay(String goodCode, String goodName, int amount, int count, String cpOrder, String currencyName, int goodCount, String payUrl, String gameInfo);

		void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName);

		void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String power);

		void sdkRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String createTime, long power);

		void reportAction(String actionType);

		void sendLog(String log);

		void onUserAgree(String agree);

		void showPrivatePolicy();

		void showThirdSdk();

		void showUserAgree();

		String getNetHeadInfo();
	}
}
