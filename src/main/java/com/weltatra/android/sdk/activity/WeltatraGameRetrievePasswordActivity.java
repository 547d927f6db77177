/*
 * Drives a password-recovery screen. The phone number is prefilled from the intent or typed by the
 * user and checked, an SMS code is requested with a 120-second button countdown, and the number
 * plus code are posted for verification. HTTP callbacks post what-code 125 (reply to the code
 * request) or 106 (verification reply) messages to the shared ProgressHandler. Its listener shows
 * the server message on failure; on a verification code of 1 it opens the reset screen with the
 * number and title and closes this one. onCreate must call readIntentExtras before initTitleBar,
 * because bindViews reads phone to decide whether to lock the number field and to fill it in. The
 * fields phone, title and countDownTimer are shared between the click handlers, the request
 * callbacks and the timer.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.login.BaseResult;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.blankj.utilcode.util.KeyboardUtils;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.widget.WeltatraGameClearEditText;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Password-recovery screen. The phone number comes in through the intent (else the user types it),
 * and the user enters the SMS code. A successful code check moves on to WeltatraGameResetPasswordActivity.
 */
public class WeltatraGameRetrievePasswordActivity extends WeltatraGameBaseActivity implements View.OnClickListener{
	
	public TextView tipView;
	public WeltatraGameClearEditText phoneInput;
	public WeltatraGameClearEditText codeInput;
	public Button sendCodeButton;
	public String title = "";
	public String phone = "";
	/**
	 * Set only when requestSmsCode gets past its checks with type "1"; it is cancelled by a failed
	 * code request and, if set, in onDestroy.
	 */
	public SendCodeTimer countDownTimer;
	
