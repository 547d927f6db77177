/*
 * Hosts a WebView inside a RelativeLayout and lets page scripts drive account, payment, password
 * and phone-binding screens. The constructor inflates the layout, finds the web view, and then
 * initWeb applies settings and registers a JavaScript bridge named "local_obj". loadWeb loads a
 * URL with a header map that getHeader builds once and reuses. Links clicked inside the page do
 * not load in place; they are handed to DialogManager, which opens them as a separate web page.
 */
package com.weltatra.android.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.DialogManager;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.RealNameDialog;
import com.weltatra.android.sdk.jslocalobj.WeltatraGameUploadFileJavascriptLocalObj;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共webview页面
 */
public class WeltatraGameShowWebViewL extends RelativeLayout {

	/**
	 * Assigned from the inflated layout in the constructor; initWeb does nothing when it is null.
	 */
	public WebView webView;
	/**
	 * Built lazily by getHeader and kept on the view, so entries persist across loads.
	 */
	public Map<String, String> header;

	public Context context;

	public WeltatraGameShowWebViewL(Context context) {
		this(context, null);
	}

	public WeltatraGameShowWebViewL(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored because shouldOverrideUrlLoading uses this field rather than getContext().
		this.context = context;
		View inflate = inflate(context,
				ActivityHelper.getLayoutResId("niulayout_act_showwebview_menu_frg"), this);
		// Must be assigned before initWeb runs, since initWeb checks this field for null.
		webView = inflate.findViewById(ActivityHelper.getIdResId("niuviewidWeb"));
		initWeb();
		createWebViewClient();
	}

	/**
	 * 返回游戏
	 */
	public void goToGame() {
		String packageName = WeltatraGame.getPackageName();
		// The action is the package name plus a fixed suffix, so "a.b" becomes
		// "a.b_GAMESDK_ACTION_MESSAGE_POSTFIX". Code 33 is broadcast on it before control returns
		// to the game.
		String actionString = packageName.concat("_GAMESDK_ACTION_MESSAGE_POSTFIX");

		ActivityHelper.sendBroadcast(actionString, 33, getContext());
		AccountHelper.backToGame(getContext(), "");
	}

	public WebViewClient createWebViewClient() {
		return new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation goes to a new page opened through DialogManager. Returning true
				// stops this WebView from loading the URL itself.
				DialogManager.getInstance().openWebPage(context, "", url, "", "", "");
				return true;
			}
		};
	}

	public final void showBindPhone() {
		DialogManager.getInstance().checkRealNameVerification(getContext(), 10, 0, "");
	}

	public final void showChangePhone() {
		DialogManager.getInstance().openRebindPhone(getContext(),
				SdkManager.getInstance().getUserInfo().getPhone(), "");
	}

	/**
	 * 获取头部
	 */
	public Map<String, String> getHeader() {
		if (header == null) {
			header = new HashMap<String, String>();
		}
		// The user agent is fetched only on the first call; later calls keep whatever value is
		// already stored.
		if (!header.containsKey("User-Agent1")) {
			String userAgent = DeviceInfo.getUserAgent();
			header.put("User-Agent1", userAgent);
		}

		return header;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void initWeb() {
		boolean isValid = CommonUtils.isNotNull(webView);
		if (isValid) {
			webView.requestFocus();
			// Pages are always fetched fresh instead of from the cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setBuiltInZoomControls(false);
			WebViewClient webViewClient = createWebViewClient();
			webView.setWebViewClient(webViewClient);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.getSettings().setUseWideViewPort(true);

			// JavaScript must be enabled for page scripts to reach the bridge object registered
			// below.
			webView.getSettings().setJavaScriptEnabled(true);
			/**
			 * 设置js 解析 返回
			 */
			WeltatraGameUploadFileJavascriptLocalObj obj = new WeltatraGameUploadFileJavascriptLocalObj(
					new WeltatraGameUploadFileJavascriptLocalObj.WeltaTraUploadFileJavascriptCallback() {
						@Override
						public void account_submit(String paramString1) {
						}

						@Override
						public void go_nnb_recharge() {
							ActivityHelper.enterPaymentCenter(getContext());
						}

						@Override
						public void account_submit(String paramString1,
								String paramString2) {
						}

						@Override
						public void do_logout(String log) {
							String packageName = getContext().getPackageName();
							// This action comes from the Context package name, whereas goToGame
							// builds its action from WeltatraGame.getPackageName().
							String actionString = packageName
									.concat("_GAMESDK_ACTION_LOGOUT");
							AccountHelper.logout(getContext(), actionString,
									WeltatraGame.getPackageName(), log);
						}

						@Override
						public void forgot_pwd() {
							DialogManager.getInstance().openRetrievePassword(getContext(), "", "");
						}

						@Override
						public void uploadfile() {
							getContext().startActivity(new Intent(getContext(), WeltatraGameSelectImageActivity.class));
						}

						@Override
						public void change_pwd() {
							DialogManager.getInstance().showPasswordChangeDialog(getContext(), "", "");
						}

						@Override
						public void bind_idcard() {
							// A verified and approved user gets BindDialog mode 2. A verified but
							// unapproved user gets the real-name dialog. An unverified user gets
							// BindDialog mode 1.
							boolean isRealName = SdkManager.getInstance()
									.getUserInfo().isVerified();
							if (isRealName) {
								boolean isApproved = SdkManager.getInstance()
										.isApproved();
								if (isApproved) {
									new BindDialog(getContext(), 2)
											.show();
								} else {
									RealNameDialog realNameDialog = new RealNameDialog(
											getContext());
									realNameDialog.show();
								}

							} else {
								new BindDialog(getContext(), 1).show();
							}

						}

						@Override
						public void goto_game() {
							goToGame();
						}

						@Override
						public void bind_phone() {
							// An empty phone number starts the bind flow. Otherwise the rebind
							// flow opens, prefilled with the current number.
							boolean mobileEmpty = CommonUtils.isEmpty(
									SdkManager.getInstance()
											.getUserInfo().getPhone());
							if (mobileEmpty) {
								showBindPhone();
							} else {
								showChangePhone();
							}

						}

						@Override
						public void problem_submit(String paramString1,
								String paramString2) {
						}

						@Override
						public void problem_submit(String username) {
						}

						@Override
						public void stringdecode(String userId,
								String mMainUserId) {
						}
					});
			// Page scripts call the callbacks above as methods of the "local_obj" object.
			webView.addJavascriptInterface(obj, "local_obj");
		}
	}

	/**
	 * 加载webView
	 */
	public void loadWeb(String url) {
		// The URL is logged at info level before it loads.
		Log.i("网址", url);
		// Sends the shared header map, including the user-agent entry, with this request.
		webView.loadUrl(url, getHeader());
	}
}
