/*
 * Asks the user for a name and ID number and sends them to the server for verification. When no
 * mobile was given, fetchUserInfo first loads the stored data and shows it as input hints (message
 * 125). Pressing the button runs verifyInput, which checks that both fields are filled and then
 * calls requestVerify. Its answer arrives as message 126: success dismisses the dialog and calls
 * the ResultCallback with an empty string, and failure shows the server's message.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.login.RealNameInfo;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.network.ResultCallback;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IdCardVerifyDialog extends BaseDialog {
	public EditText idNumberInput;
	public EditText nameInput;
	public Button verifyButton;
	/**
	 * Told of a successful verification; it receives an empty string.
	 */
	public ResultCallback callback;
	/**
	 * Sent encrypted with the verify request. When it is empty, fetchUserInfo loads the stored
	 * name and ID number.
	 */
	public String mobile;
	public Context context;

	public IdCardVerifyDialog(Context context, ResultCallback callback, String mobile) {
		super(context, ActivityHelper.getStyleResId("dialog_act"));
		this.callback = callback;
		this.mobile = mobile;
		this.context = context;
	}
	
	 public ProgressHandler handler = new ProgressHandler(context, new ProgressHandler.MessageListener() {
	        @Override
	        public void onMessage(Message msg) {
	            switch (msg.what) {
	            
	                case 125: {
	                	RealNameInfo response = new RealNameInfo((JSONObject)msg.obj);
	                	if (response.isSuccess()) {
	                		// The stored values go in as hints, so the fields stay empty and the
	                		// user still has to type both.
	                		nameInput.setHint(response.getName());
		                    idNumberInput.setHint(response.getIdNumber());
	                	}
	                	else {
	                		ActivityHelper.showToast(response.getMessage());
	                	}
	                    
	                    break;
	                }
	                
	                case 126: {
	                	ApiResponse response = new ApiResponse((JSONObject)msg.obj);
	                	if (response.isSuccess()) {
	                		ActivityHelper.showToast("验证成功");
	                		dismiss();
							callback.onResult("");
	                	}
	                	else {
	                		ActivityHelper.showToast(response.getMessage());
	                	}
	                    
	                    break;
	                }
	            }
	        }
	    });
	    
	    /**
	     * The name is sent as typed, while the ID number and mobile go through Codec.encrypt
	     * first.
	     */
	    public final void requestVerify(String name, String idNumber) {
	    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("id_number", Codec.encrypt(idNumber)));
			params.add(new BasicNameValuePair("mobile", Codec.encrypt(mobile)));
	        new HttpRequest(UrlConfig.getInstance().getVerifyOldIdCardUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() { 
	            @Override
	            public void onSuccess(JSONObject jsonObject) {
	            	// 103 is posted on both paths before any result, and this dialog's onMessage
	            	// has no case for it.
	            	MessageSender.send(handler, 103);
	                Message msg = handler.obtainMessage();
	                msg.what = 126;
	                msg.obj = jsonObject;
	                handler.sendMessage(msg);
	            }
	            
	            @Override
	            public void onFailure() {
	            	MessageSender.send(handler, 103);
	            }
	        });
	    }
	
	@Override
	public String getLayoutName() {
        return "niulayout_dialog_id_card_verify";
    }

	 public final void fetchUserInfo() {
		 // When a mobile number is given, no lookup is made and the inputs keep their layout
		 // hints.
		 if (TextUtils.isEmpty(mobile)) {
			 new HttpRequest(UrlConfig.getInstance().getIdCardUrl(), DeviceInfo.getUserAgent(), new BaseRequest.Callback2() { 
					@Override
					public void onSuccess(final JSONObject jsonObject) {
					    Message msg = handler.obtainMessage();
					    msg.what = 125;
					    msg.obj = jsonObject;
					    handler.sendMessage(msg);
					}

					// A failed lookup is silent and leaves the hints unchanged.
					@Override
					public void onFailure() {

					}
			    });
		 }
	 }
	 
	 public final void verifyInput() {
		String idNumber = idNumberInput.getText().toString();
		String name = nameInput.getText().toString();
		// The name is checked before the ID number, so with both empty only the name toast
		// appears. Nothing is sent unless both are non-empty.
		if (TextUtils.isEmpty(name))
		{
			ActivityHelper.showToast("姓名不能为空");
		}
		else if (TextUtils.isEmpty(idNumber)) {
			ActivityHelper.showToast("身份证号码不能为空");
		}else{
			requestVerify(name,idNumber);
		}
	 }
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        ActivityHelper.hideBottomUIMenu(getWindow());
	        setCanceledOnTouchOutside(false);
			// This view closes the dialog and opens the account center with empty arguments.
			findViewById(ActivityHelper.getIdResId("niuviewid_view_null")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IdCardVerifyDialog.this.dismiss();
					AccountHelper.openAccountCenter(context, "", "");
				}
			});
	        setTitleText("验证身份信息");
	        fetchUserInfo();
	        idNumberInput = findViewById(ActivityHelper.getIdResId("niuViewIdEdtCardNum"));
	        nameInput = findViewById(ActivityHelper.getIdResId("niuViewIdEdtName"));
	        verifyButton = findViewById(ActivityHelper.getIdResId("niuViewIdBtnVerify"));
	        verifyButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	verifyInput();
	            }
	        });
	    }
}
