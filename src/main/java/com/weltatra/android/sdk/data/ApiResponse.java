/*
 * Maps a reply's account keys to fields and back, after BaseResult handles its own common keys
 * both ways. fromJson and toJson use the same keys, so an account saved through toJson reads back
 * whole through the String constructor.
 */
package com.weltatra.android.sdk.data;

import com.weltatra.android.sdk.login.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account that a login or register reply carries; the session store keeps the logged-in one
 * and the saved list as these (password stored with Codec.encodeLocal).
 */
public class ApiResponse extends BaseResult {

	private String status = "";
	private String type = "";
	private String userId = "";
	private String userName = "";
	private String token = "";
	private String phone = "";
	private String password = "";
	private boolean verified;
	private int age;

	public ApiResponse() {
	}

	public ApiResponse(JSONObject jsonData) {
		fromJson(jsonData);
	}

	public ApiResponse(String json) {
		try {
			// Text that is not valid JSON is logged and leaves every field at its default: an
			// empty string, false or 0.
			fromJson(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fromJson(JSONObject jsonData) {
		super.fromJson(jsonData);
		// A null object leaves these fields unchanged.
		if (jsonData != null) {
			status = jsonData.optString("status");
			type = jsonData.optString("type");
			userId = jsonData.optString("user_id");
			userName = jsonData.optString("username");
			token = jsonData.optString("token");
			phone = jsonData.optString("phone");
			password = jsonData.optString("password");
			// verified is stored as 1 or 0 and only 1 reads as true, so the round trip through
			// toJson keeps it.
			verified = jsonData.optInt("verified") == 1;
			age = jsonData.optInt("age");
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("status", status).put("type", type).put("user_id", userId).put("username", userName)
					.put("token", token).put("phone", phone).put("password", password)
					.put("verified", verified ? 1 : 0).put("age", age);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isVerified() {
		return verified;
	}

	public int getAge() {
		return age;
	}
}
