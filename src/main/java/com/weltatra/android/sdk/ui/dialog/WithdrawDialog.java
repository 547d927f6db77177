/*
 * The submit button reads and trims the amount field, and withdraw posts that text unchanged. The
 * reply's desc is shown as a toast for success and refusal alike; only result 1 updates the
 * listener and closes the dialog.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Withdraws an amount of the red-bag balance (api/sdk_cash.php, field amount in yuan); the server's
 * new balance goes to the listener and the dialog closes. A refused request shows its message.
 */
public class WithdrawDialog extends BaseDialog {

	public interface WithdrawListener {
		void onBalanceChanged(String balance);
	}

	/**
	 * Called without a null check, so a listener must be given.
	 */
	public WithdrawListener listener;

	public WithdrawDialog(Context context, WithdrawListener listener) {
		super(context, ActivityHelper.getStyleResId("dialog_act"));
		this.listener = listener;
	}

	@Override
	public String getLayoutName() {
		return "niulayout_dialog_withdraw";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(ActivityHelper.getStringResId("niustring_text_withdraw"));
		findViewById(ActivityHelper.getIdResId("niuviewid_btn_withdraw_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withdraw(((EditText) findViewById(ActivityHelper.getIdResId("niuviewid_edt_withdraw_amount"))).getText().toString().trim());
			}
		});
	}

	public final void withdraw(String amount) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// There is no local check of the amount: empty or non-numeric text is sent and left to the
		// server to refuse.
		params.add(new BasicNameValuePair("amount", amount));
		new HttpRequest(UrlConfig.getInstance().getSdkCashUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
			@Override
			public void onSuccess(JSONObject response) {
				ActivityHelper.showToast(response.optString("desc"));
				if (response.optInt("result") == 1) {
					// balance is passed on as the server's text, "" when the reply lacks it. On
					// any other result the dialog stays open so the amount can be corrected.
					listener.onBalanceChanged(response.optString("balance"));
					dismiss();
				}
			}

			@Override
			public void onFailure() {
				// A network failure leaves the dialog open with the typed amount.
				ActivityHelper.showToast(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")));
			}
		});
	}
}
