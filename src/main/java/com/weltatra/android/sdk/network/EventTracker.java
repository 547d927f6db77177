/*
 * Sends form POSTs for statistics and account checks, all through post, which pairs up the
 * key/value arguments and runs an HttpRequest. track uses the callback stored by setCallback,
 * while trackAction and the device report send with no callback, and the account methods take
 * their own. fetchUserInfo also writes the returned phone into the saved login before passing the
 * reply on.
 */
package com.weltatra.android.sdk.network;

import android.content.Context;

import com.weltatra.android.sdk.account.UserInfo;
import com.weltatra.android.sdk.config2.LoginSource;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.ResponseDecoder;
import com.weltatra.android.sdk.login.BaseResult;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Reports events to the statistics server and makes the account checks the SDK runs by itself.
 * Every callback gets the reply as JSON text; a failed request answers {"result":0,"desc":
 * niustring_hint_http_request_fail}.
 */
public class EventTracker {

	/**
	 * Created lazily by getInstance; the stored callback is shared by every track call.
	 */
	public static EventTracker instance;
	public ResultCallback callback;

	public static EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	/** Called with the reply of every event that track reports. */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	/** A null source (LoginDialog's login-code button has none) reports nothing. */
	public void track(LoginSource source) {
		if (source != null) {
			// The event is reported by its enum constant's name, so a constant named X is sent as
			// event=X.
			post(UrlConfig.getInstance().getBuriedPointUrl(), callback, "event", source.name());
		}
	}

	/** The game's own action code (WeltatraGame.reportAction). */
	public void trackAction(int action) {
		post(UrlConfig.getInstance().getBuriedPointUrl(), null, "action", String.valueOf(action));
	}

	/** Asks whether the logged-in account's token is still valid; nothing is asked when logged out. */
	public void checkAccountStatus(Context context, ResultCallback callback) {
		// When the user is logged out, callback is never called, so callers must not wait on it.
		if (SdkManager.getInstance().isLogined()) {
			post(UrlConfig.getInstance().getCheckTokenUrl(), callback, "user_id", SdkManager.getInstance().getUserId());
		}
	}

	/** Reloads the logged-in user's info (user/info) and keeps the phone it names. */
	public void fetchUserInfo(Context context, String value, final ResultCallback callback) {
		post(UrlConfig.getInstance().getUserInfoUrl(), new ResultCallback() {
			@Override
			public void onResult(String json) {
				// The saved login is updated only when one exists and the decoded reply succeeds;
				// callback then gets the raw reply either way, so it must be non-null.
				ApiResponse user = SdkManager.getInstance().getUserInfo();
				UserInfo info = new UserInfo(ResponseDecoder.decode("0", 0, json));
				if (user != null && info.isSuccess()) {
					user.setPhone(info.getPhone());
					SdkManager.getInstance().saveApiResponse(user);
				}
				callback.onResult(json);
			}
		}, "user_id", SdkManager.getInstance().getUserId());
	}

	/** Recovers (reactivates) the account named by value (user/activationUser). */
	public void recoverAccount(Context context, String value, ResultCallback callback) {
		post(UrlConfig.getInstance().getActivationUserUrl(), callback, "username", value);
	}

	/** POSTs the key/value pairs (a null value as "") to url and hands the reply on to callback (may be null). */
	public void post(String url, final ResultCallback callback, String... keyValues) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Keys and values alternate, and a trailing key with no value is dropped, so ("a","1","b")
		// sends only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]));
		}
		// With at least one pair, HttpRequest sends a POST; the request starts in its constructor,
		// so nothing more is needed here.
		new HttpRequest(url, params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
			@Override
			public void onSuccess(JSONObject response) {
				if (callback != null) {
					callback.onResult(response.toString());
				}
			}

			@Override
			public void onFailure() {
				// A failure is reported as a normal reply with result 0 and the request-failed
				// text, so callbacks parse one shape for both outcomes.
				if (callback != null) {
					callback.onResult(new BaseResult(0, ActivityHelper.getString(ActivityHelper
							.getStringResId("niustring_hint_http_request_fail"))).toJson().toString());
				}
			}
		});
	}
}
