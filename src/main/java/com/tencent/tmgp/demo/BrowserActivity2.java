/*
 * Builds the game screen in a fixed order: window features, then layout and login button, then the
 * web view with its page and Chrome clients, settings and bridge, then the message handler and
 * base address, and last the SDK's debug flag, onCreate, init report and init with a
 * BrowserSdkListener. Pages and SDK listeners reach back through the package-private fields and
 * methods here. loadGameUrl starts a load by posting message 5 to the handler. The role fields
 * hold what the page last reported and feed both reportRole and handlePayment. Every lifecycle
 * callback forwards to WeltatraSuper after the super call, so the SDK sees the activity's own
 * order.
 */
package com.tencent.tmgp.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.niu.rhsdk.demo.R;
import com.tencent.smtt.sdk.WebSettings;
import com.weltatra.android.sdk.util.ActivityHelper;

import weltatra.superniu.android.niusdklib.common.NiuSuperData;
import weltatra.superniu.android.niusdklib.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.web.X5WebView;
import weltatra.superniu.web.dialog.TestUrlDialog;
import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;
import weltatra.superniu.web.utils.LogUtil;

/**
 * The game screen: the game page (setting NNGAME_H5_URL) in an X5 web view, loaded once
 * WeltatraSuper has started; the page reaches the SDK through the bridge "nngame_obj".
 */
public class BrowserActivity2 extends Activity {
	View loginButton;
	ProgressBar progressBar;
	X5WebView webView;
	/** Set when the page failed to load: the next finished load offers a reload. */
	boolean loadFailed;
	boolean initialized;
	boolean fromGameCenter;
	Context context;
	TestUrlDialog testUrlDialog;
	String baseUrl;
	BrowserHandler messageHandler;
	// The role the page last reported (sdkRoleInfo): id, name, level, server id, server name,
	// power and creation time.
	String roleId;
	String roleName;
	int roleLevel;
	String serverId;
	String serverName;
	long rolePower;
	String roleCreateTime;

	/** Test mode asks for the page's address first (TestUrlDialog). */
	static boolean getTestMode() {
		return GameConfig.debugFlag;
	}

