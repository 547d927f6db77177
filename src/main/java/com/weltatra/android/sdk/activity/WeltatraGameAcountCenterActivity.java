/*
 * Shows the signed-in user's account screen: the nickname, the bound phone, a password action, the
 * ID-verification status, and entries for payment records, coin pages, the about dialog and
 * logout. onCreate sets the layout, reads extras, then initTitleBar binds views, fills them from
 * SdkManager's cached user and starts a user-info request. Its JSON response is posted to handler
 * as message 128, which updates the phone row, the password label and the cached account.
 * onRestart repeats the request. The hasPassword and boundPhone fields set by the handler decide
 * which screen the password and phone rows open.
 */
package com.weltatra.android.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config.ApiUrls;
import com.weltatra.android.sdk.http.GetRequestTask;
import com.weltatra.android.sdk.http.HttpRequestTask;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.account.UserInfo;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.util.dialog.AboutUsDialog;
import com.weltatra.android.sdk.util.dialog.IdCardVerifyDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;

import org.json.JSONObject;

public class WeltatraGameAcountCenterActivity extends WeltatraGameBaseActivity implements View.OnClickListener {

    public static final String TAG = "WeltatraGameAcountCenterActivity";
    private TextView nicknameText;
    /**
     * Phone from the last successful user-info response; null until then, and passed as the
     * "mobile" or "BIND_PHONE" extra to the password and rebind screens.
     */
    private String boundPhone;
    private final String nameHint = "";
    private final String valueHint = "";
    /**
     * Request code shared by both password screens; the phone screens use 10 instead.
     */
    private final int requestCode = 1;

    private RelativeLayout changePasswordRow;
    private RelativeLayout safePhoneRow;
    private RelativeLayout payRecordRow;
    private RelativeLayout logoutRow;
    private RelativeLayout verifyIdCardRow;

    private TextView changePasswordText;
    private TextView niuCoinText;
    private TextView safePhoneText;
    private TextView verifyIdCardText;

    private AboutUsDialog aboutUsDialog;
    /**
     * Stays "0" unless an APPAAME_BACKSENDMESSAGE extra is present; the value "1" makes
     * getLeftButtonMode return 13.
     */
    private String backSendMessage = "0";
    /**
     * Starts true, so before the first response arrives the password row opens the change-password
     * screen.
     */
    boolean hasPassword = true;


