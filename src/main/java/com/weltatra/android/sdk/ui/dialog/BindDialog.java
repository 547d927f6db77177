/*
 * Validates the two inputs, then sends the name and the encrypted ID number. On a verified reply
 * it rewrites the saved login with verified 1 and the returned age before any listener runs. The
 * three constructors pick how the dialog closes: through a ConfirmListener, through a
 * CloseListener, or by itself.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The real-name form: name and ID number, sent to user/bindIdCard (act type 1) or, to change a
 * verified ID, web_account.php?act=bind_new_idcard (act type 2). A verified reply marks the logged-in
 * user verified. With listeners, the title bar's left button and "next time" go to the ClickListener
 * and the result to the ConfirmListener (the caller closes the dialog), or a success to the
 * CloseListener (which closes it); without, the dialog closes itself on success.
 */
public class BindDialog extends BaseDialog {

	public interface ClickListener {
		void onClick(View view);
	}

	public interface ConfirmListener {
		void onConfirm(boolean verified);
	}

	public interface CloseListener {
		void onClose(boolean isConfirm);
	}

	/**
	 * 2 selects the change-ID URL; any other value, including the default 1, uses bindIdCard.
	 */
	public int actType = 1;
	public ClickListener clickListener;
	public ConfirmListener confirmListener;
	public CloseListener closeListener;
	public EditText nameInput;
	public EditText idNumberInput;

	public BindDialog(Context context, boolean cancelable, ClickListener clickListener,
			ConfirmListener confirmListener) {
		super(context, ActivityHelper.getStyleResId("dialog_act"));
		setCancelable(cancelable);
		this.clickListener = clickListener;
		this.confirmListener = confirmListener;
	}

	public BindDialog(Context context, boolean cancelable, ClickListener clickListener,
			CloseListener closeListener) {
		// Chains with no ConfirmListener, so after a success only the CloseListener runs, and a
		// refusal just shows its toast.
		this(context, cancelable, clickListener, (ConfirmListener) null);
		this.closeListener = closeListener;
	}

	public BindDialog(Context context, int actType) {
		super(context, ActivityHelper.getStyleResId("dialog_act"));
		// With no listeners, the next-time button is hidden and a success dismisses the dialog.
		this.actType = actType;
	}

	@Override
	public String getLayoutName() {
		return "niulayout_dialog_bind_idcard";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(ActivityHelper.getStringResId("niustring_account_title_verify_id"));
		nameInput = findViewById(ActivityHelper.getIdResId("niuviewid_edt_bind_name"));
		idNumberInput = findViewById(ActivityHelper.getIdResId("niuviewid_edt_bind_idcard"));
		View nextTime = findViewById(ActivityHelper.getIdResId("niuviewid_btn_verify_id_nexttime"));
		// Shown only when a ClickListener can take it; the click still routes through onClick
		// either way.
		nextTime.setVisibility(clickListener == null ? View.GONE : View.VISIBLE);
		nextTime.setOnClickListener(this);
		findViewById(ActivityHelper.getIdResId("niuviewid_btn_bind_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every view click bound to this dialog, the title bar button included, goes to the
		// ClickListener when one is set; otherwise BaseDialog handles it.
		if (clickListener != null) {
			clickListener.onClick(v);
		} else {
			super.onClick(v);
		}
	}

	public final void submit() {
		// Both fields are trimmed, so input of only spaces counts as empty and stops with a toast
		// before any request is sent.
		String name = nameInput.getText().toString().trim();
		String idNumber = idNumberInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ActivityHelper.showToast("姓名不能为空");
			return;
		}
		if (TextUtils.isEmpty(idNumber)) {
			ActivityHelper.showToast("身份证号码不能为空");
			return;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		// Only the ID number goes through Codec.encrypt; the name is sent as typed.
		params.add(new BasicNameValuePair("id_number", Codec.encrypt(idNumber)));
		String url = actType == 2 ? UrlConfig.getInstance().getBindNewIdCardUrl() : UrlConfig.getInstance().getBindIdCardUrl();
		new HttpRequest(url, params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
			@Override
			public void onSuccess(JSONObject response) {
				// age is 0 when the reply has none.
				onVerified(new ApiResponse(response), response.optInt("age"));
			}

			@Override
			public void onFailure() {
				ActivityHelper.showToast(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")));
			}
		});
	}

	public final void onVerified(ApiResponse reply, int age) {
		ActivityHelper.showToast(reply.isSuccess() ? "实名认证成功" : reply.getMessage());
		if (reply.isSuccess()) {
			ApiResponse user = SdkManager.getInstance().getUserInfo();
			if (user != null) {
				try {
					// Copies the saved login's JSON with verified 1 and age added, then saves it,
					// so later reads of SdkManager see the verified state. A JSON error skips the
					// save but not the listeners.
					SdkManager.getInstance().saveApiResponse(new ApiResponse(user.toJson().put("verified", 1).put("age", age)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The CloseListener takes precedence, and the dialog dismisses itself only when
			// neither listener is set.
			if (closeListener != null) {
				closeListener.onClose(true);
			} else if (confirmListener == null) {
				dismiss();
			}
		}
		// Runs on success and refusal alike, after the save, so the caller sees the verified state
		// and decides whether to close.
		if (confirmListener != null) {
			confirmListener.onConfirm(reply.isSuccess());
		}
	}
}
