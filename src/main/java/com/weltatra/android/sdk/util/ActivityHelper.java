/*
 * Keeps the application context and the top activity in static fields that every other helper
 * reads. So init must run before any resource, toast or broadcast call, and setTopActivity before
 * anything that needs the current screen. Resources are looked up by name through CommonUtils in
 * the app's own package. Result codes leave as broadcasts limited to this package that carry
 * key_code and, in the typed forms, key_type. The badge and red-bag requests write counts into
 * SdkManager or hand replies to a Handler, and stay silent on failure.
 */
package com.weltatra.android.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.activity.WeltatraGameDownloadApkActivity;
import com.weltatra.android.sdk.activity.WeltatraGameQuestionActivity;
import com.weltatra.android.sdk.activity.WeltatraGameVoucherActivity;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's static helpers: the application context, the top activity, resources by name, toasts,
 * meta-data, the progress dialog, and the broadcasts that carry result codes to
 * WeltatraGameProcessReceiver.
 */
public class ActivityHelper {

	/** Intent extra that carries the result code; the Bundle's key_type carries its type. */
	public static final String KEY_CODE = "key_code";

	/**
	 * Holds the application context, so keeping it in a static field holds no activity; null until
	 * init runs.
	 */
	public static Context context;
	/**
	 * Null until setTopActivity runs; whatever is set stays until it is replaced.
	 */
	public static Activity topActivity;
	/**
	 * Holds at most one progress dialog, since showing a new one first dismisses the old.
	 */
	public static ProgressDialog progressDialog;