    /**
     * Sends a GET for user info. The success callback does not touch views; it posts the JSON to
     * handler as message 128, and onMessage applies it. On failure nothing changes, so the screen
     * keeps the cached values written by refreshAccountInfo.
     */
    private void loadAccountInfo() {
        new GetRequestTask(ApiUrls.getInstance().userInfoUrl(), DeviceInfo.getUserAgent(), new HttpRequestTask.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Message msg = handler.obtainMessage();
                msg.what = 128;
                msg.obj = jsonObject;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    BindDialog idCardVerifyDialog;

    /**
     * Reads only SdkManager's cached user, with no network call. It runs at start-up and again
     * after BindDialog confirms a successful verification.
     */
    private void refreshAccountInfo() {
        nicknameText.setText(SdkManager.getInstance().getUserName());
        if (SdkManager.getInstance().getUserInfo().isVerified()) {
            verifyIdCardText.setText(ActivityHelper.getStringResId("niustring_account_start_verify_id_success"));
        } else {
            verifyIdCardText.setText(ActivityHelper.getStringResId("niustring_account_start_verify_id_now"));
        }
    }

    /**
     * Handles message 128 from loadAccountInfo. Message codes other than 128 are ignored.
     */
    ProgressHandler handler = new ProgressHandler(this, new ProgressHandler.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 128:
                    UserInfo ai = new UserInfo((JSONObject) msg.obj);
                    if (ai.isSuccess()) {
                        // If the user logged out while the request was in flight, the response is
                        // dropped, so neither the views nor the cached account are written.
                        if (!WeltatraGame.getInstance().isLogined()) {
                            return;
                        }
                        nicknameText.setText("" + ai.getNickname());
                        // With no phone on the server, the row shows the update prompt in orange.
                        // It stays clickable so onClick can send the user to binding.
                        if (CommonUtils.isEmpty(ai.getPhone())) {
                            safePhoneText.setText(ActivityHelper.getStringResId("niustring_account_ensure_update"));
                            safePhoneText.setTextColor(Color.parseColor("#FF5722"));
                            safePhoneRow.setClickable(true);
                        } else {
                            boundPhone = ai.getPhone();
                            safePhoneText.setText(ActivityHelper.maskPhone(boundPhone));
                            safePhoneRow.setClickable(true);
                            safePhoneText.setTextColor(Color.parseColor("#666666"));
                            // Copies the server phone into the cached UserInfo and saves it.
                            // onClick checks the cached phone, so the next tap on the phone row
                            // opens rebinding.
                            SdkManager.getInstance().getUserInfo().setPhone(boundPhone);
                            SdkManager.getInstance().saveAccount(SdkManager.getInstance().getUserInfo());
                        }
                        // This flag drives both the label text and which screen onClick opens.
                        hasPassword = ai.hasPassword();
                        if (hasPassword) {
                            changePasswordText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_change_password")));
                        } else {
                            changePasswordText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_set_password")));
                        }
                    } else {
                        // After a failed response only the phone row is disabled; the other rows
                        // keep their state.
                        safePhoneRow.setClickable(false);
                    }
                    break;
            }
        }
    });


    /**
     * Both password flows open the same activity and differ only in the title extra. Both pass the
     * current orientation and flag, plus boundPhone, which may still be null.
     */
    private void openChangePassword() {
        Intent intent = new Intent(this, WeltatraGameResetPasswordActivity.class);
        intent.putExtra("APPAAME_title", ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_change_password")));
        intent.putExtra("mobile", boundPhone);
        Bundle bundle = new Bundle();
        bundle.putInt("APPAAME_SCREEN_ORIENTATION", screenOrientation);
        bundle.putString("APPAAME_flag", flag);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void openResetPassword() {
        Intent intent = new Intent(this, WeltatraGameResetPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("APPAAME_SCREEN_ORIENTATION", screenOrientation);
        intent.putExtra("APPAAME_title", ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_set_password")));
        intent.putExtra("mobile", boundPhone);
        bundle.putString("APPAAME_flag", flag);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }
            
    /**
     * Opens the guest-update screen in bind mode: BIND_PHONE=10 goes in the bundle, request code
     * 10 is used, and the flag is empty instead of the current flag.
     */
    private void openBindSafePhone() {
        Intent intent = new Intent(this, WeltatraGameUpdateGuestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("APPAAME_SCREEN_ORIENTATION", screenOrientation);
        bundle.putString("APPAAME_flag", "");
        bundle.putInt("BIND_PHONE", 10);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10);
    }

    /**
     * Rebinding passes the current phone as a string extra; no orientation or flag is sent.
     */
    private void openReBindPhone() {
        Intent intent = new Intent(this,WeltatraGameReBindPhoneActivity.class);
        intent.putExtra("BIND_PHONE",boundPhone);
        startActivityForResult(intent,10);
    }

    private void openPayRecord() {
        String title = getString(ActivityHelper.getStringResId("niustring_text_payrecord"));
        AccountHelper.openWebPage(this,title, ApiUrls.getInstance().payListUrl(), "", "");
    }

    /**
     * Every view is looked up by resource name through ActivityHelper, so the layout must define
     * each of these ids.
     */
    private void bindViews() {
        nicknameText = findView(TextView.class, ActivityHelper
                .getIdResId("niuviewid_txv_nickname"));
        changePasswordRow = findView(RelativeLayout.class,
                ActivityHelper.getIdResId("niuviewid_rel_change_password"));
        verifyIdCardRow = findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_verify_idcard"));
        changePasswordText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_change_password"));
        safePhoneRow = findView(RelativeLayout.class,
                ActivityHelper.getIdResId("niuviewid_rel_safe_phone"));
        payRecordRow = findView(RelativeLayout.class,
                ActivityHelper.getIdResId("niuviewid_rel_payrecord"));
        logoutRow = findView(RelativeLayout.class,
                ActivityHelper.getIdResId("niuviewid_do_logout"));
        niuCoinText = findView(TextView.class,
                ActivityHelper.getIdResId("niuviewid_txv_niu_coin_rest"));
        safePhoneText = findView(TextView.class,
                ActivityHelper.getIdResId("niuviewid_txv_safe_phone_bind"));
        verifyIdCardText = findView(TextView.class,
                ActivityHelper.getIdResId("niuviewid_txv_verify_idcard_tip"));

        // Shows the update prompt before any network data arrives; the handler later overwrites it
        // with the server's answer.
        if (SdkManager.getInstance().isPhoneUpdateRequired()) {
            safePhoneText.setText(ActivityHelper.getStringResId("niustring_account_ensure_update"));
        }

        // Registers this activity for eight clickable ids, all dispatched in onClick. The nickname
        // view is registered separately in initTitleBar.
        setClickListeners(this, ActivityHelper.getIdResId("niuviewid_rel_change_password"),
                ActivityHelper.getIdResId("niuviewid_rel_verify_idcard"),
                ActivityHelper.getIdResId("niuviewid_rel_safe_phone"),
                ActivityHelper.getIdResId("niuviewid_rel_payrecord"),
                ActivityHelper.getIdResId("niuviewid_btn_niu_coin_to_voucher"),
                ActivityHelper.getIdResId("niuviewid_rel_niu_coin"), ActivityHelper.getIdResId("niuviewid_rel_about_us"),
                ActivityHelper.getIdResId("niuviewid_do_logout"));
    }

    private void showAboutUsDialog() {
        aboutUsDialog = new AboutUsDialog(this);
        aboutUsDialog.show();
    }

    /**
     * The extra may arrive as a plain string extra or inside the extras bundle; when neither holds
     * it, backSendMessage keeps its default.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (!CommonUtils.isNotNull(intent)) {
            return;
        }
        if (intent.hasExtra("APPAAME_BACKSENDMESSAGE")) {
            backSendMessage = intent.getStringExtra("APPAAME_BACKSENDMESSAGE");
        }
        Bundle bundle = intent.getExtras();
        if (CommonUtils.isNotNull(bundle)) {
            if (CommonUtils.isNotNull(bundle)) {
                if (bundle.containsKey("APPAAME_BACKSENDMESSAGE")) {
                    backSendMessage = bundle.getString("APPAAME_BACKSENDMESSAGE");
                }
            }
        }
    }


    /**
     * The order matters: views must be bound before refreshAccountInfo writes to them, and the
     * request starts last so the handler finds bound views.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleRes(ActivityHelper.getStringResId("niustring_title_accountenter"));
        bindViews();
        refreshAccountInfo();
        setClickListeners(this, ActivityHelper.getIdResId("niuviewid_mNicknameUpdateView_act_accountcenter_menu"));
        loadAccountInfo();
    }

    /**
     * The flag is checked before backSendMessage. For example, flag "flag_menu" gives 11 even when
     * backSendMessage is "1". A null flag with backSendMessage "1" gives 13, and a null flag with
     * "0" gives 12. The third test for 13 compares the flag with the package name plus a fixed
     * suffix.
     */
    public int getLeftButtonMode() {
        if ("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)) {
            return 11;
        } else if ("1".equals(backSendMessage) || "flag_menu_account".equals(flag)
                || (this.getPackageName() + "_GAMESDK_ACTION_CLOSEACTIVITY_MENU").equals(flag)) {
            return 13;
        }
        return 12;
    }

    public int getRightButtonMode() {
        return 22;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The base class sees the click first. Each branch then resolves a resource id by name and
     * compares it with the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (ActivityHelper.getIdResId("niuviewid_rel_change_password") == id) {
            if (hasPassword) {
                openChangePassword();
            } else {
                openResetPassword();
            }
        } else if (ActivityHelper.getIdResId("niuviewid_rel_safe_phone") == id) {
            // Chooses by the cached phone, not by boundPhone; the handler keeps the two in step
            // after a successful response.
            if (CommonUtils.isEmpty(SdkManager.getInstance().getUserInfo().getPhone())) {
                openBindSafePhone();
            } else {
                openReBindPhone();
            }
        } else if (ActivityHelper.getIdResId("niuviewid_rel_payrecord") == id) {
            openPayRecord();
        } else if (ActivityHelper.getIdResId("niuviewid_btn_niu_coin_to_voucher") == id) {
            ActivityHelper.enterPaymentCenter(this);
        } else if (ActivityHelper.getIdResId("niuviewid_do_logout") == id) {
            // The logout result is not used here; the listener body is empty.
            WeltatraGame.getInstance().logout(this, new OnProcessListener() {
                @Override
                public void finishProcess(int resultCode, Bundle bundle) {

                }
            });
        }  else if (ActivityHelper.getIdResId("niuviewid_rel_niu_coin") == id) {
            AccountHelper.openWebPage(this, "", ApiUrls.getInstance().nnbRechargeListUrl(), "",
                    "");
        }  else if (ActivityHelper.getIdResId("niuviewid_rel_about_us") == id) {
            showAboutUsDialog();
        }else if (ActivityHelper.getIdResId("niuviewid_rel_verify_idcard") == id) {
            // A verified user sees the ID info dialog. Others get BindDialog, whose confirm
            // callback with true reloads the labels from the cache.
            if (SdkManager.getInstance().getUserInfo().isVerified()) {
                IdCardVerifyDialog dialog = new IdCardVerifyDialog(this);
                dialog.show();
            } else {
                idCardVerifyDialog = new BindDialog(this, false, new BindDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        idCardVerifyDialog.dismiss();
                    }
                }, new BindDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isVerify) {
                        if (isVerify) {
                            refreshAccountInfo();
                        }
                    }
                });
                idCardVerifyDialog.show();
            }
        }
    }

    /**
     * Extras are read before initTitleBar, so backSendMessage is already set when the title bar is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityHelper.getLayoutResId("niulayout_act_accountcenter_menu"));
        readIntentExtras();
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches user info again when the activity comes back after being stopped, so changes made on
     * the password or phone screens appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadAccountInfo();
    }
}
