/*
 * Static helpers that the SDK's screens and dialogs call on one another. Closing goes by
 * broadcast: closeScreens sends the package's close action with the flag as APPAAME_CLOSEFLAG for
 * the receivers to match, and both logout and backToGame go through it. Every open method ends in
 * openActivity, which packs the flag and string extras into an Intent. Session changes go to
 * SdkManager, logo changes to FloatLogoManager or WeltatraGame.
 */
package com.weltatra.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltatra.android.sdk.activity.WeltatraGameBaseActivity;
import com.weltatra.android.sdk.activity.WeltatraGameMessageActivity;
import com.weltatra.android.sdk.activity.WeltatraGameUpdateGuestActivity;
import com.weltatra.android.sdk.activity.WeltatraGameVoucherActivity;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.floatview.FloatLogoManager;
import com.weltatra.android.sdk.login.AccountCenterDialog;
import com.weltatra.android.sdk.login.AccountCenterMenuDialog;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK's screens ask of the session and of each other: the float logo, saving the logged-in
 * account, logout, closing the SDK's screens to go back to the game, and opening the SDK's pages.
 */
public class AccountHelper {

	public static void showLogoButton(Context context) {
		WeltatraGame.getInstance().showLogoButton(context);
	}

	public static void hideLogoButton(Context context) {
		FloatLogoManager.getInstance().hide(context);
	}

	/** The logo follows a screen rotation: shown again where it is shown. */
	public static void notifyOrientationChanged(Context context) {
		// The logo is shown again after a rotation only if it was showing before; a hidden logo
		// stays hidden.
		if (FloatLogoManager.getInstance().isShowing(context)) {
			hideLogoButton(context);
			FloatLogoManager.getInstance().show(context);
		}
	}

	/** An SDK screen is in front: the logo stays off it. */
	public static void onActivityResume(Context context) {
		hideLogoButton(context);
	}

	public static void hideSystemUi(Context context) {
		// A non-activity context falls back to the top activity; with neither, nothing happens.
		Activity activity = context instanceof Activity ? (Activity) context : ActivityHelper.getTopActivity();
		if (activity != null) {
			ActivityHelper.hideBottomUIMenu(activity.getWindow());
		}
	}

	public static void closeLoading(Context context, String action) {
		// Dismisses the progress dialog ActivityHelper holds, whichever screen opened it.
		ActivityHelper.dismissProgressDialog();
	}

	public static void initAccountSession(Context context, String packageName) {
		ActivityHelper.init(context);
		SdkManager.getInstance().setPackageName(packageName);
	}

	/** Makes the account current and first in the saved list, keeping the password saved for it. */
	public static void saveLoginInfo(ApiResponse account) {
		// For a user id already saved, the saved password overwrites the one in the reply, so a
		// login reply with an empty or other password keeps the remembered one; a new user id
		// keeps the reply's own.
		for (ApiResponse saved : SdkManager.getInstance().getAccountList()) {
			if (saved.getUserId().equals(account.getUserId())) {
				account.setPassword(saved.getPassword());
			}
		}
		SdkManager.getInstance().saveAccount(account);
	}

	public static void clearSession(Context context) {
		hideLogoButton(context);
		SdkManager.getInstance().clearSession();
	}

	/** Logs out: the session ends, the SDK's screens of flag close, the game gets code 6. */
	public static void logout(Context context, String flag, String packageName, String message) {
		// The login flag drops first, then clearSession hides the logo and forgets the stored
		// account, before the screens close and the game hears of it.
		SdkManager.getInstance().clearLoginState();
		clearSession(context);
		closeScreens(context, flag);
		ActivityHelper.showToast(message);
		ActivityHelper.sendBroadcast(packageName.concat("_GAMESDK_ACTION_LOGOUT"), 6, context);
	}

	/** Closes the SDK's dialogs and screens (of flag) and shows the logo over the game again. */
	public static void backToGame(Context context, String flag) {
		closeScreens(context, flag);
		// The logo comes back only for a logged-in user.
		if (SdkManager.getInstance().isLogined()) {
			showLogoButton(context);
		}
	}

	public static void closeScreens(Context context, String flag) {
		// The action is built from WeltatraGame's package name, while setPackage limits delivery
		// to this app.
		Intent close = new Intent(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_CLOSEACTIVITY_MENU"));
		close.setPackage(context.getPackageName());
		close.putExtra("APPAAME_CLOSEFLAG", flag);
		context.sendBroadcast(close);
	}

	/** Starts cls with APPAAME_flag and the given string extras (may be null). */
	public static void openActivity(Context context, Class<?> cls, String flag, HashMap<String, String> extras) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("APPAAME_flag", flag);
		if (extras != null) {
			for (Map.Entry<String, String> e : extras.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		// Without an activity context, Android needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openWebPage(Context context, String title, String url, String flag, String extra) {
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("APPAAME_url", url);
		openActivity(context, WeltatraGameMessageActivity.class, flag, extras);
	}

	public static void openGiftCenter(Context context, String flag, String packageName) {
		// The gift list address comes from UrlConfig; the page gets only it and the flag.
		openWebPage(context, "", UrlConfig.getInstance().getGiftListUrl(), flag, "");
	}

	/** The payment page for one order; its result comes back on action (code 37). */
	public static void openPaymentCenter(Context context, String action, String packageName, String goodsId,
			String cpOrderId, int price, int count) {
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("goodsid", goodsId);
		extras.put("cp_order_id", cpOrderId);
		extras.put("WELTATRA_TYPE", "game_type");
		extras.put("APPAAME_BACKSENDMESSAGE", action);
		// Price and count travel as decimal text, e.g. 600 and 1 become "600" and "1"; the action
		// doubles as the close flag and the return message.
		extras.put("GOOD_PRICE", String.valueOf(price));
		extras.put("GOOD_COUNT", String.valueOf(count));
		openActivity(context, WeltatraGameVoucherActivity.class, action, extras);
	}

	/** The guest upgrade (bind a phone and password to the guest account). */
	public static void updateAccount(Context context, String flag, String packageName) {
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("APPAAME_BACKSENDMESSAGE", flag);
		openActivity(context, WeltatraGameUpdateGuestActivity.class, flag, extras);
	}

	/**
	 * The account center: the tabbed AccountCenterDialog for the game's menu (flag_menu,
	 * flag_manual_menu), its menu form AccountCenterMenuDialog for the other callers (the float menu,
	 * the SDK's own screens). Called from an SDK screen, which may close right after, it shows over
	 * the game's activity.
	 */
	public static void openAccountCenter(Context context, String flag, String packageName) {
		// When WeltatraGame holds no context, the caller's own context is used even if it is an
		// SDK screen.
		Context host = context instanceof WeltatraGameBaseActivity && WeltatraGame.getInstance().getContext() != null
				? WeltatraGame.getInstance().getContext() : context;
		BaseDialog dialog = "flag_menu".equals(flag) || "flag_manual_menu".equals(flag)
				? new AccountCenterDialog(host, ActivityHelper.getStyleResId("dialog_act"))
				: new AccountCenterMenuDialog(host, ActivityHelper.getStyleResId("dialog_act"));
		dialog.closeFlag = flag;
		dialog.show();
	}
}