	/** Login mode: a logout hides the game until its page is back, a failed login shows the login button. */
	static boolean getShowLogin() {
		return GameConfig.showLogin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation and the no-title feature come before setContentView; requestWindowFeature
		// called after it makes Android throw.
		setRequestedOrientation(GameConfig.screenOrientation);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.niu_activity_browser);
		progressBar = findViewById(R.id.niu_progress);
		loginButton = findViewById(R.id.niu_login_btn);
		loginButton.setOnClickListener(new BrowserActivity2LoginClickListener(this));
		// The screen starts with no login button; only updateLoginButton(1) in login mode shows
		// it.
		updateLoginButton(2);
		webView = new X5WebView(this, null);
		((ViewGroup) findViewById(R.id.niu_game_full)).addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new BrowserActivity2WebViewClient(this));
		webView.setWebChromeClient(new BrowserActivity2ChromeClient(this));
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new DemoH5GamJavascriptLocalObj(new BrowserActivity2GameCallback(this)), "nngame_obj");
		messageHandler = new BrowserHandler(this);
		// Read once here; every loadGameUrl loads this same address.
		baseUrl = ActivityHelper.getMetaData(this, "NNGAME_H5_URL");
		LogUtil.getInstance().setDebug(GameConfig.debugFlag);
		WeltatraSuper.getInstance().isDebug(GameConfig.debugFlag);
		WeltatraSuper.getInstance().onCreate(this);
		// reportInit and init both parse the metadata app id; a value that is not a decimal
		// integer throws NumberFormatException and onCreate fails.
		WeltatraSuper.getInstance().reportInit(this, Integer.parseInt(NiuSuperActivityHelper.getMetaAppID(this)), NiuSuperActivityHelper.getMetaAppKey(this));
		initSdk();
	}

	void initSdk() {
		WeltatraSuper.getInstance().init(this, Integer.parseInt(NiuSuperActivityHelper.getMetaAppID(this)), NiuSuperActivityHelper.getMetaAppKey(this), GameConfig.screenOrientation, new BrowserSdkListener(this));
	}

	void loadGameUrl() {
		// Cleared before each load, so only an error from this load can set it again through
		// onLoadError.
		loadFailed = false;
		progressBar.setVisibility(View.VISIBLE);
		// Message 5 carries the address to BrowserHandler, which does the actual load.
		messageHandler.obtainMessage(5, baseUrl).sendToTarget();
	}

	void onLoginClick() {
		// The button hides before the SDK's login starts, so it cannot be pressed again while that
		// login is open.
		updateLoginButton(2);
		WeltatraSuper.getInstance().login(this);
	}

	/** Tells the page the login's outcome: the SDK's user when logged in, else a failure. */
	void sendLoginResult(boolean logined) {
		NiuSuperData user = NiuSuperData.getInstance();
		// The failure arguments also stand when the SDK reports success but holds no user id.
		String args = "'0','登录失败'";
		if (logined && !TextUtils.isEmpty(user.getUserId())) {
			// Each value goes through toString and sits in single quotes, e.g. user id 42 and
			// token abc give sdkLoginResult('1', the fixed success text, '42', 'abc', ...), with a
			// boolean such as isIdVerify appearing as 'true'.
			args = "'1','登录成功','" + TextUtils.join("','", new Object[]{user.getUserId(), user.getUserToken(), user.getNickname(),
					user.isIdVerify(), user.getUserage(), user.getChannel(), user.getChannel2(), user.getAppId()}) + "'";
		}
		webView.loadUrl("javascript:sdkLoginResult(" + args + ")");
	}

	/** Reports the role the page gave (message 4) to the SDK. */
	void reportRole(String roleId, String roleName, int roleLevel, String serverId, String serverName, long power) {
		NiuSuperUpLoadData data = new NiuSuperUpLoadData();
		data.setUserID(NiuSuperData.getInstance().getUserId());
		data.setRoleId(roleId);
		data.setRoleName(roleName);
		data.setRoleLevel(roleLevel);
		data.setServerID(serverId);
		data.setServerName(serverName);
		// Power goes as decimal text, e.g. 12500 becomes "12500".
		data.setPower(String.valueOf(power));
		// The creation time comes from the field the page last reported, not from the parameters.
		data.setRoleCTime(roleCreateTime);
		WeltatraSuper.getInstance().submitExtendData(this, data);
	}

	/**
	 * The page's purchase (amount in fen, count = copies, goodCount = goods per copy) for the role
	 * it last reported; payUrl goes on as the pay's expand data, gameInfo as the game's order.
	 */
	static void handlePayment(final Activity act, String goodCode, String goodName, int amount, int count, String currencyName, int goodCount, String payUrl, String gameInfo) {
		final NiuSuperPayParams params = new NiuSuperPayParams();
		// Role fields are filled only when the caller is this game screen; from any other activity
		// they stay unset.
		if (act instanceof BrowserActivity2) {
			BrowserActivity2 game = (BrowserActivity2) act;
			params.setRoleId(game.roleId);
			params.setRoleName(game.roleName);
			params.setRoleLevel(game.roleLevel);
			params.setServerId(game.serverId);
			params.setServerName(game.serverName);
		}
		params.setGameName(ActivityHelper.getApplicationName());
		params.setUserId(NiuSuperData.getInstance().getUserId());
		params.setGoodCode(goodCode);
		params.setOrderDesc(goodName);
		params.setPayAmount(amount);
		params.setGoodMultiple(count);
		params.setCurrencyName(currencyName);
		params.setGoodCount(goodCount);
		params.setPayExpandData(payUrl);
		params.setPayCPOrder(gameInfo);
		// Posted to the UI thread, so this can be called from any thread; params is built fully
		// before the post.
		act.runOnUiThread(() -> WeltatraSuper.getInstance().pay(act, params));
	}

	static void onLoadError(BrowserActivity2 activity) {
		activity.loadFailed = true;
	}

	void setWebViewSize() {
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	void setWebViewAlpha(Boolean shown) {
		// Alpha 0 hides the page while it stays laid out and running, unlike a visibility change.
		webView.setAlpha(shown ? 1f : 0f);
	}

	/** 1: the login button offers a login (shown in login mode); 2: no button. */
	void updateLoginButton(int state) {
		// The state is kept as the button's tag; any value other than 1 hides the button.
		loginButton.setTag(state);
		loginButton.setVisibility(state == 1 && getShowLogin() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the screen closes only if the SDK closes it.
		WeltatraSuper.getInstance().onBackPressed(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeltatraSuper.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		WeltatraSuper.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WeltatraSuper.getInstance().onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WeltatraSuper.getInstance().onRestart(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WeltatraSuper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
