/*
 * Wraps an order reply's JSON; each getter reads its key on demand, giving an empty string or 0
 * when the key is missing.
 */
package com.weltatra.android.sdk.data;

import org.json.JSONObject;

/**
 * An order reply (secure_order / nnb_pay / nd_pay): code "1" is an error (message in error);
 * otherwise the signed order data, or the pay state.
 */
public class OrderInfo {

	private final JSONObject json;

	public OrderInfo(JSONObject jsonData) {
		json = jsonData;
	}

	public String getCode() {
		return json.optString("code");
	}

	public String getOrderData() {
		return json.optString("order_data");
	}

	public String getSign() {
		return json.optString("sign");
	}

	public String getNonce() {
		return json.optString("nonce");
	}

	public String getErrorMessage() {
		return json.optString("error");
	}

	public String getPayStatus() {
		return json.optString("pay_status");
	}

	public int getResultCode() {
		// result is read as a number while code is read as text; a missing result reads as 0.
		return json.optInt("result");
	}

	public String getMessage() {
		return json.optString("desc");
	}
}
