/*
 * Runs a security-question check: it fetches a question from the server, shows it, and posts the
 * typed answer back, returning to the game only after a verified correct answer. onCreate sets the
 * layout, reads the type and builds the tip title, binds the views, requests a question and marks
 * SdkManager as verifying. Both network callbacks post their JSON to handler with what 142 for a
 * question or 143 for an answer. There the response's code, timestamp age and signature are
 * checked before the UI changes. The back key is disabled, so the screen closes only through a
 * verified answer or logout, and both clear the verifying flag.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.core.QuestionData;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeltatraGameQuestionActivity extends WeltatraGameBaseActivity {
    public LinearLayout answerErrorLayout;
    public TextView answerTipView;
    public EditText answerInput;
    public LinearLayout answerLayout;
    public Button getQuestionButton;
    public TextView questionView;

    /**
     * Counts answers the server rejects with code "2"; it is never reset in this activity, so it
     * spans every question fetched here.
     */
    public int failCount = 0;
    /**
     * Stays null until a question response passes the checks, which keeps submitAnswer from
     * sending anything before then.
     */
    public QuestionData question = null;
    /**
     * "1" selects the timed flow with retry intervals; any other value uses the safety-level
     * title. Stays "0" when the intent has no WELTATRA_TYPE.
     */
    public String type = "0";
    public String title = "";

    public ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            if (142 == msg.what) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                QuestionData questionData = new QuestionData(jsonObject);
                if (questionData.getCode().equals("0")) {
                    // Accept the response only with a fresh timestamp and a matching signature
                    long nowTimeSecend = System.currentTimeMillis() / 1000;
                    long responseTime = Long.parseLong(questionData.getTimestamp());
                    // The expected sign is the lowercased hash of appId, timestamp and appKey
                    // joined in that order, and the server's sign must match it exactly.
                    String localSign = Codec.hash(SdkManager.getInstance().getAppId() + questionData.getTimestamp() + SdkManager.getInstance().getAppKey()).toLowerCase();
                    if (nowTimeSecend - responseTime <= 60 && localSign.equals(questionData.getSign())) {
                        questionView.setText(questionData.getQuestionText());
                        question = questionData;
                    } else {
                        // Showing the button lets the user fetch a new question after a rejected
                        // response.
                        getQuestionButton.setVisibility(View.VISIBLE);
                        ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_account_error_data_get_again"), new Object[0]);
                        questionView.setText(ActivityHelper.getStringResId("niustring_account_noqa_data"));
                    }
                } else {
                    questionView.setText(ActivityHelper.getStringResId("niustring_account_noqa_data"));
                    getQuestionButton.setVisibility(View.VISIBLE);
                    // The server's error code and message are put in front of the retry hint in a
                    // single toast.
                    ActivityHelper.showToast(questionData.getErrorCode() + questionData.getErrorMessage() + ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_error_data_get_again")));
                }
            }
            if (143 == msg.what) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                QuestionData questionData = new QuestionData(jsonObject);
                if (questionData.getCode().equals("0")) {
                    // The same age and signature checks as for the question, applied before the
                    // answer is treated as correct.
                    long nowTimeSecend = System.currentTimeMillis() / 1000;
                    long responseTime = Long.parseLong(questionData.getTimestamp());
                    String localSign = Codec.hash(SdkManager.getInstance().getAppId() + questionData.getTimestamp() + SdkManager.getInstance().getAppKey()).toLowerCase();
                    if (nowTimeSecend - responseTime <= 60 && localSign.equals(questionData.getSign())) {
                        // Cleared before leaving, so the SDK no longer treats a check as in
                        // progress.
                        SdkManager.getInstance().setVerifying(false);
                        // For type "1" the head of the retry interval list is consumed and the
                        // next value, in seconds, schedules questionTask; for example [300, 600]
                        // becomes [600] and the task is posted 600000 ms later, while a list that
                        // becomes empty schedules nothing.
                        if (type.equals("1") && SdkManager.getInstance().getVerifyState().getRetryIntervals().size() > 0) {
                            SdkManager.getInstance().getVerifyState().getRetryIntervals().remove(0);
                            if (SdkManager.getInstance().getVerifyState().getRetryIntervals().size() > 0) {
                                ActivityHelper.questionHandler.postDelayed(ActivityHelper.questionTask, ((Integer) SdkManager.getInstance().getVerifyState().getRetryIntervals().get(0)).intValue() * 1000);
                            }
                        }
                        // Broadcast code 33 is sent before backToGame leaves the flow with the
                        // launch flag.
                        ActivityHelper.sendBroadcast(WeltatraGame.getPackageName().concat("_GAMESDK_ACTION_MESSAGE_POSTFIX"), 33, WeltatraGameQuestionActivity.this);
                        AccountHelper.backToGame(WeltatraGameQuestionActivity.this, flag);
                    } else {
                        // A correct answer that comes with a stale or unmatched signature only
                        // shows a toast, and the user must submit again.
                        ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_account_error_data_post_again"), new Object[0]);
                    }
                } else if (questionData.getCode().equals("2")) {
                    // Example: the sixth rejection makes failCount 6, which exceeds 5, so the
                    // input is hidden and the error layout shown; the first five only toast the
                    // current count.
                    failCount += 1;
                    if (failCount > 5) {
                        answerLayout.setVisibility(View.GONE);
                        answerErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        ActivityHelper.showToast(String.format(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_error_times")), failCount + ""));
                    }
                    // The input is cleared after every rejection so the next try starts empty.
                    answerInput.setText("");
                } else {
                    // Any other code just shows the server message and leaves the counter
                    // unchanged.
                    ActivityHelper.showToast(questionData.getErrorMessage());
                }
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityHelper.getLayoutResId("niulayout_act_verify_question"));
        parseIntent();
        initTitleBar();
        requestQuestion();
        // Set after the request starts; logout and a verified answer are the only places here that
        // clear it.
        SdkManager.getInstance().setVerifying(true);
    }

    @Override
    public void initTitleBar() {
        findViews();
    }

    /**
     * Left empty so the back key cannot dismiss the check.
     */
    @Override
    public void onBackPressed() {

    }

    public final void submitAnswer() {
        // Trimming means an answer of only spaces counts as empty and nothing is sent.
        String answer = answerInput.getText().toString().trim();
        if (!CommonUtils.isEmpty(answer) && question != null) {
            postAnswer(question.getQuestionId(), answer);
        }
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (CommonUtils.isNotNull(intent)) {
            if (intent.hasExtra("WELTATRA_TYPE")) {
                type = intent.getStringExtra("WELTATRA_TYPE");
            }
        }
        // title must be built before findViews renders it as HTML into answerTipView, which
        // onCreate's call order ensures; the timed title takes no arguments, and the level title
        // is filled with the current safety level.
        if (type.equals("1")) {
            title = String.format(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_safety_time")));
        } else {
            title = String.format(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_safety_level")), SdkManager.getInstance().getSafetyLevel());
        }
    }

    public final void requestQuestion() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The question request sends no parameters.
            ArrayList<NameValuePair> params = new ArrayList<>();
            new HttpRequest(UrlConfig.getInstance().getProblemsUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Message message = handler.obtainMessage();
                    message.what = 142;
                    message.obj = jsonObject;
                    message.setData(new Bundle());
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure() {
                    // Both a failed request and a missing network leave the get-question button
                    // visible, so the user can retry.
                    getQuestionButton.setVisibility(View.VISIBLE);
                    ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_http_request_fail"), new Object[0]);
                }
            });
        } else {
            getQuestionButton.setVisibility(View.VISIBLE);
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
        }
    }

    public final void postAnswer(String qid, String qan) {
        // With no network the answer is dropped without a toast, unlike in requestQuestion.
        if (NetworkUtil.isNetworkAvailable(this)) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            // The server receives the question id and the trimmed answer as qid and qan.
            params.add(new BasicNameValuePair("qid", qid));
            params.add(new BasicNameValuePair("qan", qan));
            new HttpRequest(UrlConfig.getInstance().getProblemAnswerUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Message message = handler.obtainMessage();
                    message.what = 143;
                    message.obj = jsonObject;
                    message.setData(new Bundle());
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure() {
                    ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_http_request_fail"), new Object[0]);
                }
            });
        }
    }

    public final void findViews() {
        this.answerLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_input_answer"));
        this.answerErrorLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_input_answer_error"));
        this.answerTipView = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_input_answer_tip"));
        this.questionView = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_question"));
        this.answerInput = findView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_input_answer"));
        Button sumbitAnswerButton = findView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_submit_answer"));
        Button logoutButton = findView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_logout"));
        this.getQuestionButton = findView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_get_question"));
        // Registers this activity as the click listener for the three buttons; onClick tells them
        // apart by resource id.
        setClickListeners(this, ActivityHelper.getIdResId("niuviewid_btn_submit_answer"), ActivityHelper.getIdResId("niuviewid_btn_logout"), ActivityHelper.getIdResId("niuviewid_btn_get_question"));
        answerTipView.setText(Html.fromHtml(title));
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountHelper.onActivityResume(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (ActivityHelper.getIdResId("niuviewid_btn_submit_answer") == id) {
            submitAnswer();
        } else if (ActivityHelper.getIdResId("niuviewid_btn_logout") == id) {
            // Cleared before logout so the flag is not left set when the user leaves this way; the
            // logout listener ignores its result.
            SdkManager.getInstance().setVerifying(false);
            WeltatraGame.getInstance().logout(WeltatraGameQuestionActivity.this, new OnProcessListener() {
                @Override
                public void finishProcess(int i, Bundle bundle) {

                }
            });

        } else if (ActivityHelper.getIdResId("niuviewid_btn_get_question") == id) {
            // Clearing the text and hiding the button stops repeat taps until this request fails
            // or its response is rejected, which shows the button again.
            questionView.setText("");
            getQuestionButton.setVisibility(View.GONE);
            requestQuestion();
        }
    }
}