	/**
	 * Receives the messages the HTTP callbacks post, so tipView updates and the screen change
	 * happen through this handler rather than inside the callbacks.
	 */
	public ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.MessageListener() {
		
		@Override
		public void onMessage(Message paramAnonymousMessage) {
			// A successful 125 reply returns at once. A failed one shows the server message and
			// falls through to the 106 test, which cannot match the same message.
			if (125 == paramAnonymousMessage.what) {
				ApiResponse baseresult = new ApiResponse((JSONObject)paramAnonymousMessage.obj);
	            if (baseresult.isSuccess()) {
	              return;
	            }
	            tipView.setText(baseresult.getMessage());
			}
	          
			if (106 == paramAnonymousMessage.what) {
				ApiResponse baseresult = new ApiResponse(
						(JSONObject)paramAnonymousMessage.obj);
				// Only a response code of 1 counts as a passed check. param1 holds the number
				// captured when the request was made, so editing the field after submitting does
				// not change what is passed on.
				if (baseresult.getCode() == 1) {
					String str = paramAnonymousMessage.getData().getString("param1");
					Intent localIntent = new Intent(WeltatraGameRetrievePasswordActivity.this,
							WeltatraGameResetPasswordActivity.class);
					localIntent.putExtra("mobile", str);
					localIntent.putExtra("APPAAME_title", title);
					startActivity(localIntent);
					// finish removes this screen from the back stack, so going back from the reset
					// screen does not return here.
					finish();
				} else {
					tipView.setText(baseresult.getMessage());
				}
			}
		}
	});
	/** The handler under the name SmsCodeCallback and VerifyCodeCallback use. */
	public final ProgressHandler progressHandler = handler;

	/**
	 * Sends 102 to the handler before the request and 103 in both callbacks, so each 102 is paired
	 * with one 103 whether the request succeeds or fails. It posts the encoded number and code
	 * with checkuser=1; mobile is final so the success callback can put it into the 106 message.
	 */
	public final void checkVerifyCode(final String mobile, String verifyCode)
	  {
	    MessageSender.send(this.handler, 102);
	    ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
	    localArrayList.add(new BasicNameValuePair("mobile", Codec.encode(mobile)));
	    localArrayList.add(new BasicNameValuePair("verifycode", Codec.encode(verifyCode)));
	    localArrayList.add(new BasicNameValuePair("checkuser", "1"));
	    new HttpRequest(UrlConfig.getInstance().getPhoneVerifyUrl(), localArrayList, DeviceInfo.getUserAgent(), new BaseRequest.Callback2()
	    {
	      @Override
	      public void onFailure()
	      {
	        MessageSender.send(handler, 103);
	      }

	      @Override
	      public void onSuccess(JSONObject paramAnonymousJSONObject)
	      {
	        // 103 is queued before the 106 message, so the handler processes them in that order.
	        MessageSender.send(handler, 103);
	        Message localMessage = handler.obtainMessage();
	        localMessage.what = 106;
	        localMessage.obj = paramAnonymousJSONObject;
	        Bundle localBundle = new Bundle();
	        localBundle.putString("param1", mobile);
	        localMessage.setData(localBundle);
	        handler.sendMessage(localMessage);
	      }
	    });
	  }
	
	/**
	 * Trims the number field into phone. Empty input returns without a hint, while a malformed
	 * number or no network shows a hint in tipView. Otherwise the encoded number is posted to the
	 * phone-code URL.
	 */
	public final void requestSmsCode(String type)
	{
	    this.phone = this.phoneInput.getText().toString().trim();
	    // phone为空
	    if (this.phone.equals("")) {
	      return;
	    }
	    
	    // 手机号格式错误
	    if (!CommonUtils.isPhoneNumber(this.phone)) {
	      this.tipView.setText(ActivityHelper.getStringResId("niustring_hint_phone_num_format"));
	      return;
	    }
	    
	    // 有网络时发送验证码，否则提示没有网络
	    if (NetworkUtil.isNetworkAvailable(this)) {
	    	if(type == "1") {
	    		// 120 * 1000 ms gives a 120-second countdown with onTick every 1000 ms; the timer
	    		// starts before the request, so the button is locked while it runs.
	    		countDownTimer = new SendCodeTimer(120 * 1000, 1000);
	    		countDownTimer.start();
	    	}
	    	
	    	ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
	    	localArrayList.add(new BasicNameValuePair("mobile", Codec.encode(this.phone)));
	    	
	        new HttpRequest(UrlConfig.getInstance().getPhoneCodeUrl(), localArrayList, DeviceInfo.getUserAgent(), new BaseRequest.Callback2()
		    {
		      // A failed send ends the countdown, so a code can be asked again, and says so.
		      @Override
		      public void onFailure()
		      {
		    	  countDownTimer.cancel();
		    	  // cancel alone does not run onFinish, so it is called directly to restore the
		    	  // button's background, label and clickability.
		    	  countDownTimer.onFinish();
		    	  tipView.setText(ActivityHelper.getStringResId("niustring_hint_http_request_fail"));
		      }
	
		      @Override
		      public void onSuccess(JSONObject paramAnonymousJSONObject)
		      {
			      // The reply goes out as a 125 message with an empty Bundle. The handler only
			      // acts on it when the reply is not a success.
			      Message localMessage = handler.obtainMessage();
			      localMessage.what = 125;
			      localMessage.obj = paramAnonymousJSONObject;
			      localMessage.setData(new Bundle());
			      handler.sendMessage(localMessage);
		      }
		    });
	    } else {
	      this.tipView.setText(ActivityHelper.getStringResId("niustring_hint_has_not_network"));
	    }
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
	 * 初始化界面
	 */
	@Override
	public void initTitleBar() {
		// bindViews runs before setTitleText and setClickListeners so the views are found first.
		// title is whatever readIntentExtras left, the empty string by default.
		super.initTitleBar();
		bindViews();
		setTitleText(this.title);
	    // Routes clicks on the send-code and submit ids to this activity's onClick.
	    setClickListeners(this, new int[] { ActivityHelper.getIdResId("niuviewid_mMessageBtn_act_retrieve_textmessage"), ActivityHelper.getIdResId("niuviewid_mSubmitView_act_retrieve_password"), });
	
		findViewById(ActivityHelper.getIdResId("niuviewid_view_null")).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View paramAnonymousView) {
		        // Marks the screen to finish with animation. It then closes through closeAndNotify
		        // when the SDK reports a logged-in user, and otherwise goes through handleBack.
		        WeltatraGameRetrievePasswordActivity.this.finishWithAnim = true;
		        if (WeltatraGame.getInstance().isLogined()) {
		            WeltatraGameRetrievePasswordActivity.this.closeAndNotify();
		            return;
		          }
		        WeltatraGameRetrievePasswordActivity.this.handleBack();
		      }
		});
	}

	/**
	 * The keyboard is hidden and network is checked first, so with no network the hint shows even
	 * if both fields are empty. An empty number or code returns without a hint. A valid number
	 * goes to checkVerifyCode; an invalid one shows the format hint.
	 */
	public final void verifyAndSubmit() {
		KeyboardUtils.hideSoftInput(this);
		if (!NetworkUtil.isNetworkAvailable(this)) {
		    this.tipView.setText(ActivityHelper.getStringResId("niustring_hint_has_not_network"));
		    return;
		}
		
		this.phone = this.phoneInput.getText().toString().trim();
		String verifyCode = this.codeInput.getText().toString().trim();
	    if ((this.phone.equals("")) || (verifyCode.equals(""))) {
	        return;
	    }
	
	    if (CommonUtils.isPhoneNumber(this.phone)) {
	        checkVerifyCode(this.phone, verifyCode);
	        return;
	    }
	
	    this.tipView.setText(ActivityHelper.getStringResId("niustring_hint_phone_num_format"));
	}
	
	/**
	 * phone and title are overwritten only when their extras exist, so otherwise they keep their
	 * empty-string defaults.
	 */
	public final void readIntentExtras() {
		Intent localIntent = getIntent();
		if (CommonUtils.isNotNull(localIntent)) {
			if (localIntent.hasExtra("BIND_PHONE")) {
			    this.phone = localIntent.getStringExtra("BIND_PHONE");
			}
			
			if (localIntent.hasExtra("APPAAME_title")) {
			    this.title = localIntent.getStringExtra("APPAAME_title");
			}
	    }
	}

	/**
	 * Opens the reset screen with the current phone and title, the same extras the 106 branch
	 * sets, and closes this screen.
	 */
	public final void openResetPassword() {
		Intent localIntent = new Intent(this, WeltatraGameResetPasswordActivity.class);
		localIntent.putExtra("mobile", this.phone);
		localIntent.putExtra("APPAAME_title", this.title);
		startActivity(localIntent);
		finish();
	}
	
	/** 
	 * 绑定视图
	 */
	public final void bindViews() {
		this.tipView = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_act_txv_retrieve_pwd_tip"));
		this.phoneInput = findView(WeltatraGameClearEditText.class, ActivityHelper.getIdResId("niuviewid_mAccountView_act_retrieve_password_phone"));
		// The number field is read-only when the BIND_PHONE extra gives the number; else the user types it.
		if (!this.phone.equals("")) {
		this.phoneInput.setEnabled(false);
		this.phoneInput.setCursorVisible(false);
		this.phoneInput.setFocusable(false);
		this.phoneInput.setFocusableInTouchMode(false);
		}
		this.codeInput = findView(WeltatraGameClearEditText.class, ActivityHelper.getIdResId("niuviewid_mMessageView_act_retrieve_textmessage"));
		this.sendCodeButton = findView(Button.class, ActivityHelper.getIdResId("niuviewid_mMessageBtn_act_retrieve_textmessage"));
		// The submit button is looked up but not kept in a field; its clicks reach onClick through
		// the id registered in initTitleBar.
		findView(Button.class, ActivityHelper.getIdResId("niuviewid_mSubmitView_act_retrieve_password"));
		
		// Runs after the lock above, so a number from the intent is shown but cannot be edited.
		// With no extra, this sets the field to empty.
		this.phoneInput.setText(this.phone);
	}
	
	/** 
	 * 点击事件
	 */
	@Override
	public void onClick(View paramView) {
		// The base handler runs first, then the view id picks the action. The ids are resolved
		// through ActivityHelper on each click.
		super.onClick(paramView);
		if (ActivityHelper.getIdResId("niuviewid_mSubmitView_act_retrieve_password") == paramView.getId()) {
		   verifyAndSubmit();
		} else if (paramView.getId() == ActivityHelper.getIdResId("niuviewid_mMessageBtn_act_retrieve_textmessage")) {
			// Passing "1" is what makes requestSmsCode start the countdown.
			requestSmsCode("1"); 
		}
	}
		
	/** 
	 * 创建
	 */
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(ActivityHelper.getLayoutResId("niulayout_act_retrieve_password"));
		
		readIntentExtras();
		initTitleBar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the pending timer stops further onTick or onFinish calls from touching
		// sendCodeButton after the screen is destroyed.
		if (CommonUtils.isNotNull(countDownTimer)) {
			countDownTimer.cancel();
		}
	}
	
	/**
	 * An inner, non-static class so its callbacks can reach the activity's sendCodeButton.
	 */
	public class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
	    	super(millisInFuture, countDownInterval);
	  	}
		
		@Override
		public void onFinish() {
		    sendCodeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_red_btn_force_bg"));
		    sendCodeButton.setClickable(true);
		    sendCodeButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_send_message_verify")));
	    }
	
	    @Override
	    public void onTick(long millisUntilFinished) {
	      // Integer division truncates the seconds: 119500 ms left shows 119.
	      sendCodeButton.setText("重新发送" + millisUntilFinished / 1000L + "秒");
	      sendCodeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_conner_btn_get_verify_again_bg"));
	      // The button is set unclickable on every tick; onFinish makes it clickable again.
	      sendCodeButton.setClickable(false);
	    }
	}

	/**
	 * Posts the same 125 message as the inline success callback in requestSmsCode, but through
	 * progressHandler. Its onFailure does nothing.
	 */
	static class SmsCodeCallback
	  implements HttpRequestTask.ResponseCallback
	{
	  final WeltatraGameRetrievePasswordActivity activity;

	  SmsCodeCallback(WeltatraGameRetrievePasswordActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onFailure()
	  {
	  }

	  @Override
	  public void onSuccess(JSONObject paramJSONObject)
	  {
	    Message localMessage = this.activity.progressHandler.obtainMessage();
	    localMessage.what = 125;
	    localMessage.obj = paramJSONObject;
	    localMessage.setData(new Bundle());
	    this.activity.progressHandler.sendMessage(localMessage);
	  }
	}

	/**
	 * Mirrors the callbacks in checkVerifyCode: it sends 103 on either outcome and, on success, a
	 * 106 message carrying mobile as param1.
	 */
	static class VerifyCodeCallback
	  implements HttpRequestTask.ResponseCallback
	{
	  final WeltatraGameRetrievePasswordActivity activity;
	  final String mobile;

	  VerifyCodeCallback(WeltatraGameRetrievePasswordActivity activity, String mobile)
	  {
	    this.activity = activity;
	    this.mobile = mobile;
	  }

	  @Override
	  public void onFailure()
	  {
	    MessageSender.send(this.activity.progressHandler, 103);
	  }

	  @Override
	  public void onSuccess(JSONObject paramJSONObject)
	  {
	    MessageSender.send(this.activity.progressHandler, 103);
	    Message localMessage = this.activity.progressHandler.obtainMessage();
	    localMessage.what = 106;
	    localMessage.obj = paramJSONObject;
	    Bundle localBundle = new Bundle();
	    localBundle.putString("param1", this.mobile);
	    localMessage.setData(localBundle);
	    this.activity.progressHandler.sendMessage(localMessage);
	  }
	}

	/**
	 * Handles 125 and 106 the same way as the handler's inline listener, but parses replies with
	 * BaseResult instead of ApiResponse.
	 */
	static class ReplyListener
	  implements ProgressHandler.MessageListener
	{
	  final WeltatraGameRetrievePasswordActivity activity;

	  ReplyListener(WeltatraGameRetrievePasswordActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onMessage(Message paramMessage)
	  {
	    if (125 == paramMessage.what)
	    {
	      BaseResult localBaseResult = new BaseResult((JSONObject)paramMessage.obj);
	      // Unlike the inline listener, this does not return on a successful 125 reply, but the
	      // 106 test that follows cannot match that message.
	      if (!localBaseResult.isSuccess())
	        this.activity.tipView.setText(localBaseResult.getMessage());
	    }
	    if (106 == paramMessage.what)
	    {
	      BaseResult baseresult = new BaseResult((JSONObject)paramMessage.obj);
	      if (baseresult.getCode() == 1)
	      {
	        String str = paramMessage.getData().getString("param1");
	        Intent localIntent = new Intent(this.activity, WeltatraGameResetPasswordActivity.class);
	        localIntent.putExtra("mobile", str);
	        localIntent.putExtra("APPAAME_title", this.activity.title);
	        this.activity.startActivity(localIntent);
	        this.activity.finish();
	        return;
	      }
	      this.activity.tipView.setText(baseresult.getMessage());
	    }
	  }
	}
}
