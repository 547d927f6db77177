/*
 * Keeps the reply's JSON after BaseResult reads its common part, and reads each red-bag value as
 * text on demand, empty when missing.
 */
package com.weltatra.android.sdk.data;

import com.weltatra.android.sdk.login.BaseResult;

import org.json.JSONObject;

/** The red-bag (cash) reply of the account center: balance, withdrawal, pay-page tip. */
public class RedBagInfo extends BaseResult {

	private final JSONObject json;

	public RedBagInfo(JSONObject jsonData) {
		fromJson(jsonData);
		json = jsonData;
	}

	public String getBalance() {
		return json.optString("balance");
	}

	public String getRedBagMoney() {
		return json.optString("redbag_money");
	}

	public String getClosePayShow() {
		return json.optString("close_pay_show");
	}

	public String getClosePayNum() {
		return json.optString("close_pay_num");
	}

	/** "1" when the balance may be withdrawn. */
	public String isWithdrawable() {
		// Returns the raw text, so callers compare it with "1" rather than test a boolean.
		return json.optString("withdrawable");
	}

	public String getWithdrawLimit() {
		return json.optString("withdraw_limit");
	}
}
