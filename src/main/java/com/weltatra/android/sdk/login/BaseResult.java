/*
 * Parses and writes the common reply envelope: fromJson fills code and message, toJson writes them
 * back under the same keys, and isSuccess compares code with 1.
 */
package com.weltatra.android.sdk.login;

import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply as {"result": code, "desc": message}; result 1 is success. Subclasses read their
 * own fields after these.
 */
public class BaseResult {

	/**
	 * Stays 0 until set, so an unparsed or rejected reply reads as a failure.
	 */
	private int code;
	private String message = "";

	public BaseResult() {
	}

	public BaseResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public BaseResult(JSONObject jsonData) {
		fromJson(jsonData);
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result", code);
			jsonObject.put("desc", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void fromJson(JSONObject jsonData) {
		// JSON that CommonUtils.isValidJson rejects leaves the previous code and message; a
		// missing result key gives 0 and a missing desc gives "".
		if (CommonUtils.isValidJson(jsonData)) {
			code = jsonData.optInt("result");
			message = jsonData.optString("desc");
		}
	}

	public boolean isSuccess() {
		return code == 1;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
