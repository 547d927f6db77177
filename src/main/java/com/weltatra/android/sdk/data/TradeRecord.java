/*
 * Wraps one server reply and reads its fields on demand; a missing key reads as "" through
 * optString, so callers compare strings instead of checking for null.
 */
package com.weltatra.android.sdk.data;

import org.json.JSONObject;

/**
 * A pay-state or pay-sign reply (orders.php, xz_wx_sign.php): code "0" with pay_status "1" is
 * paid; pay_sign completes a pre-signed order.
 */
public class TradeRecord {

	private final JSONObject json;

	public TradeRecord(JSONObject jsonData) {
		json = jsonData;
	}

	public String getCode() {
		return json.optString("code");
	}

	public String getPayStatus() {
		return json.optString("pay_status");
	}

	public String getPaySign() {
		return json.optString("pay_sign");
	}

	/**
	 * optInt gives 0 for a missing or non-numeric "result", so such a reply counts as failed.
	 */
	public boolean isSuccess() {
		return json.optInt("result") == 1;
	}

	public String getMessage() {
		return json.optString("desc");
	}
}
