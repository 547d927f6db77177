/*
 * Reads a user-info JSON reply into three fields after BaseResult takes its common part; missing
 * keys give empty strings and no password.
 */
package com.weltatra.android.sdk.account;

import com.weltatra.android.sdk.login.BaseResult;

import org.json.JSONObject;

/** The user-info reply (user/info): nickname, bound phone, whether a password is set. */
public class UserInfo extends BaseResult {

	private String nickname = "";
	private String phone = "";
	private boolean password;

	public UserInfo(JSONObject jsonData) {
		fromJson(jsonData);
		nickname = jsonData.optString("nickname");
		phone = jsonData.optString("phone");
		// Only has_password equal to 1 counts as set; a missing key or any other number reads as
		// false.
		password = jsonData.optInt("has_password") == 1;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public boolean hasPassword() {
		return password;
	}
}
