/*
 * An Android screen for setting a new password for the phone number passed in through the
 * launching Intent. onCreate loads the layout, reads the title and phone extras, and then wires up
 * the views. The send-code button asks the server for a verification code and starts a two-minute
 * countdown that keeps the button disabled. The submit button checks the inputs locally before
 * posting the reset request. Both HTTP callbacks forward their JSON to the shared handler as a
 * message (106 for reset, 125 for code), and the handler parses it with ApiResponse.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeltatraGameResetPasswordActivity extends WeltatraGameBaseActivity implements View.OnClickListener {

	/**
	 * Defaults to "" so the title comparisons in the handler still work when the Intent carries no
	 * title extra.
	 */
	public String title = "";
	public String phone;
	public EditText newPasswordView;
	public EditText confirmPasswordView;
	public EditText verifyCodeView;
	public Button submitButton;
	public Button sendCodeButton;
	public TextView tipView;
	
	//倒计时类
	public VerifyCodeTimer countDownTimer;
		
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The title text is the passed title, a colon, and the phone as returned by
		// ActivityHelper.maskPhone, so both extras must be read before this runs.
		setTitleText(title + ":" + ActivityHelper.maskPhone(phone));
		
		//获取各个控件
		newPasswordView = findView(EditText.class,ActivityHelper.getIdResId("niuviewid_mNewPasswordView_act_reset_password"));
		confirmPasswordView = findView(EditText.class,ActivityHelper.getIdResId("niuviewid_mNewPasswordView_act_sure_reset_password"));
		verifyCodeView = findView(EditText.class,ActivityHelper.getIdResId("niuviewid_mMessageView_act_retrieve_textmessage"));
		sendCodeButton = findView(Button.class,ActivityHelper.getIdResId("niuviewid_mMessageBtn_act_retrieve_textmessage"));
		submitButton = findView(Button.class,ActivityHelper.getIdResId("niuviewid_mSubmitView_act_reset_password"));
		tipView = findView(TextView.class,ActivityHelper.getIdResId("niuviewid_textview_retrivepassword_phone"));
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSubmit();
				
			}
		});
		
		sendCodeButton.setOnClickListener(new View.OnClickListener() {//获取验证码点击事件
			
			@Override
			public void onClick(View v) {
				// Passing "1" makes requestVerifyCode start the countdown timer before it sends
				// the request.
				requestVerifyCode("1");
			}
		});
		
		//点击空白区域关闭界面
		findViewById(ActivityHelper.getIdResId("niuviewid_view_null")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// finishWithAnim is set before either branch, so the closing path sees it
						// whether or not a user is logged in.
						finishWithAnim = true;
						if (WeltatraGame.getInstance().isLogined()) {
							closeAndNotify();
						} else {
							handleBack();
						}

					}
				});
	}

	@Override
	public int getLeftButtonMode() {
		return 12;
	}
	
	@Override
	public int getRightButtonMode() {
		return 22;
	}

	/**
	 * Checks run in a fixed order: empty fields, then length, then Chinese characters, then
	 * whether the two passwords match. Only the first failing check writes its hint to tipView.
	 */
	public void onSubmit() {
		
		String newPassword = newPasswordView.getText().toString().trim();
		String confirmPassword = confirmPasswordView.getText().toString().trim();
		String verificationCode = verifyCodeView.getText().toString().trim();

		// An empty field returns without any hint, so the user gets no feedback in that case.
		if (newPassword.equals("") || confirmPassword.equals("") || verificationCode.equals("")) {
			
			return;
		}
		
		// Length must be 6 to 12 after trimming, inclusive: "abc12" (5) is rejected and "abc123"
		// (6) passes.
		if(newPassword.length()<6||newPassword.length()>12){//对密码长度判断
			tipView.setText( ActivityHelper.getStringResId("niustring_hint_password_length"));
			return;
		}
		
		if(CommonUtils.containsChinese(newPassword)){//对密码中文的判断
			tipView.setText( ActivityHelper.getStringResId("niustring_hint_password_unchinese"));
			return;
		}

		// Both values were trimmed, so passwords that differ only in leading or trailing spaces
		// count as equal.
		if (!newPassword.equals(confirmPassword)) {
			tipView.setText(  ActivityHelper.getStringResId("niustring_hint_password_new_no_equals_affirm"));
			return;
		}
		resetPassword(phone, newPassword,verificationCode);
	}
	
	/**
	 * 发送重置密码网络请求
	 * @param phone 手机号
	 * @param password 新的密码
	 * @param verifycode 验证码
	 */
	public final void resetPassword(String phone, String password,String verifycode) {
		// Message 102 is posted before the request, and 103 is posted in both callbacks, so the
		// two always come as a pair around the call.
		MessageSender.send(handler, 102);		
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();	
		//添加version参数
		params.add(new BasicNameValuePair("v", "3"));
		params.add(new BasicNameValuePair("mobile", Codec.encode(phone)));
		// Only the password goes through Codec.hash before Codec.encode; mobile and verifycode are
		// only encoded.
		params.add(new BasicNameValuePair("password", Codec.encode(Codec.hash(password))));
		params.add(new BasicNameValuePair("verifycode", Codec.encode(verifycode)));

		new HttpRequest(UrlConfig.getInstance().getForgotPwdUrl(), params,
				DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {

					@Override
					public void onSuccess(JSONObject json) {
						// The JSON is not parsed here; it travels as msg.obj in message 106 so the
						// handler can act on it.
						MessageSender.send(handler, 103);
						Message message = handler.obtainMessage();
						message.what = 106;
						message.obj = json;
						handler.sendMessage(message);
						
					}

					@Override
					public void onFailure() {
						MessageSender.send(handler, 103);
						// A network failure writes its hint straight to tipView and does not go
						// through the handler.
						tipView.setText(ActivityHelper.getStringResId("niustring_hint_http_request_fail"));
					}

				});

	}
	
	
	/**
	 * A missing title leaves it as "". A missing mobile shows a toast and calls finish(), but
	 * onCreate still goes on to initTitleBar after this returns.
	 */
	public void readIntentExtras() {//解析意图传过来的值
		Intent intent = getIntent();
		if (CommonUtils.isNotNull(intent)) {
			if (intent.hasExtra("APPAAME_title")) {
				title = intent.getStringExtra("APPAAME_title");
			}
			if (intent.hasExtra("mobile")) {
				phone = intent.getStringExtra("mobile");
			} else {
				ActivityHelper.showToast("参数错误，请返回重试！");
				finish();
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置布局文件
		setContentView(ActivityHelper.getLayoutResId("niulayout_act_reset_password"));
			    
		// This must run before initTitleBar, which reads title and phone to build the title bar.
		readIntentExtras();
		
		initTitleBar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending onTick and onFinish calls from touching the buttons after the
		// activity is destroyed.
		if (CommonUtils.isNotNull(countDownTimer)) {
			countDownTimer.cancel();
		}
	}
	
	/**
	 * 获取验证码发送请求(错误的话提示)
	 * @param resend	为"1"时启动倒计时
	 */
	public final void requestVerifyCode(String resend) {
		
		
		// An empty phone returns silently, while a malformed one gets a format hint below.
		if(phone.equals("")){
			return;
		}
		
		if(!CommonUtils.isPhoneNumber(phone)){//对电话号码的验证
			tipView.setText(ActivityHelper.getStringResId("niustring_hint_phone_num_format"));
			return;
		}	
		
		
		if(NetworkUtil.isNetworkAvailable(this)){//对网络的验证
			
			if(resend=="1"){
				//启动倒计时
				countDownTimer = new VerifyCodeTimer(120000, 1000);
				countDownTimer.start();
			}
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();	
			params.add(new BasicNameValuePair("mobile", Codec.encode(phone)));
			
			new HttpRequest(UrlConfig.getInstance().getPhoneCodeUrl(), params,DeviceInfo.getUserAgent(), 
		              new BaseRequest.Callback2(){
			                @Override
			                public void onSuccess(JSONObject json) {
			                	Message message = handler.obtainMessage();
			        			// Message 125 carries the raw JSON. The handler shows its message
			        			// whatever the result code is.
			        			message.what = 125;
			        			message.obj = json;
			        			message.setData(new Bundle());
			        			handler.sendMessage(message);
			                }
			                

							@Override
							public void onFailure() {
								// no code was sent: the countdown ends so that it can be asked again
								countDownTimer.cancel();
								countDownTimer.onFinish();
								tipView.setText(ActivityHelper.getStringResId("niustring_hint_http_request_fail"));
							}
							
			          	});
			
		}else{
			tipView.setText( ActivityHelper.getStringResId("niustring_hint_has_not_network"));
		}
	}
	
	//定义handler消息提示
	public ProgressHandler handler = new ProgressHandler(this,new ProgressHandler.MessageListener() {

		@Override
		public void onMessage(Message msg) {
			
			// Message 106 is the reset result. Code 1 means success and closes the screen; any
			// other code shows the server's message in tipView.
			if (106 == msg.what) {
				ApiResponse apiResult = new ApiResponse((JSONObject) msg.obj);
				if (apiResult.getCode() == 1) {
					// The toast is chosen by matching the title against two string resources. If
					// neither matches, no toast is shown, but the screen still finishes.
					if(title.equals(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_set_password")))){
						ActivityHelper.showToast( ActivityHelper.getStringResId("niustring_hint_please_login_aftersetpassword"));
					}else if(title.equals(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_reset_password")))){
						ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_please_login_afterresetpassword"));
					}
					finish();
				} else {
					tipView.setText(apiResult.getMessage());
				}
			}
			
			if (125 == msg.what) {
				
				ApiResponse apiResponse = new ApiResponse((JSONObject) msg.obj);
				tipView.setText(apiResponse.getMessage());			
			}
		}
	});
	
	/**
	 * 用于进行验证码倒计时的类
	 * 
	 */
	
	public class VerifyCodeTimer extends CountDownTimer {
		/**
		 * Both values are in milliseconds and are passed straight to CountDownTimer.
		 */
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		/**
		 * 倒计时结束的触发
		 */
		@Override
		public void onFinish() {
			//设置验证按钮的背景
			sendCodeButton
					.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_red_btn_force_bg"));
			
			// Ending the countdown makes the button clickable again and restores its red
			// background and send label.
			sendCodeButton.setClickable(true);
			sendCodeButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_send_message_verify")));
		}
		
		/**
		 *  每隔countDownInterval(1000毫秒),onTick方法就会被调用一次
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 119500 ms left shows "重新发送119秒". Each tick also
			// sets the waiting background and keeps the button unclickable.
			sendCodeButton.setText("重新发送"+ millisUntilFinished /1000+"秒");
			sendCodeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_conner_btn_get_verify_again_bg"));//改变按钮的背景
			sendCodeButton.setClickable(false);
		}
	}
}
