/*
 * Shows the user's verified name and ID number fetched from the server, with a link to change
 * them. onCreate builds the view and calls loadVerifyInfo, whose GET callback posts message 125
 * with the JSON to a ProgressHandler. The handler fills the two text fields and reveals the change
 * link on success, or toasts the server message otherwise. The change link opens BindDialog or
 * RealNameDialog, depending on whether a token is stored, and then dismisses this dialog.
 */
package com.weltatra.android.sdk.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.http.GetRequestTask;
import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.http.ProgressHandler.MessageListener;
import com.weltatra.android.sdk.login.RealNameInfo;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.RealNameDialog;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.CommonUtils;

import org.json.JSONObject;

public class IdCardVerifyDialog extends Dialog {

	private Context context;
	private TextView titleText;
	private TextView nameText;
	private TextView idNumberText;
	ProgressHandler handler;

	public IdCardVerifyDialog(Context context) {
		super(context, ActivityHelper.getStyleResId("niuniustyle_full_dialog"));
		handler = new ProgressHandler(this.context, new MessageListener() {
			@Override
			public void onMessage(Message msg) {
				// 125 is the code loadVerifyInfo gives to a response; the handler ignores other
				// codes.
				if (125 == msg.what) {
					RealNameInfo realNameInfo = new RealNameInfo((JSONObject) msg.obj);
					if (realNameInfo.isSuccess()) {
						nameText.setText(realNameInfo.getName());
						idNumberText.setText(realNameInfo.getIdNumber());
						TextView changeTxv = findViewById(ActivityHelper.getIdResId("niuviewid_txv_change_verify_idnumber"));
						changeTxv.setVisibility(View.VISIBLE);
					} else {
						ActivityHelper.showToast(realNameInfo.getMessage());
					}
				}
			}
		});
		this.context = context;
	}

	/**
	 * Second of the last accepted click on the change link; starting at 0 lets the first click
	 * through.
	 */
	private long lastClickTime = 0;

	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	private void loadVerifyInfo() {
		String uri =  ApiUrls.getInstance().getIdCardUrl();
		// A failed request leaves both fields empty and the change link hidden.
		new GetRequestTask(uri, DeviceInfo.getUserAgent(), new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				Message msg = handler.obtainMessage();
				msg.what = 125;
				msg.obj = json;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure() {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_about_idcardinfo"));
		nameText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_verify_name"));
		idNumberText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_verify_idnumber"));
		titleText = findViewById(ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));
		titleText.setText(ActivityHelper.getStringResId("niustring_account_start_verify_id_info"));
		ImageView leftImage = findViewById(ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar"));
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		loadVerifyInfo();
		final TextView changeTxv = findViewById(ActivityHelper.getIdResId("niuviewid_txv_change_verify_idnumber"));
		// Stays hidden until a successful answer makes it visible in the handler.
		changeTxv.setVisibility(View.GONE);
		changeTxv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long curTime = currentTimeSeconds();
				// Without a token the user goes to BindDialog in mode 2; with a token, to
				// RealNameDialog.
				if(CommonUtils.isEmpty(SdkManager.getInstance().getToken())){
					// A click within one second of the last accepted one is ignored: with
					// lastClickTime 500, a click at 501 gives 1 and returns, while one at 502 goes
					// on.
					if(curTime - lastClickTime <= 1)return;
					new BindDialog(context,2).show();
				}else{
					if(curTime - lastClickTime <= 1)return;
					new RealNameDialog(context).show();
				}
				// Reached only when a dialog was opened, because both guards return before this
				// line.
				lastClickTime = curTime;
				dismiss();
			}
		});
		ActivityHelper.hideBottomUIMenu(getWindow());
		setCanceledOnTouchOutside(false);
	}

}
