/*
 * Lets a guest account bind a phone number: the user types a phone number, a verification code and
 * a password, asks for the code by SMS or by voice, and submits the binding. Taps reach onClick,
 * which calls requestVerifyCode or submitBinding. Both check the input and send an HttpRequest
 * whose callbacks post messages to the ProgressHandler. Its onMessage updates the tip text or,
 * after a successful bind, stores the response through SdkManager and shows the success layout.
 * Three CountDownTimers share the view fields: the SMS and voice timers each lock their own
 * control, and a five-second timer moves on to the account center.
 */
package com.weltatra.android.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.widget.WeltatraGameClearEditText;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WeltatraGameUpdateGuestActivity extends WeltatraGameBaseActivity {

	/**
	 * The view fields stay null until initTitleBar looks them up, so they depend on setContentView
	 * having run first.
	 */
	public LinearLayout toBindLayout;
	public LinearLayout hasBindLayout;
	public TextView nicknameView;
	public TextView bindSafeText;
	public TextView timerText;
	public TextView tipText;
	public WeltatraGameClearEditText phoneEdit;
	public WeltatraGameClearEditText codeEdit;
	public WeltatraGameClearEditText passwordEdit;
	public Button sendCodeButton;
	public TextView voiceCodeView;

	/**
	 * Stays "0" unless the launching Intent carries the APPAAME_BACKSENDMESSAGE extra;
	 * getLeftButtonMode compares it with "1".
	 */
	public String sourceFlag="0";
	/**
	 * These three hold the trimmed input captured by the latest submitBinding call.
	 */
	public String phoneNumber = "";
	public String verifyCode = "";
	public String password = "";

	/**
	 * Each timer is null until first started; starting one replaces the previous instance, and
	 * onDestroy cancels whichever are non-null.
	 */
	public SmsCodeTimer smsTimer;
	public VoiceCodeTimer voiceTimer;
	public AutoJumpTimer autoJumpTimer;

	@Override
	public int getLeftButtonMode() {
		// The menu flags take priority: with flag "flag_menu" the result is 11 whatever sourceFlag
		// holds; otherwise sourceFlag "1" gives 13 and any other value, including the default "0",
		// gives 12.
		if ("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)) {
			return 11;
		}else{

			if("1".equals(sourceFlag)){
				return 13;
			}else{
				return 12;
			}
		}
	}

	static final int WHAT_2_REQUEST_BIND = 126;

	/**
	 * Runs on the handler's thread, so the UI can be changed here even though the HTTP callbacks
	 * only post messages.
	 */
	public ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.MessageListener() {

		@Override
		public void onMessage(Message msg) {
			switch (msg.what) {
				// Message 125 carries the JSON reply to a verification-code request. A success
				// shows the server's message in the notice colour, and a failure shows it through
				// showWarning in the warning colour.
				case 125: {
					// apply verify code
					ApiResponse result = new ApiResponse(
							(JSONObject) msg.obj);
					if (result.isSuccess()) {
						tipText.setTextColor(getResources().getColor(
								ActivityHelper
										.getColorResId("niucolor_notice_text_color")));
						tipText.setVisibility(View.VISIBLE);
						tipText.setText(result.getMessage());
					} else {
						showWarning(result.getMessage());
					}
					break;
				}

				case WHAT_2_REQUEST_BIND: {
					ApiResponse result = new ApiResponse(
							(JSONObject) msg.obj);
					// The response and the account are saved before the success layout appears, so
					// the auto-jump to the account center opens with the newly bound account
					// already stored.
					if (result.isSuccess()) {
						SdkManager.getInstance().saveApiResponse(result);
						SdkManager.getInstance().saveAccount(result);
						showBindSucceeded();
					} else {
						showWarning(result.getMessage());
					}
					break;
				}
				default:
					break;
			}
		}
	});

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		// findView depends on the layout set in onCreate, so this method must run after
		// setContentView.
		toBindLayout = findView(LinearLayout.class,
				ActivityHelper.getIdResId("niuviewid_lin_to_bind_phone"));
		hasBindLayout = findView(LinearLayout.class,
				ActivityHelper.getIdResId("niuviewid_lin_has_bind_phone"));
		nicknameView = findView(TextView.class,
				ActivityHelper.getIdResId("niuviewid_txv_guest_nickname"));

		bindSafeText = findView(TextView.class,
				ActivityHelper.getIdResId("niuviewid_mCommitView_act_bind_safe_phone_text"));

		timerText = findView(TextView.class,
				ActivityHelper.getIdResId("niuviewid_mCommitView_act_bind_safe_phone_success_timer_text"));

		tipText = findView(TextView.class,
				ActivityHelper.getIdResId("niuviewid_mTextView_act_bind_safe_phone_textview_tip"));

		Button logoutBtn = findView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_logout_guest"));
		Button bindSuccessBtn = findView(Button.class,
				ActivityHelper.getIdResId("niuviewid_mCommitView_act_bind_safe_phone_success"));
		phoneEdit = findView(WeltatraGameClearEditText.class,
				ActivityHelper.getIdResId("niuviewid_mAccountView_act_bind_safe_phone"));
		codeEdit = findView(WeltatraGameClearEditText.class,
				ActivityHelper.getIdResId("niuviewid_mMessageView_act_bind_safe_phone_textmessage"));
		passwordEdit = findView(WeltatraGameClearEditText.class,
				ActivityHelper.getIdResId("niuviewid_mPasswordView_act_bind_safe_phone_password"));

		sendCodeButton = findView(Button.class,
				ActivityHelper.getIdResId("niuviewid_mMessageBtn_act_bind_safe_phone_request"));
		Button bindButton = findView(Button.class,
				ActivityHelper.getIdResId("niuviewid_mCommitView_act_bind_safe_phone_confirm"));
		voiceCodeView = findView(TextView.class,
				ActivityHelper.getIdResId("niuviewid_txv_get_yuyin_verify_code"));

		setTitleRes(ActivityHelper.getStringResId("niustring_title_accountenter"));

		// Starts on the bind form with the success panel hidden and no tip; showBindSucceeded
		// later swaps the two layouts.
		toBindLayout.setVisibility(View.VISIBLE);
		hasBindLayout.setVisibility(View.GONE);

		tipText.setVisibility(View.GONE);

		nicknameView.setText(SdkManager.getInstance().getUserName());

		// Registers this activity as the listener, so the voice-code, logout, send-code, confirm
		// and modify-phone views all arrive in onClick.
		setClickListeners(this,ActivityHelper.getIdResId("niuviewid_txv_get_yuyin_verify_code"),ActivityHelper.getIdResId("niuviewid_btn_logout_guest"),
				ActivityHelper.getIdResId("niuviewid_mMessageBtn_act_bind_safe_phone_request"),
				ActivityHelper.getIdResId("niuviewid_mCommitView_act_bind_safe_phone_confirm"),ActivityHelper.getIdResId("niuviewid_btn_modify_bind_phone"));

 // The view named niuviewid_view_null closes the screen with the finish animation instead of going
 // through onClick.
 findViewById(ActivityHelper.
 getIdResId("niuviewid_view_null")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishWithAnim = true;
                closeAndNotify();
            }
        });

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before initTitleBar, and the extras are read first so sourceFlag holds
		// its final value before view setup.
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_act_update_account"));

		readIntentExtras();
		initTitleBar();
	}

	/**
	 * 读取从Intent或者Bundle传过来的参数数据
	 */
	public final void readIntentExtras() {
		Intent intent = getIntent();
		// The bundle check runs after the Intent check on the same key, so whenever the key is
		// present in both, the bundle's value is the one kept.
		if (CommonUtils.isNotNull(intent)) {
			if (intent.hasExtra("APPAAME_BACKSENDMESSAGE")) {
				sourceFlag = intent.getStringExtra("APPAAME_BACKSENDMESSAGE");
			}
			Bundle bundle = intent.getExtras();
			if (CommonUtils.isNotNull(bundle)) {
				if (CommonUtils.isNotNull(bundle)) {
					if (bundle.containsKey("APPAAME_BACKSENDMESSAGE")){
						sourceFlag = bundle.getString("APPAAME_BACKSENDMESSAGE");
					}

				}
			}
		}
	}

	/**
	 * 显示提示信息，如：手机号为空或者格式错误等
	 *
	 * @param message
	 */
	public final void showWarning(String message) {
		// Shares tipText with the success path of message 125; the colour is reset on every call
		// because that path may have switched it to the notice colour.
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(message);
		tipText.setTextColor(getResources().getColor(
				ActivityHelper.getColorResId("niucolor_warn_text_color")));
	}

	/** 显示绑定成功 */
	public final void showBindSucceeded() {
		toBindLayout.setVisibility(View.GONE);
		hasBindLayout.setVisibility(View.VISIBLE);
		// 开启5秒计时器，5秒后自动跳转
		autoJumpTimer = new AutoJumpTimer(5000L, 1000L);
		autoJumpTimer.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the two code-request ids set this value; every other branch does its work directly
		// and leaves it null, so no code request follows.
		String getVerifyCodeType = null;
		int id = v.getId();
		if (ActivityHelper.getIdResId("niuviewid_mMessageBtn_act_bind_safe_phone_request")==id) {// 发送短信
			getVerifyCodeType = "1";
		} else if (ActivityHelper.getIdResId("niuviewid_txv_get_yuyin_verify_code")==id) {// 获取语音验证码
			getVerifyCodeType = "2";
		} else if (ActivityHelper.getIdResId("niuviewid_mCommitView_act_bind_safe_phone_confirm")==id) {// 立即绑定
			submitBinding();
		}else if (ActivityHelper.getIdResId("niuviewid_btn_modify_bind_phone")==id) {
      // Opens the account center and closes this screen, the same action AutoJumpTimer.onFinish
      // takes.
      AccountHelper.openAccountCenter(this, flag, WeltatraGame.getPackageName());
			finish();
		} else if (ActivityHelper.getIdResId("niuviewid_btn_logout_guest")==id) {
			// 切换账号
						AccountHelper.logout(WeltatraGameUpdateGuestActivity.this, flag, WeltatraGame.getPackageName(), ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_logout_success")));
		}
		if (getVerifyCodeType != null) {
			requestVerifyCode(getVerifyCodeType);
		}
	}

	/**
	 * 发送验证码到手机，type:"1"表示发送短信，"2"表示发送语音验证码
	 */
	public final void requestVerifyCode(final String type) {
		// Checks run in order (empty, format, network), and the first one that fails shows its
		// warning and returns before any timer starts.
		String account = phoneEdit.getText().toString().trim();
		if (CommonUtils.isEmpty(account)) {
			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_phone_num_not_empty")));
			return;
		}
		if (!CommonUtils.isPhoneNumber(account)) {

			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_phone_num_format")));
			return;
		}
		// The network is checked first, so an offline tap starts no countdown.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_has_not_network")));
			return;
		}
		// Starting one channel's countdown calls the other timer's onFinish to restore its control
		// at once, then cancel so no later tick locks it again.
		if (type == "1") {
			// 开启短信获时器
			smsTimer = new SmsCodeTimer(120000L, 1000L);
			smsTimer.start();
			// 如果语音计时器不为空且点击了短信，语音按钮立即被执行操作
			if (CommonUtils.isNotNull(voiceTimer)) {
				voiceTimer.onFinish();
				voiceTimer.cancel();
			}
		} else if (type == "2") {
			// 开启语音计时器
			voiceTimer = new VoiceCodeTimer(120000L, 1000L);
			voiceTimer.start();
			// 如果短信计时器不为空且点击了语音，短信按钮立即被执行操作
			if (CommonUtils.isNotNull(smsTimer)) {
				smsTimer.onFinish();
				smsTimer.cancel();
			}

		}
		// The number goes through Codec.encode before it is sent, and type passes through as
		// given.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The type tells the server whether to send an SMS or a voice code.
		params.add(new BasicNameValuePair("mobile", Codec.encode(account)));
		params.add(new BasicNameValuePair("type", type));
		new HttpRequest(
				UrlConfig.getInstance().getPhoneCodeUrl(),
				params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {

					@Override
					public void onSuccess(JSONObject json) {
						// The empty Bundle gives the message no extra data; onMessage reads only
						// what and obj.
						Message message = handler.obtainMessage();
						message.what = 125;
						message.obj = json;
						Bundle bundle = new Bundle();
						message.setData(bundle);
						handler.sendMessage(message);
					}

					@Override
					public void onFailure() {
						// the code was not sent: its countdown ends so that it can be asked again
						showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_http_request_fail")));
						// Picks the timer of the channel that was requested; cancel stops its
						// ticks and onFinish restores its control, so the code can be asked for
						// again.
						CountDownTimer timer = "1".equals(type) ? smsTimer : voiceTimer;
						timer.cancel();
						timer.onFinish();
					}
				});
	}

	/** 120秒倒计时，使短信按钮处于不可点击及显示效果 */
	public class SmsCodeTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            间隔时间:每次与下次回调的时间间隔
		 */
		public SmsCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the normal background, text and clickability; requestVerifyCode and its
			// failure callback also call this directly to end the lock early.
			sendCodeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_btn_get_verify_bg"));
			sendCodeButton.setClickable(true);
			sendCodeButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_send_message_verify")));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 119999 ms left shows 119 and the last tick before
			// onFinish shows 0 or 1.
			sendCodeButton.setText("重新发送("+millisUntilFinished/1000L+")");
			sendCodeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_conner_btn_get_verify_again_bg"));
			sendCodeButton.setClickable(false);
		}

	}

	/** 120秒倒计时，使语音按钮处于不可点击及显示效果 */
	public class VoiceCodeTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            间隔时间:每次与下次回调的时间间隔
		 */
		public VoiceCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Unlike the SMS button, this view is disabled through setEnabled and marked by its
			// text colour instead of a background.
			voiceCodeView.setTextColor(getResources().getColor(ActivityHelper.getColorResId("niucolor_notice_text_color")));
			voiceCodeView.setEnabled(true);
			voiceCodeView.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_get_yuyin_verify")));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The displayed seconds are truncated, e.g. 45500 ms shows 45.
			voiceCodeView.setText(millisUntilFinished/1000L+"s后重新语音验证");

			voiceCodeView.setTextColor(getResources().getColor(
					ActivityHelper.getColorResId("niucolor_text_color_normal")));

			voiceCodeView.setEnabled(false);
		}

	}

	/** 倒计时完成，自动跳转 */
	public class AutoJumpTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            间隔时间:每次与下次回调的时间间隔
		 */
		public AutoJumpTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs once the five seconds are up and replaces this screen with the account center.
			AccountHelper.openAccountCenter(WeltatraGameUpdateGuestActivity.this, flag,
					WeltatraGame.getPackageName());
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// With the 5000 ms timer, 3999 ms left shows 3; integer division drops the fraction.
			timerText.setText(millisUntilFinished / 1000L + "后自动跳转");
		}

	}

	/** 提交数据 */
	public final void submitBinding() {
		// Input is trimmed, so a password with only spaces counts as empty and is rejected.
		phoneNumber = phoneEdit.getText().toString().trim();
		verifyCode = codeEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// The first failed check wins, in the order phone empty, phone format, password, code, and
		// none of them sends a request.
		if (CommonUtils.isEmpty(phoneNumber)) {
			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_phone_num_not_empty")));
			return;
		}
		if (!CommonUtils.isPhoneNumber(phoneNumber)) {
			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_phone_num_format")));
			return;
		}
		if (CommonUtils.isEmpty(password)) {
			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_phone_login_password_not_empty")));
			return;
		}
		if (CommonUtils.isEmpty(verifyCode)) {
			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_phone_message_text_not_empty")));
			return;
		}
		// The success text is filled in before the request goes out, so it is ready when
		// showBindSucceeded() reveals hasBindLayout. It uses the number as typed, passed through
		// ActivityHelper.maskPhone.
		bindSafeText.setText(Html.fromHtml(
        String.format(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_update_success")), ActivityHelper.maskPhone(phoneNumber))));
		// Unlike requestVerifyCode, the network check comes after the input checks and after the
		// success text is filled in.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showWarning(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_has_not_network")));
			return;
		}
		// Message 102 is sent before the request, and both callbacks send 103, so every 102 is
		// paired with a 103 whatever the outcome.
		MessageSender.send(handler, 102);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account",
				Codec.encode(phoneNumber)));
		Log.e("========",
				Codec.encode(phoneNumber));
		// The password is passed through Codec.digest and then Codec.encode, so the plain text is
		// not placed in the parameters.
		params.add(new BasicNameValuePair("password",
        Codec.encode(Codec.digest(password))));
		params.add(new BasicNameValuePair("verifycode", Codec.encode(verifyCode)));
		new HttpRequest(
				UrlConfig.getInstance().getBindUrl(), params,
				DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {

					@Override
					public void onSuccess(JSONObject json) {
						// 103 is posted before the bind reply, so the handler processes it first
						// and then handles WHAT_2_REQUEST_BIND with the JSON.
						MessageSender.send(handler, 103);
						Message message = handler.obtainMessage();
						message.what = WHAT_2_REQUEST_BIND;
						message.obj = json;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure() {
						// On failure only 103 is sent, with no warning, so the bind form stays as
						// the user left it.
						MessageSender.send(handler, 103);
					}
				});
	}

	/**
	 * The timers run on while the screen is away (the user reads the SMS) and stop with it.
	 */
	@Override
	public void onDestroy() {
		// Cancelling here keeps a countdown from touching views or opening the account center
		// after this screen has gone.
		super.onDestroy();
		if (CommonUtils.isNotNull(smsTimer)) {
			smsTimer.cancel();
		}
		if (CommonUtils.isNotNull(voiceTimer)) {
			voiceTimer.cancel();
		}
		if (CommonUtils.isNotNull(autoJumpTimer)) {
			autoJumpTimer.cancel();
		}
	}

}
