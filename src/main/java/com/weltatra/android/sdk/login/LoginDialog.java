/*
 * Runs a multi-page login dialog. Its pages cover choosing a login way, guest registration with a
 * chosen password, phone entry with SMS-code registration, phone login by code or password,
 * account login with a dropdown of saved accounts, and phone-based account registration. Each
 * network call is an HttpRequest whose callback posts the JSON back to eventHandler, and onMessage
 * routes it by message.what. Login and register results meet in handleLoginResult, which saves the
 * account and calls finishLogin, and finishLogin either broadcasts success or starts real-name
 * verification. showPage keeps at most one of eight page layouts visible, and bindViews must run
 * before any method that touches the view fields.
 */
package com.weltatra.android.sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.LoginSource;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.internal.AccountStore;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.ConfirmDialog;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.DialogManager;
import com.weltatra.android.sdk.internal.IdGenerator;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.NetworkUtil;
import com.weltatra.android.sdk.internal.PermissionHelper2;
import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.internal.SdkLogger;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.CaptchaDialog;
import com.weltatra.android.sdk.ui.dialog.DialogClickGuard;
import com.weltatra.android.sdk.ui.dialog.VerifyDialog;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.network.EventTracker;
import com.weltatra.android.sdk.network.ResultCallback;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.android.sdk.widget.WeltatraGameUserListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A BaseDialog that supplies its layout name and its left and right modes through overrides. It
 * also implements View.OnClickListener, so bindViews can register this one object for every button
 * id in a single list.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Log tag passed to SdkLogger; it is the class's simple name.
     */
    public static final String TAG = LoginDialog.class.getSimpleName();

    /**
     * Labels on the guest result page; showRegisteredAccount writes the new account name and
     * password into them with fixed captions.
     */
    public TextView accountNameView;
    public TextView passwordView;
    public EditText phoneInput;
    /**
     * Label on the phone registration page that the 132 handler fills with the checked number;
     * registerByPhoneCode and the register-code request read the phone from this label, not from
     * an input.
     */
    public TextView phoneNumberView;
    public EditText verifyCodeInput;
    /**
     * One of three code buttons that SendCodeTimer disables and counts down together, whichever
     * button started the timer.
     */
    public Button registerPhoneCodeButton;
    public CheckBox registerPhoneAgreeCheckBox;
    /**
     * Label on the code-or-password login page that the 132 handler fills; loginByPhone and the
     * login-code request read the phone number from it.
     */
    public TextView loginPhoneNumberView;
    /**
     * Tabs of the phone login page; switchLoginTab shows the layout that matches the chosen tab
     * and restyles both tabs.
     */
    public TextView loginVerifyTab;
    public TextView loginPwdTab;
    public LinearLayout loginVerifyLayout;
    public Button loginCodeButton;
    public EditText loginVerifyCodeInput;
    public LinearLayout loginPwdLayout;
    public EditText loginPhonePwdInput;

    // 账号登录输入框
    public EditText loginAccountInput;
    // 账号登录密码输入框
    public EditText accountPwdInput;
    /**
     * Dropdown of saved accounts on the account login page; menuHidden records whether it is open.
     */
    public ScrollView userListScroll;
    public WeltatraGameUserListView userListView;



    public EditText registerPhoneInput;
    public EditText registerVerifyCodeInput;
    public EditText phonePwdInput;

    public Button registerAccountCodeButton;
    public CheckBox registerAccountAgreeCheckBox;
    public TextView registerPhoneAgreeView;
    public TextView registerFastAgreeView;
    public TextView registerPhoneTextView;
    public TextView loginAccountAgreeView;
    public CheckBox loginAccountAgreeCheckBox;
    public TextView loginCodeAgreeView;
    public CheckBox loginCodeAgreeCheckBox;
    /**
     * Saved accounts loaded from SdkManager in onAfterCreate; removeAccount edits this list in
     * place and rebuilds the dropdown from it, and the dropdown toggle refuses to open when it is
     * empty.
     */
    public ArrayList<ApiResponse> accountList;
    /**
     * The last account given to fillAccountFields; it is set even when that account is the current
     * session.
     */
    public ApiResponse selectedAccount;

    public EditText registerFastPwdInput;
    public CheckBox registerFastAgreeCheckBox;
    /**
     * Plaintext guest password kept from showRegisteredAccount until loginFastRegistered encodes
     * it into pendingAccount and clears it.
     */
    public String password;
    /**
     * handleLoginResult copies this into a result that has no phone, and only when
     * CommonUtils.isPhoneNumber accepts it.
     */
    public String loginChannel;
    /**
     * Page layouts that showPage switches between, one for each page id below.
     */
    public LinearLayout chooseLoginWayPage;
    public LinearLayout loginFastPage;
    public LinearLayout registerFastResultPage;
    public LinearLayout loginInputPhonePage;
    public LinearLayout loginPhoneRegisterPage;
    public LinearLayout loginPwdOrCodePage;
    public RelativeLayout loginAccountPage;
    public LinearLayout registerAccountPage;
    /**
     * Page ids passed to showPage. pagePhoneInput and pageAccountRegister also travel as arg1 of
     * the 132 phone check, which tells the handler which page asked.
     */
    public int pageChooseLoginWay = 1;
    public int pageFastLogin = 2;
    public int pagePhoneInput = 3;
    public int pagePhoneRegister = 4;
    public int pagePhoneCode = 5;
    public int pageAccountLogin = 6;
    public int pageAccountRegister = 7;
    public int pageRegisterFastResult = 8;
    /**
     * Real phone number behind the masked text in loginAccountInput. It is empty when the field
     * holds a user name, and the delete-key listener resets it when the field is wiped.
     */
    public String maskedAccount = "";
    /**
     * A non-empty value makes getLeftMode return 12 before the close flag is looked at.
     */
    public String savedToken = "";
    /**
     * Guest account returned by guest registration, held while the result page is shown until the
     * go-to-game button logs it in.
     */
    public ApiResponse pendingAccount = new ApiResponse();
    /**
     * True while the dropdown is closed. Every path that shows or hides userListScroll sets it, so
     * the toggle button's next tap does the opposite.
     */
    public Boolean menuHidden = true;
    /**
     * Current real-name dialogs; dismiss closes verifyIdDialog, and VerifyIdClickListener closes
     * confirmDialog and replaces verifyIdDialog.
     */
    public BindDialog verifyIdDialog;
    public ConfirmDialog confirmDialog;
    /**
     * Codes in the phone-check response as the 132 branch reads them: 2 is unregistered, 3 leads
     * to code login, 4 to password login.
     */
    public int codeUnregistered = 2;
    public int codeLoginWithCode = 3;
    public int codeLoginWithPwd = 4;
    /**
     * arg1 tags on 106 messages. A failed result tagged requestGetCode (101) gets a short toast,
     * and a result tagged requestRegister (102) is tracked by handleLoginResult as a registration
     * with login type 0.
     */
    public int requestGetCode = 101;
    public int requestRegister = 102;
    /**
     * When neither savedToken nor a menu close flag applies, "1" here makes getLeftMode return 13.
     */
    public String loginFlag = "0";
    /**
     * The latest countdown; requestPhoneVerifyCode replaces it with a new timer on each request,
     * and dismiss cancels it.
     */
    public SendCodeTimer sendCodeTimer;


    /**
     * LoginDialog类的实例初始化。
     * @param context 上下文对象
     * @param theme 对话框主题
     * @param closeFlag 关闭标记
     */
    public LoginDialog(@NonNull Context context, int theme, String closeFlag) {
        // super must run first, because field initializers such as eventHandler run right after it
        // and pass getContext() to ProgressHandler.
        super(context, theme);
        // The flag is read by getLeftMode and by the success broadcasts, and is passed on to the
        // bind and forgot-password pages.
        this.closeFlag = closeFlag;

    }

    /**
     * Package-private so that VerifyIdClickListener can pass the flag to its own success
     * broadcasts.
     */
    String getCloseFlag() {
        return closeFlag;
    }

    // 处理各种事件的处理器和回调
    public ProgressHandler eventHandler = new ProgressHandler(this.getContext(), new ProgressHandler.MessageListener() {

        /**
         * 处理消息的方法。
         *
         * @param message 传入的消息对象。
         */
        @Override
        public void onMessage(Message message) {
            // Every request callback posts here. For a failed 106 the checks run in order: code 2
            // opens showRandomDialog, code 10 reopens login, an SMS-code request gets a short
            // toast, any server message gets a long toast, and otherwise the raw "error" field is
            // shown. A success with status "1" goes to handleLoginResult, and any other status
            // shows its message.
            int messageWhat = message.what;
            if (106 == messageWhat) {
                // The three values default to empty and are copied from param1 to param3 only when
                // the CommonUtils check on the "str" key passes. A message sent without a bundle,
                // as registerByPhoneCode sends, leaves them empty.
                String loginType = "";
                String account = "";
                String pwd = "";
                Bundle bundle = message.getData();
                if (CommonUtils.isNotNull(Boolean.valueOf(bundle.containsKey("str")))) {
                    if (bundle.containsKey("param1")) {
                        loginType = bundle.getString("param1");
                    }
                    if (bundle.containsKey("param2")) {
                        account = bundle.getString("param2");
                    }
                    if (bundle.containsKey("param3")) {
                        pwd = bundle.getString("param3");
                    }
                }
                ApiResponse apiResponse = new ApiResponse((JSONObject) message.obj);
                if (!CommonUtils.isNotNull(apiResponse) || !apiResponse.isSuccess()) {
                    // Codes 2 and 10 are tested before arg1, so an SMS-code request that fails
                    // with either code gets the dialog or the login reopen rather than a toast.
                    if (apiResponse.getCode() == 2) {
                        showRandomDialog();
                        return;
                    } else if (apiResponse.getCode() == 10) {
                        SdkManager.getInstance().openLogin(getContext(), 0, Boolean.valueOf(false));
                        return;
                    } else if (CommonUtils.isNotNull(Integer.valueOf(message.arg1)) && message.arg1 == requestGetCode) {
                        ActivityHelper.showToast(apiResponse.getMessage());
                        return;
                    } else if (CommonUtils.isNotEmpty(apiResponse.getMessage())) {
                        ActivityHelper.showLongToast(apiResponse.getMessage());
                        return;
                    } else {
                        try {
                            // Used when the response carries no message: its "error" field is
                            // shown if present. A failing cast or lookup is caught so the handler
                            // keeps running.
                            String errorMessage = ((JSONObject) message.obj).optString("error");
                            if (CommonUtils.isNotEmpty(errorMessage)) {
                                ActivityHelper.showLongToast(errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                } else if ("1".equals(apiResponse.getStatus())) {
                    // Type "3" waits for the recovery dialog's confirm. The values are copied into
                    // finals because the anonymous callback can capture only effectively final
                    // locals, and these locals were reassigned above.
                    if (apiResponse.getType().equals("3")) {
                        String finalLoginType = loginType;
                        String finalAccount = account;
                        String finalPwd = pwd;
                        DialogManager.getInstance().showRecoveryAccountDialog(getContext(), apiResponse.getUserName(), new BaseDialog.ConfirmCallback() {
                            @Override
                            public void onAction() {
                                handleLoginResult(message, finalPwd, apiResponse, finalLoginType, finalAccount);
                            }
                        });
                        return;
                    }
                    // Every other successful result is saved and finishes login right away.
                    handleLoginResult(message, pwd, apiResponse, loginType, account);
                    return;
                } else {
                    ActivityHelper.showToast(apiResponse.getMessage());
                    return;
                }
            } else if (125 == messageWhat) {
                // A 125 result is parsed and checked, with nothing further done here.
                ApiResponse apiResult = new ApiResponse((JSONObject)message.obj);
                if (CommonUtils.isNotNull(apiResult)) {
                    apiResult.isSuccess();
                }
                return;
            } else if (110 == messageWhat) {
                // 110 comes from a dropdown item click, with the chosen ApiResponse as
                // message.obj.
                fillAccountFields((ApiResponse)message.obj);
                return;
            } else if (112 == messageWhat) {
                // 112 comes from a dropdown delete; the account is removed only after the confirm
                // dialog.
                confirmDeleteAccount((ApiResponse)message.obj);
                return;
            } else if (132 != messageWhat) {
                return;
            }
            // A 132 message carries the phone-check result; its arg1 is the page id that started
            // the check.
            ApiResponse apiResponse = new ApiResponse((JSONObject)message.obj);
            if (pagePhoneInput == message.arg1) {
               // From the phone input page, codeUnregistered leads to the registration page.
               // codeLoginWithCode leads to the code tab of the login page, and codeLoginWithPwd to its
               // password tab. The number is copied into the next page's label because later
               // requests read it from there.
               if (apiResponse.getCode() == codeUnregistered) {
                    showPage(pagePhoneRegister);
                    phoneNumberView.setText(phoneInput.getText().toString().trim());
                    return;
                }
                if (apiResponse.getCode() == codeLoginWithCode) {
                    showPage(pagePhoneCode);
                    loginPhoneNumberView.setText(phoneInput.getText().toString().trim());
                    switchLoginTab(1);
                    return;
                }
                if (apiResponse.getCode() == codeLoginWithPwd) {
                    showPage(pagePhoneCode);
                    loginPhoneNumberView.setText(phoneInput.getText().toString().trim());
                    switchLoginTab(2);
                    return;
                }
            } else if (pageAccountRegister == message.arg1) {
                // From the account registration page, codeUnregistered goes on to send an SMS code to
                // the number in registerPhoneInput. The other two show the already-registered
                // message and send nothing.
                if (apiResponse.getCode() == codeUnregistered) {
                    requestPhoneVerifyCode("1", ActivityHelper.getIdResId("niuviewid_btn_get_register_account_verify_code"));
                    return;
                }
                if (apiResponse.getCode() == codeLoginWithCode || apiResponse.getCode() == codeLoginWithPwd) {

                    ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_btn_goto_register_usered_phone"), new Object[0]);
                    return;
                }
            } else {
                return;
            }
            // Reached when a code matches none of the cases for its page; for example, code 5 from
            // the phone input page shows the server's message.
            ActivityHelper.showToast(apiResponse.getMessage());
        }
    });
    public View.OnTouchListener hideMenuTouchListener = new View.OnTouchListener() {
        /**
         * View被触摸时的回调
         *
         * @param v 传入的View
         * @param event 触摸事件
         * @return 始终返回false；为DOWN事件时先隐藏账号菜单
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a DOWN event closes the menu. Returning false leaves the event to the EditText,
            // so it still takes focus and moves its cursor.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideAccountMenu();
            }
            return false;
        }
    };


    /**
     * 检查手机号格式并查询注册状态的方法。
     *
     * @param phoneNumber 手机号。
     * @param messageType 请求标识，回传为消息的arg1。
     */
    public final void checkPhoneRegistration(String phoneNumber, int messageType) {
        // An empty number and a badly formatted one get the same format toast; only a valid number
        // is sent to queryPhoneRegistration.
        if (CommonUtils.isEmpty(phoneNumber) || !CommonUtils.isPhoneNumber(phoneNumber)) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_phone_num_format"), new Object[0]);
        } else {
            queryPhoneRegistration(phoneNumber, messageType);
        }
    }

    /**
     * 显示已注册帐户的方法。
     *
     * @param account 已注册的帐户。
     * @param password 密码。
     */
    public final void showRegisteredAccount(String account, String password) {
        // Fixed captions label the account name and password; the password is also kept in the
        // field for the later login.
        passwordView.setText("账号密码：" + password);
        this.password = password;
        accountNameView.setText("游戏账号：" + account);
        showPage(pageRegisterFastResult);
        // The account is written to local storage only when READ_EXTERNAL_STORAGE is granted;
        // without it the result page is still shown and nothing is stored there.
        if (checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            AccountStore.saveAccount(getContext(), account, password);
        }
    }

    /**
     * 使用验证码注册账户的方法。
     *
     * @param phone      手机号码
     * @param verifyCode 验证码
     * @param pwd        密码
     */
    public final void registerAccountWithCode(String phone, String verifyCode, String pwd) {
        // 检查是否有网络
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // 如果没有网络，弹出提示
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
            // No request is made without a network, and the handler gets no message.
            return;
        }

        // 请求前发送102消息
        MessageSender.send(eventHandler, 102);

        // 创建一个存放请求参数的列表
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Each value is passed through Codec.encodeParam, and the password is first passed through
        // Codec.encryptPassword, as in every request here that sends a password.
        params.add(new BasicNameValuePair("account", Codec.encodeParam(phone)));
        params.add(new BasicNameValuePair("verifycode", Codec.encodeParam(verifyCode)));
        params.add(new BasicNameValuePair("password", Codec.encodeParam(Codec.encryptPassword(pwd))));

        // 构建HttpRequest对象并设置回调函数
        new HttpRequest(
                // 请求URL
                UrlConfig.getInstance().getRegisterUrl(),
                // 请求参数
                params,
                DeviceInfo.getUserAgent(),
                // 回调函数
                new BaseRequest.Callback2() {
                    // A failed request only sends 103, so the user sees no result message.
                    @Override
                    public void onFailure() {
                        // 请求失败时的处理
                        MessageSender.send(eventHandler, 103);
                    }

                    // On success the JSON is reposted as a 106 tagged requestRegister, with the
                    // password in param3, so handleLoginResult records an account registration and
                    // stores this password. The "isRegister" preference is then set to "Phone".
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // 请求成功时的处理
                        MessageSender.send(eventHandler, 103);
                        Message msg = eventHandler.obtainMessage();
                        msg.what = 106;
                        msg.obj = obj;
                        msg.arg1 = requestRegister;
                        Bundle bundle = new Bundle();
                        bundle.putString("param3", pwd);
                        msg.setData(bundle);
                        eventHandler.sendMessage(msg);
                        SPUtils.getInstance().put("isRegister", "Phone");
                    }
                }
        );
    }

    /**
     * 初始化用户列表的方法。
     *
     * @param accounts 包含ApiResponse实例的列表，代表用户信息。
     */
    public final void initUserList(ArrayList<ApiResponse> accounts) {
        // 调用userListView的init方法初始化用户列表
        userListView.init(accounts, new WeltatraGameUserListView.OnUserItemListener() {

            // A click clears the password field first, so fillAccountFields leaves it empty when
            // the picked account has none stored. The account reaches fillAccountFields through
            // message 110, and then the dropdown is closed.
            @Override
            public void onItemClick(int i) {
                // 清空密码输入框
                accountPwdInput.setText("");
                // 发送消息到eventHandler
                MessageSender.send(eventHandler, 110, userListView.getItem(i));
                userListScroll.setVisibility(View.GONE);
                menuHidden = true;// 设置菜单为隐藏状态
            }

            // A delete only posts message 112; the account is removed after the user confirms.
            @Override
            public void onItemDelete(int i) {
                // 发送消息到eventHandler
                MessageSender.send(eventHandler, 112, userListView.getItem(i));
            }
        });
    }

    /**
     * 检查给定的权限数组中是否全部授权。
     *
     * @param permissions 权限数组。
     * @return 如果所有权限均已授予，则返回true；否则返回false。
     */
    public final boolean checkPermissions(String[] permissions) {
        // Called from showRegisteredAccount with READ_EXTERNAL_STORAGE only. Every permission must
        // be granted, and the first missing one ends the loop with false.
        for (String permission : permissions) {
            try {
                SdkLogger.info(TAG, "判断是否有读取权限失败02");
                // An empty array returns true, and any exception counts as not granted.
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) { // 如果某个权限未授予，则返回false
                    return false;
                }
            } catch (Exception e) {
                SdkLogger.info(TAG, "判断是否有读取权限失败03");
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 切换手机登录页面的方式。可以切换为验证码登录或密码登录。
     *
     * @param position 页面位置，1表示验证码登录，2表示密码登录。
     */
    public final void switchLoginTab(int position) {
        // Any position other than 1 selects the password tab. The selected tab gets white text and
        // the red background, and the other tab gets black text and no background.
        if (position == 1) {
            loginVerifyLayout.setVisibility(View.VISIBLE);
            loginPwdLayout.setVisibility(View.GONE);
            loginVerifyTab.setTextColor(getContext().getResources()
                    .getColor(ActivityHelper.getColorResId("niucolor_color_white")));// 设置验证码登录字体为白
            loginPwdTab.setTextColor(getContext().getResources()
                    .getColor(ActivityHelper.getColorResId("niucolor_color_black")));// 设置密码登录字体为黑
            loginVerifyTab.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_btn_red_color_off"));// 设置验证码登录tab选中背景
            loginPwdTab.setBackgroundDrawable(null);// 设置密码登录tab背景为空
        }else {
            loginPwdLayout.setVisibility(View.VISIBLE);
            loginVerifyLayout.setVisibility(View.GONE);
            loginPwdTab.setTextColor(getContext().getResources()
                    .getColor(ActivityHelper.getColorResId("niucolor_color_white")));// 密码登录tab选中
            loginVerifyTab.setTextColor(getContext().getResources()
                    .getColor(ActivityHelper.getColorResId("niucolor_color_black")));// 验证码登录tab未选中
            loginPwdTab.setBackgroundDrawable(ActivityHelper.getDrawableByName("niudraw_btn_red_color_off"));// 设置密码登录tab选中背景
            loginVerifyTab.setBackgroundDrawable(null);// 设置验证码登录tab背景为空
        }
    }


    /**
     * 从ArrayList中删除指定的ApiResponse对象
     * @param apiResponse 要从ArrayList中删除的ApiResponse对象
     */
    public void removeAccount(final ApiResponse apiResponse) {
        // Nothing happens for an empty list or a null account. Accounts are matched by userId, and
        // only the first match is removed.
        if (!CommonUtils.isNotEmpty(accountList) || !CommonUtils.isNotNull(apiResponse)) {
            return;
        }

        for (int i = 0; i < accountList.size(); i++) {
            final ApiResponse currentResponse = accountList.get(i);
            if (CommonUtils.isNotNull(currentResponse) && apiResponse.getUserId().equals(currentResponse.getUserId())) {
                // The element is removed by index and the method returns right after, so the loop
                // never runs on over the shifted list.
                accountList.remove(i);

                // 从已保存的账号中移除
                SdkManager.getInstance().removeAccount(apiResponse);

                // 如果列表为空，隐藏用户列表
                if (!CommonUtils.isNotEmpty(accountList)) {
                    // An emptied list also closes the dropdown and resets menuHidden, so the next
                    // toggle tap shows the empty-list toast instead of opening.
                    userListScroll.setVisibility(View.GONE);
                    menuHidden = true;
                }

                // 重新初始化用户列表
                initUserList(accountList);
                return;
            }
        }
    }

    /**
     * 按实名认证模式显示确认对话框或实名认证对话框。
     *
     * @param apiResponse 传递的应用程序API响应。
     * @param success     传递给登录成功广播的标志值。
     */
    public final void showVerifyIdForLogin(final ApiResponse apiResponse, final boolean success) {
        // 模式为"1"时显示确认对话框。
        if (SdkManager.getInstance().getIdCardStatus().equals("1")) {
            // In mode "1" the confirm dialog's buttons go to VerifyIdClickListener, which finishes
            // login on sure and offers a bind dialog on cancel.
            confirmDialog = new ConfirmDialog(getContext(), ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_verify_id_tip2")),
                    ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_get_into_game")),
                    ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_title_verify_id")), new VerifyIdClickListener(this, success));
            confirmDialog.show();
        }
        // 模式为"2"时显示实名认证对话框。
        if (SdkManager.getInstance().getIdCardStatus().equals("2")) {
            // In mode "2" only a passed check (onConfirm(true)) completes login. Leaving the
            // bind dialog opens a confirm dialog. Its "sure" logs out and closes this dialog, and
            // its cancel button returns to the bind dialog. A mode other than "1" or "2" shows
            // neither dialog.
            verifyIdDialog = new BindDialog(getContext(), false, new BindDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    // The title-bar back button and the next-time button both swap the bind dialog
                    // for a confirm dialog; any other id does nothing here.
                    if (ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar") == view.getId() ||
                            ActivityHelper.getIdResId("niuviewid_btn_verify_id_nexttime") == view.getId()) {
                        confirmDialog = new ConfirmDialog(getContext(), ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_verify_id_tip1")),
                                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_menu_text_changeaccount")),
                                ActivityHelper.getString(ActivityHelper.getStringResId("niustring_account_title_verify_id")),
                                2, new ConfirmDialog.ConfirmClickListener() {
                            @Override
                            public void onClick(View view) {
                                int viewId = view.getId();
                                // Cancel shows the bind dialog again, so the user goes back to
                                // verification.
                                if (ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel") == viewId) {
                                    verifyIdDialog.show();// 显示实名认证对话框
                                    confirmDialog.dismiss();// 关闭确认对话框
                                }
                                // Sure closes both dialogs, logs out through WeltatraGame with a
                                // listener that does nothing, and closes the login dialog without
                                // a success broadcast.
                                if (ActivityHelper.getIdResId("niuviewid_dialog_btn_sure") == viewId) {
                                    verifyIdDialog.dismiss();
                                    confirmDialog.dismiss();
                                    WeltatraGame.getInstance().logout(getContext(), new OnProcessListener() {
                                        @Override
                                        public void finishProcess(int i, Bundle bundle) {

                                        }
                                    });
                                    dismiss();
                                }
                            }
                        });
                        // The confirm dialog is shown before the bind dialog is dismissed.
                        confirmDialog.show();// 显示确认对话框
                        verifyIdDialog.dismiss();// 隐藏实名认证对话框
                    }
                }
            }, new BindDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean verified) {
                    // A false result leaves the bind dialog open so that the user can try again.
                    if (verified) {
                        AccountHelper.showLogoButton(getContext());
                        ActivityHelper.sendLoginSuccessBroadcast(success, 17, getContext(), closeFlag);
                        WeltatraGame.getInstance().startCheckTime();
                        verifyIdDialog.dismiss();
                        dismiss();
                    }
                }
            });
            verifyIdDialog.show();// 显示实名认证对话框
        }
    }

    /**
     * 使用密码快速注册游客账号，向服务器提交注册请求并处理响应结果。
     */
    public final void guestRegister(final String password) {
        // Without a network the user gets a toast and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
        } else {
            MessageSender.send(this.eventHandler, 102);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the password is sent. The account name comes back in the response and later
            // appears on the result page through getUserName.
            params.add(new BasicNameValuePair("password", Codec.encodeParam(Codec.encryptPassword(password))));
            new HttpRequest(
                    UrlConfig.getInstance().getAccountRegUrl()
                    , params
                    , DeviceInfo.getUserAgent()
                    , new BaseRequest.Callback2() {
                @Override
                public void onFailure() {
                    MessageSender.send(eventHandler, 103);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    MessageSender.send(eventHandler, 103);
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 106;
                    msg.obj = json;
                    // arg1 136 marks a guest registration; handleLoginResult shows the result page
                    // for it instead of finishing login.
                    msg.arg1 = 136;
                    Bundle bundle = new Bundle();
                    bundle.putString("param3", password);
                    msg.setData(bundle);
                    eventHandler.sendMessage(msg);
                    // Sets the "isRegister" preference to "Guest", where the phone flows set it to
                    // "Phone".
                    SPUtils.getInstance().put("isRegister", "Guest");
                }
            });
        }
    }

    /**
     * 隐藏所有页面，只显示指定的页面
     */
    public final void showPage(int pageId) {
        // All eight pages are hidden first, so an id outside 1 to 8 leaves no page visible.
        chooseLoginWayPage.setVisibility(View.GONE);
        loginFastPage.setVisibility(View.GONE);
        registerFastResultPage.setVisibility(View.GONE);
        loginInputPhonePage.setVisibility(View.GONE);
        loginPhoneRegisterPage.setVisibility(View.GONE);
        loginPwdOrCodePage.setVisibility(View.GONE);
        loginAccountPage.setVisibility(View.GONE);
        registerAccountPage.setVisibility(View.GONE);
        // Going back to the chooser also hides the dropdown and clears the guest password and
        // phone inputs.
        if (pageChooseLoginWay == pageId) {
            userListScroll.setVisibility(View.GONE);
            registerFastPwdInput.setText("");
            phoneInput.setText("");
            chooseLoginWayPage.setVisibility(View.VISIBLE);
        }
        if (pageFastLogin == pageId) {
            loginFastPage.setVisibility(View.VISIBLE);
        }
        if (pageRegisterFastResult == pageId) {
            registerFastResultPage.setVisibility(View.VISIBLE);
        }
        if (pagePhoneInput == pageId) {
            loginInputPhonePage.setVisibility(View.VISIBLE);
        }
        if (pagePhoneRegister == pageId) {
            loginPhoneRegisterPage.setVisibility(View.VISIBLE);
        }
        if (pagePhoneCode == pageId) {
            loginPwdOrCodePage.setVisibility(View.VISIBLE);
        }
        if (pageAccountLogin == pageId) {
            loginAccountPage.setVisibility(View.VISIBLE);
        }
        if (pageAccountRegister == pageId) {
            registerAccountPage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 使用账号输入框中的账号和密码登录
     *
     * @param apiResponse 当前选中的账号信息
     */
    public final void loginWithSavedAccount(ApiResponse apiResponse) {
        // The apiResponse argument is not read; the account and password come from the two input
        // fields.
        if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
        } else {
            String account = loginAccountInput.getText().toString().trim();
            // When fillAccountFields put a masked phone in the field, an untouched mask is swapped
            // back for the real number. For example, if maskPhone(maskedAccount) equals the field
            // text, account becomes maskedAccount, and any other text containing "*" is refused.
            if (CommonUtils.isNotEmpty(this.maskedAccount)) {
                if (account.contains("****") && ActivityHelper.maskPhone(this.maskedAccount).equals(account)) {
                    account = this.maskedAccount;
                } else if (account.contains("*")) {
                    ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_plesae_input_account"), new Object[0]);
                    return;
                }
            }
            String pwd = accountPwdInput.getText().toString().trim();
            if (account.equals("") || CommonUtils.isEmpty(account)) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_plesae_input_phone_or_nickname"), new Object[0]);
            } else if (pwd.length() < 6 || pwd.length() > 12) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_password_length"), new Object[0]);
            } else {
                // A password login sends an empty verify code.
                loginByAccount(account, pwd, "");
            }
        }
    }

    /**
     * 查询手机号码是否已注册
     *
     * @param phone  手机号码
     * @param whatId 请求标识ID
     */
    public final void queryPhoneRegistration(final String phone, final int whatId) {
        // Without a network the method returns with no toast, and a failed request also shows
        // nothing.
        if (NetworkUtil.isNetworkAvailable(this.getContext())) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mobile", Codec.encodeParam(phone)));
            new HttpRequest(
                    UrlConfig.getInstance().getPhoneCheckUrl()
                    , params
                    , DeviceInfo.getUserAgent()
                    , new BaseRequest.Callback2() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(JSONObject json) {
                    Message msg = eventHandler.obtainMessage();
                    // The result is reposted as what 132, with arg1 = whatId, so the handler picks
                    // the next step for the page that asked.
                    msg.what = 132;
                    msg.obj = json;
                    msg.arg1 = whatId;
                    msg.setData(new Bundle());
                    eventHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 获取对话框布局文件的资源名称。
     *
     * @return 布局文件的资源名称
     */
    @Override
    public String getLayoutName() {
        // The niuviewid_ ids looked up in bindViews are resolved against this layout.
        return "niulayout_act_login_layout";
    }

    @Override
    public void applyWindowStyle() {
    }

    /**
     * 填充帐号信息到对应的输入框，并记录已选中的帐号信息。
     *
     * @param apiResponse 包含帐号信息的API响应对象
     */
    public final void fillAccountFields(ApiResponse apiResponse) {
        // The current session's user id and token, compared with the picked account.
        String userId = SdkManager.getInstance().getUserId();
        String token = SdkManager.getInstance().getToken();
        // If the picked account is the signed-in session (same userId and token), only a toast
        // appears and the fields stay unchanged, though selectedAccount is still set at the end.
        if (apiResponse.getUserId().equals(userId) && apiResponse.getToken().equals(token)) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_logined"), new Object[0]);
        } else {
            // 第一种情况: 输入框中显示的是手机号
            if (!apiResponse.getPhone().isEmpty()) {
                // The field shows ActivityHelper.maskPhone's masked form, and the real phone is
                // kept for loginWithSavedAccount to swap back.
                maskedAccount = apiResponse.getPhone();
                loginAccountInput.setText(ActivityHelper.maskPhone(apiResponse.getPhone()));
            } else {
                loginAccountInput.setText(apiResponse.getUserName());
            }
            // 第二种情况: 输入框中显示的是登录密码
            if (!apiResponse.getPassword().isEmpty()) {
                // Stored passwords are in Codec.encodeLocal form, so decodeLocal gives the field
                // its plain text; an empty stored password leaves the field unchanged.
                accountPwdInput.setText(Codec.decodeLocal(apiResponse.getPassword()));
            }
            // 账号列表滚动回顶部
            ScrollView mScrollerView = findTypedView(ScrollView.class, ActivityHelper.getIdResId("niuviewid_mScrollerView_act_login_menu"));
            // The scroll view is looked up by id, and the null check skips scrolling when it is
            // missing.
            if (CommonUtils.isNotNull(mScrollerView)) {
                mScrollerView.scrollTo(0, 0);
            }
        }
        selectedAccount = apiResponse;
    }

    /**
     *重写父类Dialog的dismiss()方法
     *调用父类的super.dismiss()之前进行清理工作
     */
    @Override
    public void dismiss() {
        // Closes the verify dialog this dialog may own, and stops the countdown so onTick no
        // longer updates buttons of a closed dialog. It then resets the DialogClickGuard key for
        // this class name before the platform dismiss.
        if (verifyIdDialog != null) {
            verifyIdDialog.dismiss();
        }
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }

        DialogClickGuard.getInstance().resetKey(LoginDialog.class.getName());

        super.dismiss();
    }


    /**
     * 该方法返回左侧模式
     *
     * @return 左侧模式的值
     */
    @Override
    public int getLeftMode() {
        // The order matters. A non-empty savedToken gives 12, then "flag_menu" or
        // "flag_manual_menu" gives 11, then loginFlag "1" gives 13, and anything else gives 12.
        // For example, closeFlag "flag_menu" with an empty savedToken gives 11.
        if (CommonUtils.isNotEmpty(this.savedToken)) {
            return 12;
        } else if ("flag_menu".equals(this.closeFlag) || "flag_manual_menu".equals(this.closeFlag)) {
            return 11;
        } else {
            if (("1").equals(this.loginFlag)) {
                return 13;
            }
            return 12;
        }
    }

    /**
     * 该方法返回右侧模式
     *
     * @return 右侧模式的值
     */
    @Override
    public int getRightMode() {
        // Always 23, whatever the page or flags.
        return 23;
    }

    /**
     * 在创建对话框后执行的操作
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onAfterCreate() {
        // Loaded first because initUserList and the prefill of the first account both read this
        // list.
        this.accountList = SdkManager.getInstance().getAccountList();
        // bindViews must run before anything below that uses the view fields.
        bindViews();// 绑定视图
        loginAccountInput.setOnTouchListener(hideMenuTouchListener);// 输入框设置触摸监听隐藏菜单栏
        // 初始化用户列表
        initUserList(accountList);
        // With saved accounts, the first one is prefilled and the account page shown. Otherwise
        // IS_MUST_BIND_TEL decides between the chooser with automatic guest registration and the
        // account page. The value is lowercased first, so "YES" and "yes" both count.
        if (CommonUtils.isNotEmpty(accountList)) {
            fillAccountFields(accountList.get(0));
            showPage(pageAccountLogin);
        }else {
            if (!ActivityHelper.getMetaData(getContext(), "IS_MUST_BIND_TEL").toLowerCase().equals("yes")) {
                showPage(pageChooseLoginWay);
                // 自动注册并登录
                autoGuestLogin();
            }else {
                // 必须绑定手机时显示账号登录页
                showPage(pageAccountLogin);
            }
        }
        // Android系统版本大于等于23时（Marshmallow）记录日志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only writes log lines; no permission is checked or requested here.
            try {
                SdkLogger.info(TAG, "判断是否有读取权限");
            } catch (Exception e) {
                SdkLogger.info(TAG, "判断是否有读取权限失败");
                e.printStackTrace();
            }
        }
        // 是否包含隐藏SDK展示icon的参数
        if (ActivityHelper.getMetaData(this.getContext(), "NNCHANNEL_HIDESDKICON").equals("YES")) {
            // The value is compared exactly with "YES", unlike IS_MUST_BIND_TEL, which is
            // lowercased before the comparison.
            View imgV = findTypedView(View.class, ActivityHelper.getIdResId("niuviewid_imageView"));
            imgV.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // 调用父类的click方法，提供通用的点击处理
        super.onClick(view);
        // The checks up to the forgot-password link are separate ifs. From the dropdown toggle on
        // they form one if/else chain, so one click can pass both a page check above and the chain
        // below.
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page1")
                || view.getId() == ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page2")
                || view.getId() == ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page3")) {
            showPage(pageChooseLoginWay);
        }

        // The fast entry asks for storage permission, which showRegisteredAccount later checks
        // before saving the guest account locally.
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_lin_choose_fast_game")) {
            PermissionHelper2.getInstance().requestStoragePermission(getContext());
            EventTracker.getInstance().track(LoginSource.CLICK_LOGIN_FAST);
            showPage(pageFastLogin);
        }
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_lin_choose_phone_login")) {
            EventTracker.getInstance().track(LoginSource.CLICK_LOGIN_TEL);
            showPage(pagePhoneInput);
        }
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_rel_choose_account_login")) {
            EventTracker.getInstance().track(LoginSource.CLICK_LOGIN_ACCOUNT);
            showPage(pageAccountLogin);
        }
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_imb_goto_input_phone")
                || view.getId() == ActivityHelper.getIdResId("niuviewid_imb_goto_input_phone2")) {
            showPage(pagePhoneInput);
        }
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_imb_goto_account_login")) {
            showPage(pageAccountLogin);
        }
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_txv_goto_register")) {
            EventTracker.getInstance().track(LoginSource.CLICK_ACCOUNT_REGISTER);
            showPage(pageAccountRegister);
        }
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_txv_forget_pwd")) {
            // 必须绑定手机时不处理
            if (ActivityHelper.getMetaData(getContext(), "IS_MUST_BIND_TEL").toLowerCase().equals("yes")) {
                return;
            }
            openForgetPassword();// 跳转忘记密码页面
        }
    // The dropdown toggle opens or closes the saved-account list, and the list is first scrolled
    // to its top.
    if (view.getId() == ActivityHelper.getIdResId("niuviewid_act_login_menu_imb_showlist")) {// 下拉展示用户已登录列表
        if (CommonUtils.isNotNull(userListScroll)) {// 使scroll回到初始位置
            userListScroll.scrollTo(0, 0);
        }
        if (menuHidden) {
            // 判断已登录用户列表是否为空
            if (accountList.size() == 0) {
                ActivityHelper.showLongToast(ActivityHelper.getStringResId("niustring_hint_other_user_empty"), new Object[0]);
                return;
            }
            userListScroll.setVisibility(View.VISIBLE);
            // The list slides from one own height above (y -1.0) into place over 500 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            // The animation runs on userListView, inside the scroll view that was just made
            // visible.
            userListView.startAnimation(translateAnimation);
            menuHidden = false;
        } else {
            userListScroll.setVisibility(View.GONE);
            menuHidden = true;
        }
    } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_setpwd_nextstep")) {
        // 提交快速注册密码
        submitFastRegisterPwd();
    } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_goto_bind")) {
        // 打开绑定页面
        openBindPage();
    } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_goto_game")) {
        // 使用快速注册的游戏账号登录
        EventTracker.getInstance().track(LoginSource.REGISTER_FAST_LOGIN);
        // Logs in the guest account held in pendingAccount from the result page.
        loginFastRegistered();
    } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_login_account")) {
        // 当勾选了登录协议后使用账号登录
        if (!loginAccountAgreeCheckBox.isChecked()) {
            // Account login needs the agreement box ticked; otherwise the clause toast appears.
            ActivityHelper.showToast(DialogManager.getInstance().getAgreeClauseResId(), new Object[0]);
        } else {
            // loginWithSavedAccount reads the account and password from the input fields.
            loginWithSavedAccount(selectedAccount);
        }
    } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_login_phone")) {
        // 当勾选了登录协议后使用手机号码登录
        if (!loginCodeAgreeCheckBox.isChecked()) {
            // Phone login needs its own agreement box ticked as well.
            ActivityHelper.showToast(DialogManager.getInstance().getAgreeClauseResId(), new Object[0]);
        } else {
            loginByPhone();
        }
    } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_get_register_account_verify_code")) {
        // 使用手机号码注册账号时校验手机号码是否已注册
        String phone = registerPhoneInput.getText().toString().trim();
        // Account registration first checks the number with arg1 pageAccountRegister; the SMS code
        // is sent only when the 132 handler gets codeUnregistered.
        checkPhoneRegistration(phone, pageAccountRegister);
    } else if (view.getId() != ActivityHelper.getIdResId("niuviewid_btn_get_register_verify_code") && view.getId() != ActivityHelper.getIdResId("niuviewid_btn_get_login_verify_code")) {
        // 如果点击了注册按钮，则使用手机号码和验证码进行注册
        if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_register_and_login_account")) {
            // This branch takes every id except the two code buttons. Ids that match none of its
            // cases, such as the navigation buttons handled above, do nothing here. The else at
            // the end runs only for the register and login code buttons, which request an SMS code
            // at once without a registration check.
            registerPhoneAccount();
        } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_btn_input_phone_nextstep")) {
            // 使用手机号码登录时校验手机号码是否已注册
            String phone = phoneInput.getText().toString().trim();
            // Phone login checks the number with arg1 pagePhoneInput, and the 132 handler then
            // opens the registration page or the login page.
            checkPhoneRegistration(phone, pagePhoneInput);
        } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_txv_phone_login_with_verify")) {
            // Tab taps only switch the visible layout; loginByPhone later picks the mode from
            // whichever layout is showing.
            switchLoginTab(1);
        } else if (view.getId() == ActivityHelper.getIdResId("niuviewid_txv_phone_login_with_pwd")) {
            switchLoginTab(2);
        } else {
            int id = view.getId();
            // Registers the number from the phone registration page with its SMS code.
            if (id == ActivityHelper.getIdResId("niuviewid_btn_register_and_login_phone")) {
                // 注册并登录手机号码帐号
                registerByPhoneCode();
            }
        }
    } else {
        // 请求手机验证码
        requestPhoneVerifyCode("1", view.getId());
    }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAfterCreate runs after super.onCreate so that the views it looks up are in place.
        super.onCreate(savedInstanceState);
        onAfterCreate();
        // The fast-login entry is shown or hidden again each time EventTracker reports a result;
        // the result string itself is not read.
        EventTracker.getInstance().setCallback(new ResultCallback() {// 快速登陆按钮控制展示回调
            @Override
            public void onResult(String result) {
                refreshFastLoginButton();
            }
        });
    }

    /**
     * 当窗口焦点改变时触发。
     *
     * @param hasFocus 如果窗口获得焦点，则为true；否则为false。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System UI is hidden again each time the window regains focus.
        if (hasFocus) {
            AccountHelper.hideSystemUi(getContext());
        }
    }

    /**
     * 刷新快速登录按钮的可见性。
     * 如果快速登录开关的值为"1"，则使快速登录按钮可见，否则将其隐藏。
     */
    public final void refreshFastLoginButton() {
        // Any switch value other than "1" hides the fast entry. The method runs from bindViews and
        // from the EventTracker callback.
        if (!SdkManager.getInstance().getFastLoginSwitch().equals("1")) {
            // 获取视图并隐藏快速登录按钮
            findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_choose_fast_game")).setVisibility(View.GONE);
        } else {
            // 获取视图并显示快速登录按钮
            findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_choose_fast_game")).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开绑定页面，传递关闭标志。
     *
     */
    public final void openBindPage() {
        // Opens the bind page through DialogManager with this dialog's close flag.
        DialogManager.getInstance().checkRealNameVerification(getContext(), 10, 1, closeFlag);
    }

    /**
     * 打开忘记密码页面。
     */
    public final void openForgetPassword() {
        // Opens password retrieval through DialogManager with this dialog's close flag.
        DialogManager.getInstance().openRetrievePassword(getContext(), "12", closeFlag);
    }

    /**
     * 屏蔽返回键。
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * 使用快速注册的游戏账号和密码登录的方法。
     */
    public final void loginFastRegistered() {
        // The guest password is stored in encodeLocal form, the same form handleLoginResult uses,
        // and is cleared from the field once login has started.
        pendingAccount.setPassword(Codec.encodeLocal(password));
        boolean isSaveSuccess = SdkManager.getInstance().saveAccount(pendingAccount);
        finishLogin(pendingAccount, isSaveSuccess);
        password = "";
    }

    /**
     * 提交快速注册密码的方法。
     */
    public final void submitFastRegisterPwd() {
        // The checks run in order (network, empty, length 6 to 12, agreement box), and the first
        // failure shows its toast and stops.
        String pwd = registerFastPwdInput.getText().toString().trim();

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
            return;
        }

        if (pwd.equals("")) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_text_set_tip_password"), new Object[0]);
        } else if (pwd.length() < 6 || pwd.length() > 12) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_password_length"), new Object[0]);
        } else {
            if (!registerFastAgreeCheckBox.isChecked()) {
                ActivityHelper.showToast(DialogManager.getInstance().getAgreeClauseResId(), new Object[0]);
                return;
            }

            guestRegister(pwd);
        }
    }


    /**
     * 注册手机帐号的方法。
     */
    public final void registerPhoneAccount() {
        // A missing network is checked before the inputs are read.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
            return;
        }

        String phone = registerPhoneInput.getText().toString().trim();
        String code = registerVerifyCodeInput.getText().toString().trim();
        String pwd = phonePwdInput.getText().toString().trim();

        // If any of phone, code or password is empty, nothing happens, not even a toast.
        if (!phone.equals("") && !code.equals("") && !pwd.equals("")) {
            if (!CommonUtils.isPhoneNumber(phone)) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_phone_num_format"), new Object[0]);
            } else if (pwd.length() < 6 || pwd.length() > 12) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_password_length"), new Object[0]);
            } else {
                if (!registerAccountAgreeCheckBox.isChecked()) {
                    ActivityHelper.showToast(DialogManager.getInstance().getAgreeClauseResId(), new Object[0]);
                    return;
                }

                // The password passes the same 6-to-12-character rule as the other flows before it
                // is sent.
                registerAccountWithCode(phone, code, pwd);
            }
        }
    }
    /**
     * 使用手机号码和验证码注册帐号的方法。
     */
    public final void registerByPhoneCode() {
        // The phone comes from the label that the 132 handler filled, so it is always the number
        // that was checked.
        String phone = phoneNumberView.getText().toString().trim();
        String code = verifyCodeInput.getText().toString().trim();

        // The checks run in order: empty code, agreement box, network.
        if (CommonUtils.isEmpty(code)) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_please_input_verify_msg"), new Object[0]);
        } else if (!registerPhoneAgreeCheckBox.isChecked()) {
            ActivityHelper.showToast(DialogManager.getInstance().getAgreeClauseResId(), new Object[0]);
        } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
        } else {

            // No password is sent, and the 106 message below has no bundle data, so
            // handleLoginResult sees an empty pwd and tracks a phone registration.
            MessageSender.send(eventHandler, 102);

            ArrayList<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("account", Codec.encodeParam(phone)));
            pairs.add(new BasicNameValuePair("verifycode", Codec.encodeParam(code)));

            new HttpRequest(UrlConfig.getInstance().getRegisterUrl(), pairs, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
                @Override
                public void onFailure() {
                    MessageSender.send(eventHandler, 103);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    MessageSender.send(eventHandler, 103);
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 106;
                    msg.obj = json;
                    // Tagged requestRegister, so the result counts as a registration with login
                    // type 0.
                    msg.arg1 = requestRegister;
                    eventHandler.sendMessage(msg);
                    SPUtils.getInstance().put("isRegister", "Phone");
                }
            });
        }
    }


    /**
     * 处理登录/注册结果的方法。
     *
     * @param message     收到的消息对象
     * @param pwd         用户密码
     * @param apiResponse 登录结果响应对象
     * @param loginType   登录类型（EMAIL或EXCHANGE）
     * @param account     登录账号
     */
    public final void handleLoginResult(Message message, String pwd, ApiResponse apiResponse, String loginType, String account) {
        SdkLogger.info("Login", "login");
        SdkLogger.info("Login", "" + message.arg1);
        // A requestRegister (102) result is tracked as a phone registration when pwd is empty and
        // as an account registration otherwise, and sets login type 0. Every other arg1 sets type
        // 1, including guest 136, which is set back to 0 below.
        if (CommonUtils.isNotNull(Integer.valueOf(message.arg1)) && message.arg1 == requestRegister) {
            SdkLogger.info("Login", "login1");
            EventTracker tracker;
            LoginSource source;
            if (TextUtils.isEmpty(pwd)) {
                SdkLogger.info("Login", "login2");
                tracker = EventTracker.getInstance();
                source = LoginSource.REGISTER_SUC_TEL;
            } else {
                SdkLogger.info("Login", "login3");
                tracker = EventTracker.getInstance();
                source = LoginSource.REGISTER_SUC_ACCOUNT;
            }
            tracker.track(source);
            SdkManager.getInstance().setLoginType(0);
        } else {
            SdkManager.getInstance().setLoginType(1);
        }
        // A result without a phone takes loginChannel only when that value passes the phone format
        // check.
        if (CommonUtils.isEmpty(apiResponse.getPhone()) && CommonUtils.isPhoneNumber(this.loginChannel)) {
            apiResponse.setPhone(this.loginChannel);
        }
        // Both EMAIL and EXCHANGE results go to AccountHelper.saveLoginInfo; any other loginType
        // skips it.
        if ("EMAIL".equals(loginType)) {
            AccountHelper.saveLoginInfo(apiResponse);
        } else if ("EXCHANGE".equals(loginType)) {
            AccountHelper.saveLoginInfo(apiResponse);
        }
        // The password is stored in encodeLocal form before saving; for code-based flows pwd is
        // empty and is still passed through.
        apiResponse.setPassword(Codec.encodeLocal(pwd));
        boolean isSaveSuccess = SdkManager.getInstance().saveAccount(apiResponse);
        // A guest registration stops at the result page, and finishLogin runs later from
        // loginFastRegistered with pendingAccount.
        if (CommonUtils.isNotNull(Integer.valueOf(message.arg1)) && message.arg1 == 136) {
            SdkManager.getInstance().setLoginType(0);
            pendingAccount = apiResponse;
            showRegisteredAccount(apiResponse.getUserName(), pwd);
            EventTracker.getInstance().track(LoginSource.REGISTER_SUC_FAST);
            return;
        }
        // The result of saveAccount is passed on as the flag for the success broadcast.
        finishLogin(apiResponse, isSaveSuccess);
    }


    public final void loginByPhone() {
        // The phone comes from the page label, not from an input.
        String phoneNumber = loginPhoneNumberView.getText().toString().trim();
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_has_not_network"), new Object[0]);
        } else if (loginPwdLayout.isShown()) {
            String password = loginPhonePwdInput.getText().toString().trim();
            if (CommonUtils.isEmpty(password)) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_text_edt_tip_password"), new Object[0]);
            } else if (password.length() < 6 || password.length() > 12) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_password_length"), new Object[0]);
            } else {
                // Password login sends an empty verify code, and code login below sends an empty
                // password.
                loginByAccount(phoneNumber, password, "");
            }
        } else {
            String verifyCode = loginVerifyCodeInput.getText().toString().trim();
            if (CommonUtils.isEmpty(verifyCode)) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_please_input_verify_msg"), new Object[0]);
            } else {
                loginByAccount(phoneNumber, "", verifyCode);
            }
        }
    }


    // 以账号/手机号、密码或验证码发起登录请求
    public final void loginByAccount(final String account, final String pwd, String verifyCode) {
        // 102 is sent before the request, and 103 after it on success and on failure.
        MessageSender.send(eventHandler, 102);
        ArrayList<NameValuePair> params = new ArrayList<>();
        // All three parameters are always sent, empty ones included.
        params.add(new BasicNameValuePair("account", Codec.encodeParam(account)));
        params.add(new BasicNameValuePair("password", Codec.encodeParam(Codec.encryptPassword(pwd))));
        params.add(new BasicNameValuePair("verifycode", Codec.encodeParam(verifyCode)));
        new HttpRequest(UrlConfig.getInstance().getLoginUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
            @Override
            public void onFailure() {
                MessageSender.send(eventHandler, 103);
            }

            @Override
            public void onSuccess(JSONObject json) {
                MessageSender.send(eventHandler, 103);
                Message msg = eventHandler.obtainMessage();
                msg.what = 106;
                msg.obj = json;
                Bundle bundle = new Bundle();
                // Every login from this method is tagged "EXCHANGE", so handleLoginResult saves it
                // through AccountHelper.saveLoginInfo. arg1 stays 0, which sets login type 1
                // there.
                bundle.putString("param1", "EXCHANGE");
                bundle.putString("param2", account);
                bundle.putString("param3", pwd);
                msg.setData(bundle);
                eventHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求手机验证码
     *
     * @param type   请求类型
     * @param viewId 被点击的获取验证码按钮的id，决定读取哪个手机号
     */
    public final void requestPhoneVerifyCode(String type, int viewId) {
        // Without a network the method shows a toast built from the resolved string rather than
        // the resource id.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            String phoneNumber = "";
            LoginSource source = null;
            SdkLogger.info(TAG, "doGetPhoneVerifyCode");
            // viewId picks the phone source. The account-register button reads registerPhoneInput,
            // the phone-register button the phoneNumberView label, and the login button the
            // loginPhoneNumberView label with no tracking source. Any other id leaves the phone
            // empty and gets the format toast.
            if (viewId == ActivityHelper.getIdResId("niuviewid_btn_get_register_account_verify_code")) {
                phoneNumber = registerPhoneInput.getText().toString().trim();
                source = LoginSource.SEND_SMS_ACCOUNT_REGISTER;
                SdkLogger.info(TAG, "doGetPhoneVerifyCode1");
            } else if (viewId == ActivityHelper.getIdResId("niuviewid_btn_get_register_verify_code")) {
                phoneNumber = phoneNumberView.getText().toString().trim();
                source = LoginSource.SEND_SMS_LOGIN_TEL;
                SdkLogger.info(TAG, "doGetPhoneVerifyCode2");
            } else {
                if (viewId == ActivityHelper.getIdResId("niuviewid_btn_get_login_verify_code")) {
                    phoneNumber = loginPhoneNumberView.getText().toString().trim();
                    SdkLogger.info(TAG, "doGetPhoneVerifyCode3");
                }
            }
            if (phoneNumber.equals("") || !CommonUtils.isPhoneNumber(phoneNumber)) {
                ActivityHelper.showToast(ActivityHelper.getStringResId("niustring_hint_phone_num_format"), new Object[0]);
                return;
            }
            // A countdown of 120000 ms with 1000 ms ticks, so about 120 seconds. It starts before
            // the request is sent and keeps running if the request fails.
            this.sendCodeTimer = new SendCodeTimer(120000L, 1000L);
            this.sendCodeTimer.start();
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mobile", Codec.encodeParam(phoneNumber)));
            LoginSource finalSource = source;
            new HttpRequest(UrlConfig.getInstance().getPhoneCodeUrl(), params, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(JSONObject json) {
                    // Tracks the source picked above; for the login code button that source was
                    // never set.
                    EventTracker.getInstance().track(finalSource);
                    Message msg = eventHandler.obtainMessage();
                    // Tagged requestGetCode, so a failed result shows as a short toast in the 106
                    // branch.
                    msg.what = 106;
                    msg.arg1 = requestGetCode;
                    msg.obj = json;
                    eventHandler.sendMessage(msg);
                }
            });
        } else {
            ActivityHelper.showToast(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_has_not_network")));
        }
    }

    public final void finishLogin(ApiResponse account, boolean saveInfo) {
        // The login flag is set before the verification check, so it is set whether success is
        // broadcast now or only after verification.
        SdkManager.getInstance().setLoginFlag(1);
        // Success is immediate when the autonym status is "1", the account is verified, or the
        // id-card status is "0". Otherwise system UI is hidden and showVerifyIdForLogin picks the
        // verification flow by mode.
        if (SdkManager.getInstance().getAutonymStatus(getContext()).equals("1") || account.isVerified() || SdkManager.getInstance().getIdCardStatus().equals("0")) {
            // Broadcasts success with code 17 and the close flag, then starts WeltatraGame's time
            // check.
            ActivityHelper.sendLoginSuccessBroadcast(saveInfo, 17, getContext(), closeFlag);
            WeltatraGame.getInstance().startCheckTime();
        } else {
            AccountHelper.hideSystemUi(getContext());
            showVerifyIdForLogin(account, saveInfo);
        }
    }


    /**
     * 自动注册并登录
     */
    public final void autoGuestLogin() {
        // Runs only when NNCHANNEL_ISTG is exactly "YES"; otherwise nothing is registered.
        if (ActivityHelper.getMetaData(getContext(), "NNCHANNEL_ISTG").equals("YES")) {
            String deviceId = DeviceInfo.getDeviceId();
            String uuid;
            // The password is the first eight characters of the device id, or of IdGenerator's
            // value when the device id is empty.
            if (CommonUtils.isNotEmpty(deviceId)) {
                uuid = deviceId.substring(0, 8);
            } else {
                uuid = IdGenerator.generate();
            }
            // Fallback when no id is available. At 123456789 seconds the id is "n123456789", and
            // the password sent is its first eight characters, "n1234567".
            if (!CommonUtils.isNotEmpty(uuid)) {
                uuid = "n" + System.currentTimeMillis() / 1000;
            }
            guestRegister(uuid.substring(0, 8));
        }
    }

    /**
     * Countdown shared by the three code buttons. Each tick disables all three and shows the
     * seconds left, and onFinish enables them again with the orange background and the send label.
     */
    public class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // onFinish restores all three buttons, whichever one started the countdown.
            registerPhoneCodeButton.setBackgroundResource(ActivityHelper.getColorResId("niucolor_color_orange"));
            registerPhoneCodeButton.setEnabled(true);
            registerPhoneCodeButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_send_message_verify")));
            loginCodeButton.setBackgroundResource(ActivityHelper.getColorResId("niucolor_color_orange"));
            loginCodeButton.setEnabled(true);
            loginCodeButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_send_message_verify")));
            registerAccountCodeButton.setBackgroundResource(ActivityHelper.getColorResId("niucolor_color_orange"));
            registerAccountCodeButton.setEnabled(true);
            registerAccountCodeButton.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_send_message_verify")));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 119500 ms left gives 119 and the label "119s重新发送".
            long seconds = millisUntilFinished / 1000L;
            registerPhoneCodeButton.setText(seconds + "s重新发送");
            registerPhoneCodeButton.setBackgroundResource(ActivityHelper.getColorResId("niucolor_bg_shadow"));
            registerPhoneCodeButton.setEnabled(false);
            loginCodeButton.setText(seconds + "s重新发送");
            loginCodeButton.setBackgroundResource(ActivityHelper.getColorResId("niucolor_bg_shadow"));
            loginCodeButton.setEnabled(false);
            registerAccountCodeButton.setText(seconds + "s重新发送");
            registerAccountCodeButton.setBackgroundResource(ActivityHelper.getColorResId("niucolor_bg_shadow"));
            registerAccountCodeButton.setEnabled(false);
        }
    }

    /**
     * 为TextView设置协议文本，并给两个协议名称加上颜色和点击跳转
     *
     * @param textView 设置的TextView
     */
    public final void applySpannableAgreement(TextView textView) {
        // The resource text is set first, so getText returns the resolved userAgreementName that the indexes
        // below refer to.
        textView.setText(DialogManager.getInstance().getAgreeTextResId());
        // The resource text is read back as a String so that indexOf can find the two names in it.
        String agreementText = textView.getText().toString();
        String userAgreementName = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_ruler1"));
        String privacyPolicyName = ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_ruler2"));
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // indexOf finds the first occurrence only, and a missing name gives -1 so its spans are
        // skipped. For example, a 4-character name at index 6 gets spans over 6 to 10.
        int userAgreementStart = agreementText.indexOf(userAgreementName);
        int userAgreementEnd = agreementText.indexOf(userAgreementName) + userAgreementName.length();
        int privacyPolicyStart = agreementText.indexOf(privacyPolicyName);
        int privacyPolicyEnd = agreementText.indexOf(privacyPolicyName) + privacyPolicyName.length();
        // Fully transparent highlight, so a tapped link draws no selection color.
        textView.setHighlightColor(Color.parseColor("#00FFFFFF"));
        if (userAgreementStart >= 0) {
            spannableStringBuilder.setSpan(new UnderlineSpan(), userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same ForegroundColorSpan object is passed to setSpan for both names.
            spannableStringBuilder.setSpan(foregroundColorSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // A tap on the user agreement name opens DialogManager's login entry with that
                    // name.
                    DialogManager.getInstance().showLoginEntry(getContext(), userAgreementName);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    // Turns off the underline that ClickableSpan draws by default.
                    textPaint.setUnderlineText(false);
                }

            }, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (privacyPolicyStart >= 0) {
            // The privacy name gets the same underline, color and click treatment as the user
            // agreement name.
            spannableStringBuilder.setSpan(new UnderlineSpan(), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A tap on the privacy name opens agreement page 2 with that name.
                    DialogManager.getInstance().showAgreementPage(getContext(), 2, privacyPolicyName);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setUnderlineText(false);
                }
            }, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is needed for ClickableSpan taps to fire on a plain TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The styled text replaces the plain resource text that was set at the top.
        textView.setText(spannableStringBuilder);
    }


    /**
     * 弹出确认框，确认后删除账号。
     *
     * @param apiResponse 要删除的账户信息。
     */
    public final void confirmDeleteAccount(final ApiResponse apiResponse) {
        // The prompt names the account by its masked phone when it has one, and by user name
        // otherwise.
        String message = String.format(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_hint_comfirm_deleteaccount")),
                CommonUtils.isEmpty(apiResponse.getPhone()) ? apiResponse.getUserName() : ActivityHelper.maskPhone(apiResponse.getPhone()));

        // The confirm dialog is built and shown only for a non-null account.
        if (CommonUtils.isNotNull(apiResponse)) {
            // 显示确认对话框
            confirmDialog = new ConfirmDialog(getContext(), message,
                    ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_confirm")),
                    ActivityHelper.getString(ActivityHelper.getStringResId("niustring_btn_cancel")),
                    new ConfirmDialog.ConfirmClickListener() {

                        @Override
                        public void onClick(View view) {
                            int viewId = view.getId();
                            // 如果点击取消按钮，则关闭对话框。
                            if (ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel") == viewId) {
                                // Cancel only closes the prompt; the account stays in the list.
                                confirmDialog.dismiss();
                            }

                            // 如果点击确认按钮，则删除账户并关闭对话框。
                            if (ActivityHelper.getIdResId("niuviewid_dialog_btn_sure") == viewId) {
                                // 114 and 115 are sent around the removal; onMessage takes no
                                // action on either.
                                MessageSender.send(eventHandler, 114);
                                // removeAccount updates the list, the saved accounts and the
                                // dropdown.
                                removeAccount(apiResponse);
                                MessageSender.send(eventHandler, 115);
                                confirmDialog.dismiss();
                            }
                        }
                    });
            confirmDialog.show();
        }
    }



    /**
     * 隐藏账号选择菜单。
     */
    public final void hideAccountMenu() {
        // Looks up the same scroll view as userListScroll by its id, and acts only while the menu
        // is open.
        ScrollView scrollView = findTypedView(ScrollView.class, ActivityHelper.getIdResId("niuviewid_mScrollerView_act_login_menu"));
        if (!menuHidden) {
            scrollView.setVisibility(View.GONE);
            menuHidden = true;
        }
    }

    /**
     * 绑定视图并设置监听。
     */
    public final void bindViews() {
        // Each page layout is looked up by its resource name, and its page id is fixed in the
        // fields above.
        chooseLoginWayPage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_choose_login_way_page"));
        loginFastPage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_login_game_fast_page"));
        registerFastResultPage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_register_fast_result_page"));
        loginInputPhonePage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_login_input_phone_page"));
        loginPhoneRegisterPage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_login_phone_register_page"));
        loginPwdOrCodePage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_login_input_pwd_or_verifycode_page"));
        loginAccountPage = findTypedView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_login_account_page"));
        registerAccountPage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_register_account_page"));

        // 快速登录页相关
        registerFastPwdInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_register_fast_setpwd"));
        // Agreement box that submitFastRegisterPwd requires before guest registration.
        registerFastAgreeCheckBox = findTypedView(CheckBox.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_register_fast_chb"));

        // 快速注册成功页相关
        accountNameView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_edt_input_register_fast_account"));
        passwordView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_edt_register_fast_pwd"));
        TextView mTxvTip = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_reg_result_tip"));

        // 输入手机号码页相关
        phoneInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_input_phone_num"));

        // 手机号码注册页相关
        phoneNumberView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_phone_number"));
        verifyCodeInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_input_register_verify_code"));
        // Code button on the phone registration page; SendCodeTimer disables it along with the
        // other two.
        registerPhoneCodeButton = findTypedView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_get_register_verify_code"));
        registerPhoneAgreeCheckBox = findTypedView(CheckBox.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_register_phone_chb"));

        // 验证码登录/密码登录
        loginPhoneNumberView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_login_phone_number"));
        loginVerifyTab = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_phone_login_with_verify"));
        loginPwdTab = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_phone_login_with_pwd"));
        loginVerifyLayout = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_login_with_verifycode"));
        loginPwdLayout = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_login_with_pwd"));
        // Code button on the phone login page; the else at the end of onClick sends its request.
        loginCodeButton = findTypedView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_get_login_verify_code"));
        loginVerifyCodeInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_input_verify_code_login"));
        loginPhonePwdInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_input_phone_login_pwd"));

        // 账号登录页相关
        loginAccountInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_account_login_account"));
        accountPwdInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_account_login_pwd"));
        // The dropdown's scroll container and list view; initUserList fills the list, and the
        // toggle shows and hides the container.
        userListScroll = findTypedView(ScrollView.class, ActivityHelper.getIdResId("niuviewid_mScrollerView_act_login_menu"));
        userListView = findTypedView(WeltatraGameUserListView.class, ActivityHelper.getIdResId("niuviewid_mUserListView_act_login_menu"));

        // 账号注册页相关
        registerPhoneInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_account_register_phone"));
        registerVerifyCodeInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_input_verify_code_register"));
        phonePwdInput = findTypedView(EditText.class, ActivityHelper.getIdResId("niuviewid_edt_phone_login_pwd"));
        // Code button on the account registration page, which runs a registration check before any
        // code is sent.
        registerAccountCodeButton = findTypedView(Button.class, ActivityHelper.getIdResId("niuviewid_btn_get_register_account_verify_code"));
        registerAccountAgreeCheckBox = findTypedView(CheckBox.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_register_phone_chb2"));

        // 快速游戏入口是否展示
        refreshFastLoginButton();

        // 账号输入框按删除键时，若内容含*则清空输入框和掩码账号
        loginAccountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Pressing delete while the field contains "*" wipes the whole field and
                // maskedAccount, so a masked phone cannot be half-edited. Returning false lets the
                // key event go on to the EditText.
                if (i == KeyEvent.KEYCODE_DEL && loginAccountInput.getText().toString()
                        .trim().contains("*")) {
                    loginAccountInput.setText("");
                    maskedAccount = "";
                }
                return false;
            }
        });



        // 注册协议相关
        registerPhoneAgreeView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_register_phone_btn2"));
        registerFastAgreeView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_register_fast_btn"));
        registerPhoneTextView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_register_phone_btn"));
        loginAccountAgreeView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_login_account_btn"));
        loginCodeAgreeView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_login_code_btn"));
        loginAccountAgreeCheckBox = findTypedView(CheckBox.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_login_account_chb"));
        loginCodeAgreeCheckBox = findTypedView(CheckBox.class, ActivityHelper.getIdResId("niuviewid_mAgreeView_login_code_chb"));

        // 设置协议文本和点击监听
        applySpannableAgreement(registerPhoneAgreeView);
        applySpannableAgreement(registerFastAgreeView);
        applySpannableAgreement(registerPhoneTextView);
        applySpannableAgreement(loginCodeAgreeView);
        applySpannableAgreement(loginAccountAgreeView);

        // 是否必须绑定手机
        if (ActivityHelper.getMetaData(getContext(), "IS_MUST_BIND_TEL").toLowerCase().equals("yes")) {
            // 隐藏快速游戏入口
            LinearLayout fastLoginPage = findTypedView(LinearLayout.class, ActivityHelper.getIdResId("niuviewid_lin_choose_fast_game"));
            // Must-bind mode hides the fast entry, the register link and the three back-to-chooser
            // buttons, and replaces the forgot-password text with contact text taken from the
            // NN_KEFU_QQORWX meta-data value.
            fastLoginPage.setVisibility(View.GONE);

            TextView goToRegisterTextView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_goto_register"));
            goToRegisterTextView.setVisibility(View.GONE);

            ImageButton page1 = findTypedView(ImageButton.class, ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page1"));
            page1.setVisibility(View.GONE);
            ImageButton page2 = findTypedView(ImageButton.class, ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page2"));
            page2.setVisibility(View.GONE);
            ImageButton page3 = findTypedView(ImageButton.class, ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page3"));
            page3.setVisibility(View.GONE);

            TextView forgetPwdTextView = findTypedView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_forget_pwd"));
            forgetPwdTextView.setClickable(false);

            String contactQQ = ActivityHelper.getMetaData(getContext(), "NN_KEFU_QQORWX");
            String contactInfo = "客服QQ:" + contactQQ;
            forgetPwdTextView.setText(contactInfo);
            // Must-bind mode opens on the account login page.
            showPage(pageAccountLogin);
        }

        // Only the ids in this list are routed to onClick, so a new button needs its id added here
        // as well as a case there.
        setClickListeners(
                LoginDialog.this,
                new int[]{// 绑定点击事件
                        ActivityHelper.getIdResId("niuviewid_lin_choose_fast_game"),
                        ActivityHelper.getIdResId("niuviewid_lin_choose_phone_login"),
                        ActivityHelper.getIdResId("niuviewid_rel_choose_account_login"),
                        ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page1"),
                        ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page2"),
                        ActivityHelper.getIdResId("niuviewid_imb_goto_choose_page3"),
                        ActivityHelper.getIdResId("niuviewid_imb_goto_input_phone"),
                        ActivityHelper.getIdResId("niuviewid_imb_goto_input_phone2"),
                        ActivityHelper.getIdResId("niuviewid_imb_goto_account_login"),
                        ActivityHelper.getIdResId("niuviewid_mAgreeView_register_fast_btn"),
                        ActivityHelper.getIdResId("niuviewid_mAgreeView_register_phone_btn"),
                        ActivityHelper.getIdResId("niuviewid_mAgreeView_register_phone_btn2"),
                        ActivityHelper.getIdResId("niuviewid_btn_setpwd_nextstep"),
                        ActivityHelper.getIdResId("niuviewid_btn_goto_bind"),
                        ActivityHelper.getIdResId("niuviewid_btn_goto_game"),
                        ActivityHelper.getIdResId("niuviewid_btn_input_phone_nextstep"),
                        ActivityHelper.getIdResId("niuviewid_btn_register_and_login_phone"),
                        ActivityHelper.getIdResId("niuviewid_btn_get_register_verify_code"),
                        ActivityHelper.getIdResId("niuviewid_btn_login_phone"),
                        ActivityHelper.getIdResId("niuviewid_txv_phone_login_with_verify"),
                        ActivityHelper.getIdResId("niuviewid_txv_phone_login_with_pwd"),
                        ActivityHelper.getIdResId("niuviewid_btn_get_login_verify_code"),
                        ActivityHelper.getIdResId("niuviewid_btn_login_account"),
                        ActivityHelper.getIdResId("niuviewid_txv_forget_pwd"),
                        ActivityHelper.getIdResId("niuviewid_txv_goto_register"),
                        ActivityHelper.getIdResId("niuviewid_act_login_menu_imb_showlist"),
                        ActivityHelper.getIdResId("niuviewid_btn_register_and_login_account"),
                        ActivityHelper.getIdResId("niuviewid_btn_get_register_account_verify_code")
                });   // 需要绑定的控件的id列表

    }

    /**
     * 弹出随机对话框
     * 按当前秒数的奇偶选择显示其中一种对话框
     */
    public final void showRandomDialog() {
        // Parity of the current epoch second picks the dialog. An odd second such as 7 shows
        // CaptchaDialog, and an even one such as 8 shows VerifyDialog.
        int seconds = (int) (System.currentTimeMillis() / 1000);
        if (seconds % 2 == 1) {
            CaptchaDialog captchaDialog = new CaptchaDialog(getContext());
            captchaDialog.show();
            return;
        }
        VerifyDialog verifyDialog = new VerifyDialog(getContext());
        verifyDialog.show();
    }
}
