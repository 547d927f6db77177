/*
 * Routes the SDK's account, agreement and verification screens: it builds agreement and privacy
 * links from manifest meta-data plus app name, app id and channel, and starts dialogs or
 * activities. Most entry points first pass DialogClickGuard, keyed by the target class name.
 * privacyDialog, promptDialog and tipDialog each hold the last such dialog, and showing a new one
 * first dismisses the old. The password and phone flows chain: showPasswordChangeDialog leads to a
 * prompt, then to checkRealNameVerification or showPrivacyDialog, and agreeing in the privacy form
 * starts the guest upgrade activity.
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.config2.LoginSource;
import com.weltatra.android.sdk.config2.LoginType;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.ui.dialog.AccountManageDialog;
import com.weltatra.android.sdk.ui.dialog.BaseDialog.ConfirmCallback;
import com.weltatra.android.sdk.ui.dialog.BaseDialog.ConfirmCancelCallback;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.DialogClickGuard;
import com.weltatra.android.sdk.ui.dialog.IdCardVerifyDialog;
import com.weltatra.android.sdk.ui.dialog.MessageDialog;
import com.weltatra.android.sdk.ui.dialog.NoticeDialog;
import com.weltatra.android.sdk.ui.dialog.RecoveryAccountDialog;
import com.weltatra.android.sdk.ui.dialog.SecondaryMessageDialog;
import com.weltatra.android.sdk.activity.WeltatraGameMessageActivity;
import com.weltatra.android.sdk.activity.WeltatraGameReBindPhoneActivity;
import com.weltatra.android.sdk.activity.WeltatraGameResetPasswordActivity;
import com.weltatra.android.sdk.activity.WeltatraGameRetrievePasswordActivity;
import com.weltatra.android.sdk.activity.WeltatraGameUpdateGuestActivity;
import com.weltatra.android.sdk.login.LoginDialog;
import com.weltatra.android.sdk.network.EventTracker;
import com.weltatra.android.sdk.network.ResultCallback;

import com.weltatra.android.sdk.util.ActivityHelper;

public class DialogManager {
    public static DialogManager instance;
    /**
     * Holds the current phone-bind form; its listeners read this field when clicked, so they act
     * on whichever form is current at that moment.
     */
    public BindDialog privacyDialog = null;
    public SecondaryMessageDialog promptDialog = null;
    public MessageDialog tipDialog = null;

    /**
     * Created on the first call and reused afterwards; the dialog fields below belong to that one
     * instance.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * "1" selects the alternative agreement strings in getAgreeClauseResId and getAgreeTextResId
     * and sends showLoginEntry to the account center; any other value keeps the default path.
     */
    public String getRulerVersion() {
        return ActivityHelper.getMetaData(ActivityHelper.getGlobalApplicationContext(), "NNCHANNEL_SDK_RULER_VERSION");
    }

    public int getAgreeClauseResId() {
        return ActivityHelper.getStringResId(getRulerVersion().equals("1") ? "niustring_hint_agree_clause2" : "niustring_hint_agree_clause");
    }

    public String getPrivacyPolicyUrl() {
        String appName = ActivityHelper.getApplicationName();
        // The meta-data base is concatenated as is, so it must already end where the app name
        // belongs; with app id 42 and channel "c1" the tail after the name is "&app_id=42&c=c1".
        // getUserAgreementUrl builds the same tail on a different base key.
        return ActivityHelper
                .getMetaData(ActivityHelper.getGlobalApplicationContext(), "NNCHANNEL_YINSIURL")
                .concat(appName)
                .concat("&app_id=")
                .concat(SdkManager.getInstance().getAppId() + "")
                .concat("&c=")
                .concat(SdkManager.getInstance().getChannel());
    }

    public int getAgreeTextResId() {
        return ActivityHelper.getStringResId(getRulerVersion().equals("1") ? "niustring_text_agree2" : "niustring_text_agree");
    }

    public String getUserAgreementUrl() {
        String appName = ActivityHelper.getApplicationName();
        return ActivityHelper
                .getMetaData(ActivityHelper.getGlobalApplicationContext(), "NNCHANNEL_XIEYIURL")
                .concat(appName)
                .concat("&app_id=")
                .concat(SdkManager.getInstance().getAppId() + "")
                .concat("&c=")
                .concat(SdkManager.getInstance().getChannel());
    }

    public void showAccountManageDialog(Context context, String accountName) {
        if (DialogClickGuard.getInstance().checkClick(AccountManageDialog.class.getName())) {
            new AccountManageDialog(context).show();
        }
    }

    public void showRecoveryAccountDialog(Context context, String message, ConfirmCallback callback) {
        if (DialogClickGuard.getInstance().checkClick(RecoveryAccountDialog.class.getName())) {
            new RecoveryAccountDialog(context).recoverAccount(callback, message);
        }
    }

    public void showAgreementPage(Context context, int type, String key) {
        // Type 1 means the user agreement, and any other value means the privacy policy.
        String url = type == 1 ? getUserAgreementUrl() : getPrivacyPolicyUrl();
        getInstance().openWebPage(context, key, url, "", "1", "");
    }

    public void showPasswordChangeDialog(Context context, String pageID, String key) {
        String message = "为提高账户安全性\n修改密码需要先绑定手机";
        String buttonText = "去绑定";
        // This default covers a verified user with no bound phone: the prompt's button runs
        // checkRealNameVerification with act type 1 and step 0, which for a verified user opens
        // the ID card dialog.
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void onAction() {
                checkRealNameVerification(context, 1, 0, "");
            }
        };
        // An unverified user gets the combined real-name and phone message and a button to the
        // privacy form at step 0, whatever the phone state.
        if (true != SdkManager.getInstance().getUserInfo().isVerified()) {
            message = "为提高账户安全性\n修改密码需要先完成实名认证以及手机绑定";
            buttonText = "去认证";
            callback = new ConfirmCallback() {
                @Override
                public void onAction() {
                    showPrivacyDialog(context, 0);
                }
            };
        } else if (!TextUtils.isEmpty(SdkManager.getInstance().getUserInfo().getPhone())) {
            // The password dialog opens only after the fetch answers, and it reads the bound phone
            // again at that time. It shares its guard key with openResetPassword.
            EventTracker.getInstance().fetchUserInfo(context, "", new ResultCallback() {
                @Override
                public void onResult(String data) {
                    openResetPassword(context, ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_change_password")), SdkManager.getInstance().getUserInfo().getPhone(), "");
                }
            });
            // Returning here means a verified user with a phone sees no prompt at all.
            return;
        }
        showPromptDialog(context, "提示", message, buttonText, callback);
    }

    public void showPrivacyDialog(Context context, int verifyStep) {
        // A still-open form is dismissed and replaced; a dismiss that throws is only printed, and
        // the field is overwritten right after either way.
        if (privacyDialog != null) {
            try {
                privacyDialog.dismiss();
                privacyDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        privacyDialog = new BindDialog(context, false, new BindDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
            }
        }, new BindDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean agree) {
                // Declining does nothing. Agreeing closes the form and opens the phone bind
                // (openGuestUpgrade) with act type 1 and the step given here.
                if (agree) {
                    privacyDialog.dismiss();
                    openGuestUpgrade(context, 1, verifyStep, "");
                }
            }
        });
        privacyDialog.show();
    }

    public void openGuestUpgrade(Context context, int actType, int verifyStep, String pageID) {
        if (DialogClickGuard.getInstance().checkClick(WeltatraGameUpdateGuestActivity.class.getName())) {
            context.startActivity(new Intent(context, WeltatraGameUpdateGuestActivity.class).putExtra("APPAAME_flag", pageID));
        }
    }

    public void checkRealNameVerification(Context context, final int actType, final int verifyStep, final String pageID) {
        // A null context does nothing. Verified users go through the ID card dialog, whose result
        // opens the guest upgrade with these arguments. Unverified users at step 1 get the
        // closable alert that reopens the privacy form at step 1; any other step uses the
        // secondary prompt and step 0.
        if (context != null) {
            if (SdkManager.getInstance().getUserInfo().isVerified()) {
                if (DialogClickGuard.getInstance().checkClick(IdCardVerifyDialog.class.getName())) {
                    new IdCardVerifyDialog(context, new ResultCallback() {
                        @Override
                        public void onResult(String data) {
                            openGuestUpgrade(context, actType, verifyStep, pageID);
                        }
                    }, "").show();
                }
            } else if (verifyStep == 1) {
                String title = "提示";
                String message = "为提高账户安全性\n绑定手机需要先实名认证";
                String buttonText = "去认证";
                showAlertDialog(context, title, message, buttonText, new ConfirmCallback() {
                    @Override
                    public void onAction() {
                        showPrivacyDialog(context, 1);
                    }
                });
            } else {
                String title = "提示";
                String message = "为提高账户安全性\n绑定手机需要先实名认证";
                String buttonText = "去认证";
                showPromptDialog(context, title, message, buttonText, new ConfirmCallback() {
                    @Override
                    public void onAction() {
                        showPrivacyDialog(context, 0);
                    }
                });
            }
        }
    }

    public void openRetrievePassword(Context context, String pageID, String flag) {
        if (DialogClickGuard.getInstance().checkClick(WeltatraGameRetrievePasswordActivity.class.getName())) {
            // The flag, SdkManager's stored phone and the reset-password title string go in as
            // intent extras.
            context.startActivity(new Intent(context, WeltatraGameRetrievePasswordActivity.class).putExtra("APPAAME_flag", flag)
                    .putExtra("BIND_PHONE", SdkManager.getInstance().getPhone()).putExtra("APPAAME_title", ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_reset_password"))));
        }
    }

    public void showConfirmCancelDialog(Context context, String titleText, String messageText, String cancelText, String confirmText, ConfirmCancelCallback callback) {
        if (DialogClickGuard.getInstance().checkClick(MessageDialog.class.getName())) {
            new MessageDialog(context).showConfirmCancel(titleText, messageText, cancelText, confirmText, callback);
        }
    }

    public void showOpenLoginDialog(Context context, String pageID) {
        if (DialogClickGuard.getInstance().checkClick(LoginDialog.class.getName())) {
            // The open-login event is tracked and the login type stored before the dialog is
            // built, so OPEN_LOGIN is already set when the dialog starts.
            EventTracker.getInstance().track(LoginSource.OPEN_LOGIN);
            SdkManager.getInstance().setLoginType(context, LoginType.OPEN_LOGIN);
            new LoginDialog(context, ActivityHelper.getStyleResId("dialog_act"), pageID).show();
        }
    }

    public void showLoginEntry(Context context, String pageID) {
        String rulerVersion = getRulerVersion();
        // Ruler version "1" opens the account center for this app's package; otherwise the user
        // agreement page opens with pageID as its key.
        if (rulerVersion.equals("1")) {
            AccountHelper.openAccountCenter(context, "", context.getPackageName());
            return;
        }
        getInstance().showAgreementPage(context, 1, pageID);
    }

    public void showAlertDialog(Context context, String title, String msg, final String buttonText, final ConfirmCallback callback) {
        // Unlike the guarded dialogs, this one is never blocked: any previous tip dialog is
        // dismissed, and a new MessageDialog is shown with a close icon and the default title when
        // title is null or empty.
        if (this.tipDialog != null) {
            try {
                this.tipDialog.dismiss();
                this.tipDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String titleText = TextUtils.isEmpty(title) ? "提示" : title;
        this.tipDialog = new MessageDialog(context);
        this.tipDialog.showConfirm(titleText, msg, buttonText, callback);
        this.tipDialog.showCloseIcon();
    }

    public void showConfirmDialog(Context context, String title, String message, final String buttonText, Boolean centerContent, final ConfirmCallback callback) {
        // This shares the MessageDialog guard key with showConfirmCancelDialog.
        if (DialogClickGuard.getInstance().checkClick(MessageDialog.class.getName())) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.showConfirm(title, message, buttonText, callback);
            // centerContent is unboxed here, so it must not be null.
            if (centerContent) {
                messageDialog.centerContent();
            }
        }
    }

    public void showPromptDialog(Context context, String title, String msg, final String buttonText, final ConfirmCallback callback) {
        // Same replace-then-show pattern as showAlertDialog, but with SecondaryMessageDialog and
        // no close icon; this is the dialog kept in promptDialog.
        if (promptDialog != null) {
            try {
                promptDialog.dismiss();
                promptDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String titleText = TextUtils.isEmpty(title) ? "提示" : title;
        promptDialog = new SecondaryMessageDialog(context);
        promptDialog.showConfirm(titleText, msg, buttonText, callback);
    }

    public void showNoticeDialog(Message msg) {
        if (DialogClickGuard.getInstance().checkClick(NoticeDialog.class.getName())) {
            // msg.obj must hold a Context, or the cast throws.
            new NoticeDialog((Context) msg.obj).show();
        }
    }

    public void openRebindPhone(Context context, String phone, String message) {
        // Uses tryClick rather than checkClick, as openResetPassword does; phone goes in as the
        // BIND_PHONE extra.
        if (DialogClickGuard.getInstance().tryClick(WeltatraGameReBindPhoneActivity.class.getName())) {
            context.startActivity(new Intent(context, WeltatraGameReBindPhoneActivity.class).putExtra("BIND_PHONE", phone));
        }
    }

    public void openWebPage(Context context, String key, String urlStr, String cancelText, String confirmText, String confirmButtonText) {
        if (DialogClickGuard.getInstance().checkClick(WeltatraGameMessageActivity.class.getName())) {
            // The activity receives urlStr under the "APPAAME_url" extra; showAgreementPage calls
            // this with the built agreement or privacy link.
            context.startActivity(new Intent(context, WeltatraGameMessageActivity.class).putExtra("APPAAME_url", urlStr));
        }
    }

    public void openResetPassword(Context context, String title, String phone, String tipType) {
        if (DialogClickGuard.getInstance().tryClick(WeltatraGameResetPasswordActivity.class.getName())) {
            // Title and phone go in under "APPAAME_title" and "mobile"; showPasswordChangeDialog
            // calls this once the user info fetch answers.
            context.startActivity(new Intent(context, WeltatraGameResetPasswordActivity.class).putExtra("APPAAME_title", title).putExtra("mobile", phone));
        }
    }
}
