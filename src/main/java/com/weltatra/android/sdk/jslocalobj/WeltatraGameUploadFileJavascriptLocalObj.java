/*
 * Routes the account center page's script calls to one callback. Each bridge method passes its
 * string arguments straight through, and the two overloaded pairs, account_submit and
 * problem_submit, reach the matching callback overload. Like any WebView bridge, these methods run
 * on the WebView's background thread, so the callback must move UI work to the main thread.
 */
package com.weltatra.android.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

/**
 * The account center web tabs' JS bridge (WeltatraGameShowWebViewL registers it as "local_obj"):
 * each call of the page goes to the callback.
 */
public class WeltatraGameUploadFileJavascriptLocalObj {
	/**
	 * Never null-checked, so it must be non-null before the page can call the bridge.
	 */
	private WeltaTraUploadFileJavascriptCallback mCallback;

	public WeltatraGameUploadFileJavascriptLocalObj(WeltaTraUploadFileJavascriptCallback callback) {
		mCallback = callback;
	}

	@JavascriptInterface
	public void account_submit(String paramString1) {
		mCallback.account_submit(paramString1);
	}

	/**
	 * The page picks this form or the one-argument form by how many arguments it passes, so both
	 * overloads must stay annotated.
	 */
	@JavascriptInterface
	public void account_submit(String paramString1, String paramString2) {
		mCallback.account_submit(paramString1, paramString2);
	}

	@JavascriptInterface
	public void go_nnb_recharge() {
		mCallback.go_nnb_recharge();
	}

	@JavascriptInterface
	public void do_logout(String log) {
		mCallback.do_logout(log);
	}

	@JavascriptInterface
	public void forgot_pwd() {
		mCallback.forgot_pwd();
	}

	@JavascriptInterface
	public void uploadfile() {
		mCallback.uploadfile();
	}

	@JavascriptInterface
	public void change_pwd() {
		mCallback.change_pwd();
	}

	@JavascriptInterface
	public void bind_idcard() {
		mCallback.bind_idcard();
	}

	@JavascriptInterface
	public void goto_game() {
		mCallback.goto_game();
	}

	@JavascriptInterface
	public void bind_phone() {
		mCallback.bind_phone();
	}

	@JavascriptInterface
	public void problem_submit(String paramString1, String paramString2) {
		mCallback.problem_submit(paramString1, paramString2);
	}

	@JavascriptInterface
	public void problem_submit(String username) {
		mCallback.problem_submit(username);
	}

	/**
	 * Forwards both ids untouched; all handling belongs to the callback.
	 */
	@JavascriptInterface
	public void stringdecode(String userId, String mMainUserId) {
		mCallback.stringdecode(userId, mMainUserId);
	}

	public interface WeltaTraUploadFileJavascriptCallback {
		void account_submit(String paramString1);

		void account_submit(String paramString1, String paramString2);

		void go_nnb_recharge();

		void do_logout(String log);

		void forgot_pwd();

		void uploadfile();

		void change_pwd();

		void bind_idcard();

		void goto_game();

		void bind_phone();

		void problem_submit(String paramString1, String paramString2);

		void problem_submit(String username);

		void stringdecode(String userId, String mMainUserId);
	}
}
