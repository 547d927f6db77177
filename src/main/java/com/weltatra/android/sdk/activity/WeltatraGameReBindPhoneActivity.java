/*
 * Runs a two-step change of the account's phone number. First a code is sent to the number already
 * bound and checked with checkuser=1, and a result code of 1 switches the screen to the second
 * step. There the new number is checked, and only a check result equal to boundUserCode leads to a
 * code being sent to it; submitting that code calls the rebind endpoint, and on success the
 * session user gets the new phone, is saved, and the activity finishes. Each request callback
 * wraps its JSON in a Message for messageHandler, whose listener updates the views, while
 * oldPhoneVerifyStep decides which step the shared send and submit buttons serve.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.http.GetRequestTask;
import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.login.BaseResult;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.util.HttpClientUtil;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.widget.WeltatraGameClearEditText;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeltatraGameReBindPhoneActivity extends WeltatraGameBaseActivity implements View.OnClickListener {
    public static final String TAG = "WeltatraGameReBindPhoneActivity";
    /**
     * Check-result code that lets a verification SMS go to the new number; any other code from the
     * phone check stops the flow with a fixed tip.
     */
    int boundUserCode = 2;
    int retryCode = 3;
    int failCode = 4;
    int getSmsRetryCode() {
        return 12;
    }
    int getRebindRequestCode() {
        return 22;
    }
    private TextView tipText;
    private WeltatraGameClearEditText phoneEdit;
    private Button sendCodeButton;
    private Button submitButton;
    private WeltatraGameClearEditText verifyCodeEdit;
    /**
     * Holds only the most recently started timer, so onDestroy and the failure paths act on that
     * one.
     */
    private ResendCodeTimer countDownTimer;
    /**
     * Passed to the reset-password screen as the APPAAME_title extra; nothing in this class
     * assigns it, so it stays 0.
     */
    private int titleResId = 0;
    private TextView oldPhoneText;
    /**
     * Starts as "" and is filled by loadBoundPhone before any view uses it; it is the target of
     * both the first-step SMS and the old-phone verification.
     */
    String boundPhone = "";
    /**
     * True while the old number is being verified; setStepMode is the only place that changes it,
     * and onClick and onSendCodeClick branch on it.
     */
    private boolean oldPhoneVerifyStep = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ActivityHelper.getLayoutResId("niulayout_act_rebind_phone"));
        // boundPhone must be loaded before initTitleBar(), because bindViews() writes the masked old
        // number into both old-phone labels.
        loadBoundPhone();
        initTitleBar();
    }

    @Override
    public void onDestroy() {
        if (this.countDownTimer != null) {
            // onFinish is called directly to put the send button back to its clickable default
            // look before cancel stops further ticks.
            this.countDownTimer.onFinish();
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        bindViews();
        setTitleRes(ActivityHelper.getStringResId("niustring_text_safe_phone"));
        setClickListeners(this,
                ActivityHelper.getIdResId("niuviewid_btn_rebind_phone"),
                ActivityHelper.getIdResId("niuviewid_mSubmitView_act_retrieve_password"),
                ActivityHelper.getIdResId("niuviewid_btn_rebind_old_phone"));
        // The screen always opens on the old-phone step, with the new-number field hidden.
        setStepMode(true);
    }


    // 125: send-code response, 126: rebind response, 132: phone check response, 106: old phone verify response
    ProgressHandler messageHandler = new ProgressHandler(this, new ProgressHandler.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            String tip;

            if (125 == msg.what) {
                BaseResult resp = new BaseResult(((JSONObject) msg.obj));
                // A failed send stops the countdown and restores the button, so the user can ask
                // for a code again at once instead of waiting up to 120 seconds.
                if (!resp.isSuccess()) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                }

                // The server message is shown for success and failure alike.
                tip = resp.getMessage();
                tipText.setText(tip);
            } else if (126 == msg.what) {
                BaseResult resp = new BaseResult((JSONObject) msg.obj);
                if (resp.isSuccess()) {
                    // The phone saved to the session is the one the request sent, and the user is
                    // saved so later screens see the new number.
                    SdkManager.getInstance().getUserInfo().setPhone(msg.getData().getString("param1"));
                    SdkManager.getInstance().saveAccount(SdkManager.getInstance().getUserInfo());
                    ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_text_bind_successed"));
                    WeltatraGameReBindPhoneActivity.this.finish();

                } else {
                    tip = resp.getMessage();
                    tipText.setText(tip);
                }


            } else if (132 == msg.what) {
                BaseResult resp = new BaseResult((JSONObject) msg.obj);
                // The number is read again from phoneEdit here, so the code goes to whatever the
                // field holds when the check response arrives, not necessarily the number that was
                // checked.
                if (resp.getCode() == boundUserCode) {
                    sendVerifyCode("1", phoneEdit.getText().toString().trim());
                } else {
                    tipText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_goto_bind_usered_phone")));
                }


            } else if (106 == msg.what) {
                BaseResult resp = new BaseResult((JSONObject) msg.obj);
                // Only code 1 advances to the new-number step; any other code leaves the user on
                // the old-phone step with the server message.
                if (resp.getCode() == 1) {
                    setStepMode(false);
                } else {
                    tipText.setText(resp.getMessage());
                }


            } else if (111 == msg.what) {
                // Opens the reset-password screen for the phone carried in param1 and closes this
                // one, so back navigation does not return here.
                String phone = msg.getData().getString("param1");
                Intent intent = new Intent(WeltatraGameReBindPhoneActivity.this, WeltatraGameResetPasswordActivity.class);
                intent.putExtra("mobile", phone);
                intent.putExtra("APPAAME_title", titleResId);
                WeltatraGameReBindPhoneActivity.this.startActivity(intent);
                WeltatraGameReBindPhoneActivity.this.finish();
            }

        }
    });

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ActivityHelper.getIdResId("niuviewid_mSubmitView_act_retrieve_password") == v.getId()) {
            tipText.setText("");
            // The submit button serves both steps; its label is switched by setStepMode to match.
            if (this.oldPhoneVerifyStep) {
                submitOldPhoneVerification();
            } else {
                submitNewPhone();
            }
        } else if (v.getId() == ActivityHelper.getIdResId("niuviewid_btn_rebind_phone")) {
            onSendCodeClick();
        } else if (v.getId() == ActivityHelper.getIdResId("niuviewid_btn_rebind_old_phone")) {
            // Swaps the two panels that bindViews set up, hiding the intro panel and showing the
            // form, and changes the title.
            setTitleRes(ActivityHelper.getStringResId("niustring_btn_goto_rebind_phone"));
            findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_show_rebind_phone")).setVisibility(View.GONE);
            findView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_show_rebind_phone")).setVisibility(View.VISIBLE);

        }
    }

    private void bindViews() {
        this.tipText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_act_txv_retrieve_pwd_tip"));
        this.phoneEdit = findView(WeltatraGameClearEditText.class, ActivityHelper.getIdResId("niuviewid_act_edt_rebind_phone"));
        this.oldPhoneText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_act_text_rebind_old_phone"));

        this.verifyCodeEdit = findView(WeltatraGameClearEditText.class, ActivityHelper.getIdResId("niuviewid_mMessageView_act_retrieve_textmessage"));

        this.sendCodeButton = findView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_rebind_phone"));
        this.submitButton = findView(Button.class, ActivityHelper.getIdResId("niuviewid_mSubmitView_act_retrieve_password"));
        // Both old-phone labels get the same text, the label string followed by the masked bound
        // number.
        oldPhoneText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_old_phone")) + ActivityHelper.maskPhone(boundPhone));
        findView(TextView.class, ActivityHelper.getIdResId("niuviewid_act_text_rebind_old_phone0")).setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_old_phone")) + ActivityHelper.maskPhone(boundPhone));

        findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_show_rebind_phone")).setVisibility(View.VISIBLE);
        findView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_show_rebind_phone")).setVisibility(View.GONE);

    }

    private void submitNewPhone() {
        String phone = this.phoneEdit.getText().toString().trim();
        String verifyCode = this.verifyCodeEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure; for example, an entry of "13" passes
        // the empty check, fails isPhoneNumber, and the verify code is never looked at.
        if (CommonUtils.isEmpty(phone)) {
            tipText.setText(ActivityHelper.getStringResId("niustring_hint_text_new_phone"));
            return;
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            tipText.setText(ActivityHelper.getStringResId("niustring_text_edt_tip_phone"));
            return;
        } else if (CommonUtils.isEmpty(verifyCode)) {
            tipText.setText(ActivityHelper.getStringResId("niustring_please_input_verify_msg"));
            return;
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            // The phone and code are both passed through Codec.encode before being sent as request
            // parameters.
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("mobile", Codec.encode(phone)));
            parameters.add(new BasicNameValuePair("verifycode", Codec.encode(verifyCode)));

            GetRequestTask getRequestTask = new GetRequestTask(ApiUrls.getInstance().rebindUrl(), parameters, DeviceInfo.getUserAgent(), new HttpRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Message msg = WeltatraGameReBindPhoneActivity.this.messageHandler.obtainMessage();
                    msg.what = 126;
                    msg.obj = response;
                    Bundle b = new Bundle();
                    // The raw, unencoded phone is attached so the 126 handler can store it on the
                    // session user.
                    b.putString("param1", phone);
                    msg.setData(b);
                    WeltatraGameReBindPhoneActivity.this.messageHandler.sendMessage(msg);
                }

                // A failed request posts nothing, so the tip stays empty and the user sees no
                // result.
                @Override
                public void onFailure() {
                }
            });
            return;
        } else {
            // With no network the method returns without showing any tip, unlike the old-phone
            // submit path.
            return;
        }

    }


    private void onSendCodeClick() {

        tipText.setText("");
        // On the new-number step the number must pass a format check and the server check before
        // any code is sent; on the old-phone step the code goes straight to boundPhone.
        if (!this.oldPhoneVerifyStep) {
            String phone = this.phoneEdit.getText().toString().trim();
            if (CommonUtils.isEmpty(phone))
                tipText.setText(ActivityHelper.getStringResId("niustring_hint_text_new_phone"));
            else if (CommonUtils.isPhoneNumber(phone)) {
                checkPhoneBound(phoneEdit.getText().toString().trim());
            } else {
                tipText.setText(ActivityHelper.getStringResId("niustring_text_edt_tip_phone"));
            }

        } else {
            sendVerifyCode("1", this.boundPhone);
        }


    }

    private void loadBoundPhone() {
        boundPhone = SdkManager.getInstance().getUserInfo().getPhone();
        // The session user's phone wins; the BIND_PHONE intent extra is used only when that phone
        // is empty.
        if (CommonUtils.isEmpty(boundPhone)) {
            Intent intent = getIntent();
            if (CommonUtils.isNotEmpty(intent)) {
                if (intent.hasExtra("BIND_PHONE")) {
                    boundPhone = intent.getStringExtra("BIND_PHONE");

                }

            }
        }
    }

    private void submitOldPhoneVerification() {
        // The keyboard is hidden first so the tip text below it is visible.
        KeyboardUtils.hideSoftInput(this);
        if (NetworkUtil.isNetworkAvailable(this)) {
            String verifyCode = this.verifyCodeEdit.getText().toString().trim();
            // An empty code shows a tip and sends no request.
            if (CommonUtils.isEmpty(verifyCode)) {
                tipText.setText(ActivityHelper.getStringResId("niustring_please_input_verify_msg"));

            } else {
                verifyOldPhoneCode(boundPhone, verifyCode);

            }

        } else {
            tipText.setText(ActivityHelper.getStringResId("niustring_hint_has_not_network"));
        }

    }

    private void verifyOldPhoneCode(final String phone, String code) {
        // 102 is posted before the request and 103 after it on both success and failure, so each
        // start message is matched by an end message.
        MessageSender.send(messageHandler, 102);

        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("mobile", Codec.encode(phone)));
        parameters.add(new BasicNameValuePair("verifycode", Codec.encode(code)));
        // checkuser=1 is sent only on this old-phone verification; the other requests do not carry
        // it.
        parameters.add(new BasicNameValuePair("checkuser", "1"));
        GetRequestTask getRequestTask = new GetRequestTask(ApiUrls.getInstance().phoneVerifyUrl(), parameters, DeviceInfo.getUserAgent(), new HttpRequestTask.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                MessageSender.send(WeltatraGameReBindPhoneActivity.this.messageHandler, 103);
                Message msg = WeltatraGameReBindPhoneActivity.this.messageHandler.obtainMessage();
                msg.what = 106;
                msg.obj = response;

                Bundle b = new Bundle();
                // The phone is attached to the message, though the 106 branch reads only the
                // response code and message.
                b.putString("param1", phone);
                msg.setData(b);
                WeltatraGameReBindPhoneActivity.this.messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                MessageSender.send(WeltatraGameReBindPhoneActivity.this.messageHandler, 103);
            }
        });
    }

    private void setStepMode(boolean oldMode) {
        if (oldMode) {
            this.oldPhoneText.setVisibility(View.VISIBLE);
            this.phoneEdit.setVisibility(View.GONE);
            this.submitButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_verify_phone")));
        } else {
            // Stopping and resetting the timer here frees the send button so a code can be
            // requested for the new number right away.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
            tipText.setText("");
            // The old-phone code is cleared so it cannot be submitted with the new number by
            // mistake.
            this.verifyCodeEdit.setText("");
            this.oldPhoneText.setVisibility(View.GONE);
            this.phoneEdit.setVisibility(View.VISIBLE);
            this.phoneEdit.requestFocus();
            this.submitButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_goto_rebind_phone_now")));
        }
        // The flag is set last, after the views match the chosen step.
        this.oldPhoneVerifyStep = oldMode;
    }

    private void checkPhoneBound(final String phone) {

        // Without a network the check is skipped with no tip, so pressing send appears to do
        // nothing.
        if (NetworkUtil.isNetworkAvailable(this)) {

            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("mobile", Codec.encode(phone)));
            GetRequestTask getRequestTask = new GetRequestTask(ApiUrls.getInstance().phoneCheckUrl(), parameters, DeviceInfo.getUserAgent(), new HttpRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Message msg = WeltatraGameReBindPhoneActivity.this.messageHandler.obtainMessage();
                    msg.what = 132;
                    msg.obj = response;
                    msg.setData(new Bundle());
                    WeltatraGameReBindPhoneActivity.this.messageHandler.sendMessage(msg);
                }

                // A failed check posts nothing, so no code is sent and no tip appears.
                @Override
                public void onFailure() {
                }
            });

        }
    }

    private void sendVerifyCode(final String smsType, final String phone) {
        // An empty number returns silently; this happens when no bound phone was found by
        // loadBoundPhone.
        if (phone.equals(""))
            return;

        if (!CommonUtils.isPhoneNumber(phone)) {
            this.tipText.setText(ActivityHelper.getStringResId("niustring_hint_phone_num_format"));
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Both callers pass "1", so every send that reaches this point starts a new two-minute
            // timer before the request goes out.
            if (smsType == "1") {
                // 120000 ms total with 1000 ms ticks keeps the send button disabled for two
                // minutes.
                this.countDownTimer = new ResendCodeTimer(120000, 1000);
                this.countDownTimer.start();
            }

            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("mobile", Codec.encode(phone)));
            GetRequestTask getRequestTask = new GetRequestTask(ApiUrls.getInstance().phoneCodeUrl(), parameters, DeviceInfo.getUserAgent(), new HttpRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Message msg = WeltatraGameReBindPhoneActivity.this.messageHandler.obtainMessage();
                    msg.what = 125;
                    msg.obj = response;
                    msg.setData(new Bundle());
                    WeltatraGameReBindPhoneActivity.this.messageHandler.sendMessage(msg);
                }

                @Override
                public void onFailure() {
                }
            });
        } else {
            this.tipText.setText(ActivityHelper.getStringResId("niustring_hint_has_not_network"));
        }


    }

    // Disables the send-code button and shows the remaining seconds until it may be used again
    class ResendCodeTimer extends CountDownTimer {
        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the clickable red style and default label, undoing what onTick sets.
            sendCodeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_red_btn_force_bg"));
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_send_message_verify")));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds shown come from integer division, so 119400 ms left shows as 119; each
            // tick also reapplies the disabled style.
            sendCodeButton.setText("重新发送" + millisUntilFinished / 1000 + "秒");
            sendCodeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_conner_btn_get_verify_again_bg"));
            sendCodeButton.setClickable(false);
        }
    }

}