	/** The timed security question: questionTask opens WeltatraGameQuestionActivity (WELTATRA_TYPE "1") over the top activity. */
	public static Handler questionHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reads the top activity when it runs, not when it is posted, so the question opens over
	 * whichever screen is current at that moment.
	 */
	public static Runnable questionTask = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> extras = new HashMap<String, String>();
			extras.put("WELTATRA_TYPE", "1");
			AccountHelper.openActivity(getTopActivity(), WeltatraGameQuestionActivity.class, "", extras);
		}
	};

	public static void init(Context ctx) {
		// Keeps getApplicationContext() rather than ctx itself, so passing an activity does not
		// keep that activity alive.
		context = ctx.getApplicationContext();
	}

	public static Context getGlobalApplicationContext() {
		return context;
	}

	public static Activity getTopActivity() {
		return topActivity;
	}

	public static void setTopActivity(Activity activity) {
		topActivity = activity;
	}

	public static String getApplicationName() {
		// Loads the label from the manifest on each call.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static int getIdResId(String name) {
		// Looks the name up in the app's own package, so the resources must ship under these
		// names; the resource helpers below work the same way.
		return CommonUtils.getIdResId(context, context.getPackageName(), name);
	}

	public static int getStringResId(String name) {
		return CommonUtils.getStringResId(context, context.getPackageName(), name);
	}

	public static int getLayoutResId(String name) {
		return CommonUtils.getLayoutResId(context, context.getPackageName(), name);
	}

	public static int getStyleResId(String name) {
		return CommonUtils.getStyleResId(context, context.getPackageName(), name);
	}

	public static int getColorResId(String name) {
		return CommonUtils.getColorResId(context, context.getPackageName(), name);
	}

	public static int getAnimResId(String name) {
		return CommonUtils.getAnimResId(context, context.getPackageName(), name);
	}

	public static int getDimenResId(String name) {
		return CommonUtils.getDimenResId(context, context.getPackageName(), name);
	}

	public static int getImageResId(String name) {
		return CommonUtils.getDrawableResId(context, context.getPackageName(), name);
	}

	public static Drawable getDrawableByName(String name) {
		return context.getResources().getDrawable(getImageResId(name));
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}

	public static String getString(int resId, Object... args) {
		return context.getString(resId, args);
	}

	public static void showToast(String msg) {
		// Uses the application context, so a toast can be shown from any screen, but it must be
		// called on a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId, Object... args) {
		showToast(getString(resId, args));
	}

	public static void showLongToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(int resId, Object... args) {
		showLongToast(getString(resId, args));
	}

	/** The application's meta-data value as text; "" when it is absent. */
	public static String getMetaData(Context ctx, String key) {
		try {
			// Without GET_META_DATA, metaData would always be null. Non-text values come back
			// through toString, so an integer 5 gives "5".
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Masks the middle of a phone number: 13812345678 -> 138****5678. */
	public static String maskPhone(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		// Keeps the first three digits, replaces indices 3 to 6 with four stars and keeps the
		// rest, so 1234567 becomes 123****. Null or shorter input comes back unchanged.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static void sendBroadcast(String action, int code, Context ctx) {
		sendBroadcast(action, code, ctx, new Bundle());
	}

	public static void sendBroadcast(String action, int code, int type, Context ctx) {
		sendBroadcast(action, code, type, ctx, new Bundle());
	}

	public static void sendBroadcast(String action, int code, Context ctx, Bundle bundle) {
		Intent intent = new Intent(action);
		// Limits delivery to this app's own receivers.
		intent.setPackage(ctx.getPackageName());
		intent.putExtras(bundle);
		// Put after the bundle, so the given code wins over any key_code already in it.
		intent.putExtra(KEY_CODE, code);
		ctx.sendBroadcast(intent);
	}

	public static void sendBroadcast(String action, int code, int type, Context ctx, Bundle bundle) {
		// Writes into the caller's bundle, so a reused bundle keeps this key_type.
		bundle.putInt("key_type", type);
		sendBroadcast(action, code, ctx, bundle);
	}

	/**
	 * Sends login success (35) on the login action, then closes the SDK's open dialogs and
	 * screens (the CLOSEACTIVITY_MENU broadcast that BaseDialog and the SDK activities listen to).
	 */
	public static void sendLoginSuccessBroadcast(boolean saved, int type, Context ctx, String action) {
		sendBroadcast(action, 35, type, ctx);
		// The code is sent before the screens close, so the game's receiver is sent the login
		// result first.
		AccountHelper.closeScreens(ctx, action);
	}

	public static void showAlertDialog(Context ctx, int theme, String title, String msg, boolean cancelable,
			int positiveResId, DialogInterface.OnClickListener positive, int negativeResId,
			DialogInterface.OnClickListener negative) {
		new AlertDialog.Builder(ctx, theme).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(positiveResId, positive).setNegativeButton(negativeResId, negative).show();
	}

	public static void showProgressDialog(Context ctx, String title, String msg, boolean indeterminate,
			boolean cancelable) {
		// Keeps one dialog at a time; without this, the old one would stay on screen with no
		// reference left to dismiss it.
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(ctx, title, msg, indeterminate, cancelable);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared, so a second dismiss call does nothing.
			progressDialog = null;
		}
	}

	public static void hideBottomUIMenu(Window window) {
		hideBottomUIMenu(window.getDecorView());
	}

	/** Immersive full screen: navigation and status bars hidden until swiped in. */
	public static void hideBottomUIMenu(View view) {
		// IMMERSIVE_STICKY lets swiped-in bars hide again by themselves, and LAYOUT_STABLE keeps
		// the content from resizing when they show.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/** "1" on an emulator, "0" on a real device. */
	public static String isEmulator() {
		// Any one match flags an emulator: a generic fingerprint, an emulator model name, or
		// goldfish or ranchu hardware.
		boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu");
		return emulator ? "1" : "0";
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Gives the pixel size in the current orientation, for example {1080, 2340} in portrait.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Opens the download screen for the APK at url; finishAfterInstall closes it once the
	 * installer starts.
	 */
	public static void gotoDownload(Context ctx, String title, String url, String flag, boolean finishAfterInstall) {
		Intent intent = new Intent(ctx, WeltatraGameDownloadApkActivity.class);
		// finishAfterInstall travels as a boolean WELTATRA_TYPE extra, unlike the string
		// WELTATRA_TYPE used elsewhere in this class.
		intent.putExtra("APPAAME_title", title).putExtra("APPAAME_url", url).putExtra("APPAAME_flag", flag)
				.putExtra("WELTATRA_TYPE", finishAfterInstall);
		// No new-task flag is set, so ctx should be an activity.
		ctx.startActivity(intent);
	}

	/** The payment center's coin page (niu_pay.php): WeltatraGameVoucherActivity of type nnb_type. */
	public static void enterPaymentCenter(Context ctx) {
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("WELTATRA_TYPE", "nnb_type");
		AccountHelper.openActivity(ctx, WeltatraGameVoucherActivity.class, "", extras);
	}

	public static void setViewClickEvent(Activity activity, View.OnClickListener listener, int... ids) {
		for (int id : ids) {
			View view = activity.findViewById(id);
			// Ids not found in the activity are skipped silently.
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	/** Told when a badge request of the account center has stored its counts in SdkManager. */
	public interface RequestCallback {
		void onComplete();
	}

	/** The gift badge: api/dot_status.php's gift_num becomes SdkManager's gift count. */
	public static void requestRedPoint(final RequestCallback callback) {
		new HttpRequest(UrlConfig.getInstance().getDotStatusUrl(), DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
			@Override
			public void onSuccess(JSONObject response) {
				// A missing gift_num stores 0; the callback runs after the count is stored and
				// must be non-null.
				SdkManager.getInstance().setGiftCount(response.optInt("gift_num"));
				callback.onComplete();
			}

			// On failure the old count stays and callback never runs.
			@Override
			public void onFailure() {
			}
		});
	}

	/** The news and service badges: api/no_read_msg.php's msg_num and kf_num. */
	public static void getMenuMsg(final RequestCallback callback) {
		new HttpRequest(UrlConfig.getInstance().getNoReadMsgUrl(), DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
			@Override
			public void onSuccess(JSONObject response) {
				// Both counts are stored before callback runs; missing keys store 0.
				SdkManager.getInstance().setMessageCount(response.optInt("msg_num"));
				SdkManager.getInstance().setServiceCount(response.optInt("kf_num"));
				callback.onComplete();
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/** The red-bag row's data (api/user_info.php, data.RedBagInfo keys), handed to handler as message 146. */
	public static void getRedBagInfo(final Handler handler) {
		new HttpRequest(UrlConfig.getInstance().getApiUserInfoUrl(), DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
			@Override
			public void onSuccess(JSONObject response) {
				// The whole reply goes to the handler as message 146, which does the parsing; a
				// failure sends nothing.
				MessageSender.send(handler, 146, response);
			}

			@Override
			public void onFailure() {
			}
		});
	}
}
