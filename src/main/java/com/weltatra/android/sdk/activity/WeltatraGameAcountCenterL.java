/*
 * Builds the account-center panel as a RelativeLayout. The constructor inflates the layout, and
 * init then creates a ProgressHandler, looks up and wires the rows, and shows the stored real-name
 * status. Each time the window gains focus, loadAccountInfo requests the user-info URL and posts
 * the JSON to the handler as message 128. That message refills the nickname, phone and password
 * rows and writes a new phone back into the SdkManager account. All row clicks reach onClick,
 * which branches on view id; hasPassword and phone, set by the handler, decide which dialog the
 * password and phone rows open.
 */
package com.weltatra.android.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.account.UserInfo;
import com.weltatra.android.sdk.network.EventTracker;
import com.weltatra.android.sdk.network.ResultCallback;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.internal.DialogManager;
import com.weltatra.android.sdk.ui.dialog.AboutUsDialog;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.ui.dialog.BindDialog;
import com.weltatra.android.sdk.ui.dialog.IdCardInfoDialog;
import com.weltatra.android.sdk.listener.OnProcessListener;
import com.weltatra.android.sdk.util.ActivityHelper;

import org.json.JSONObject;

/**
 * 用户中心
 */
public class WeltatraGameAcountCenterL extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = WeltatraGameAcountCenterL.class.getSimpleName();

    /**
     * 账号
     */
    public String accountName = "";
    /**
     * 昵称
     */
    public TextView nicknameText;
    /**
     * 更改密码
     */
    public TextView changePasswordText;
    /**
     * 绑定手机
     */
    public RelativeLayout safePhoneLayout;
    /**
     * Shows the masked phone or the update prompt. It is assigned in findViews and rewritten on
     * each successful load.
     */
    public TextView safePhoneText;
    /**
     * Its text is set only by refreshVerifyStatus.
     */
    public TextView verifyIdcardTip;
    /**
     * Held so that a new tap on the verify row can dismiss the previous dialog before building
     * another, and so that the dialog's own close listener can reach it.
     */
    public BindDialog verifyIdcardDialog;
    /**
     * 是否有密码
     */
    public boolean hasPassword = true;
    /**
     * 手机号码
     */
    public String phone;
    /**
     * Replaced by a new dialog on every showAboutUs call.
     */
    public AboutUsDialog aboutUsDialog;
    /**
     * Created in init, which the constructor runs, so it is set before onWindowFocusChanged can
     * start a fetch that posts to it.
     */
    public ProgressHandler handler = null;

    /**
     * 构造层级样式的账户中心
     *
     * @param context
     * @param attrs
     */
    public WeltatraGameAcountCenterL(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated first, because init and findViews look up every view by id
        // inside this layout.
        inflate(context, ActivityHelper.getLayoutResId("niulayout_act_accountcenter_menu2"), this);
        getParams();
        init();
    }

    /**
     * 从外面传入参数
     */
    private void getParams() {
    }

    /**
     * 查找某个view,不用再转型
     *
     * @param clazz
     * @param resId
     * @return
     */
    public final <T extends View> T findView(@NonNull Class<T> clazz, @IdRes int resId) {
        // The class argument is not read. It only fixes T, so a mismatched class fails with
        // ClassCastException where the result is assigned.
        return this.findViewById(resId);
    }

    /**
     * 绑定手机
     */
    public final void bindPhone() {
        // Reached from onClick when the stored account has no phone. The arguments pass straight
        // through to DialogManager with this panel's context.
        DialogManager.getInstance().checkRealNameVerification(getContext(), 10, 0, "");
    }

    /**
     * 简化 onclicklistener
     *
     * @param listener
     * @param ids
     */
    public final void setClickListeners(View.OnClickListener listener, @IdRes int... ids) {
        // Uses this panel as the lookup root, so only ids inside the inflated layout get the
        // listener.
        bindClickListeners(this, listener, ids);
    }

    /**
     * 绑定控件监听器
     *
     * @param nRel
     * @param listener
     * @param ids
     */
    public final void bindClickListeners(RelativeLayout nRel, View.OnClickListener listener, @IdRes int... ids) {
        // Does nothing when the listener is null or no ids are given.
        if (!CommonUtils.isNotNull(listener) || !CommonUtils.isNotEmpty(ids)) {
            return;
        }
        // An id absent from the layout yields null and is skipped, so rows missing from a layout
        // variant do not crash.
        for (int id : ids) {
            View view = nRel.findViewById(id);
            if (CommonUtils.isNotNull(view)) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 展示更改密码弹框
     */
    public final void openChangePassword() {
        // Opened when hasPassword is true. The account name is passed on for the dialog.
        DialogManager.getInstance().showPasswordChangeDialog(getContext(), "", accountName);
    }

    /**
     * 打开付款记录
     */
    public final void openPayRecord() {
        // The page title is a string resource resolved by name, and the URL is read from UrlConfig
        // at click time.
        AccountHelper.openWebPage(getContext(), getString(ActivityHelper.getStringResId("niustring_text_payrecord")), UrlConfig.getInstance().getPayListUrl(), "", "");
    }

    /**
     * 改变绑定手机号
     */
    public final void changePhone() {
        // The user info is fetched first, and the rebind dialog opens only in the callback; the
        // result string is ignored. phone is the field last set by message 128, so it is null if
        // no load has succeeded yet.
        EventTracker.getInstance().fetchUserInfo(this.getContext(), "", new ResultCallback() {
            @Override
            public void onResult(String result) {
                DialogManager.getInstance().openRebindPhone(getContext(), phone, "");
            }
        });
    }

    /**
     * 打开设置密码
     */
    public final void openSetPassword() {
        // Chosen when hasPassword is false, and titled with the set-password string.
        DialogManager.getInstance().openResetPassword(getContext(), ActivityHelper.getString(ActivityHelper.getStringResId("niustring_title_set_password")), phone, accountName);
    }

    /**
     * 初始化数据
     */
    public void init() {
        handler = new ProgressHandler(getContext(), new ProgressHandler.MessageListener() {
            @SuppressLint("")
            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                    // 128 matches the what value that loadAccountInfo's onSuccess sets.
                    case 128://用户资料加载完成
                        UserInfo userinfo = new UserInfo((JSONObject) msg.obj);
                        if (userinfo.isSuccess()) {//检验是否返回成功
                            // If the user logged out while the request was in flight, the reply is
                            // dropped, and neither the views nor the stored account change.
                            if (!WeltatraGame.getInstance().isLogined()) {//非登录状态下则不处理用户信息
                                return;
                            }

                            nicknameText.setText("" + userinfo.getNickname());//设置昵称

                            // For an empty phone, the update prompt is shown in orange. onClick
                            // decides between bind and change from the stored account's phone, not
                            // from this reply.
                            if (CommonUtils.isEmpty(userinfo.getPhone())) {//设置手机号
                                safePhoneText.setText(ActivityHelper.getStringResId("niustring_account_ensure_update"));
                                safePhoneText.setTextColor(Color.parseColor("#FF5722"));
                                safePhoneLayout.setClickable(true);
                            } else {
                                // Cached for changePhone and openSetPassword.
                                phone = userinfo.getPhone();
                                safePhoneText.setText(ActivityHelper.maskPhone(phone));
                                safePhoneLayout.setClickable(true);
                                safePhoneText.setTextColor(Color.parseColor("#666666"));
                                // 刷新弹框内的账号
                                SdkManager.getInstance().getUserInfo().setPhone(phone);
                                SdkManager.getInstance().saveAccount(SdkManager.getInstance().getUserInfo());
                            }

                            // True gives the change-password label and dialog. False gives the
                            // set-password label and openSetPassword.
                            hasPassword = userinfo.hasPassword();//设置改密按钮状态
                            changePasswordText.setText(ActivityHelper.getString(ActivityHelper.getStringResId(hasPassword ? "niustring_text_change_password" : "niustring_title_set_password")));

                            //设置实名状态
                            refreshVerifyStatus();
                        }
                        break;
                }
            }
        });
        // findViews must come before refreshVerifyStatus, which writes into verifyIdcardTip.
        findViews();
        refreshVerifyStatus();

        setClickListeners(this, ActivityHelper.getIdResId("niuviewid_mNicknameUpdateView_act_accountcenter_menu")
        );

        // A row is hidden only when its meta-data value is exactly "YES". equals is called on the
        // result, so getMetaData has to return a non-null string.
        if (ActivityHelper.getMetaData(getContext(), "NNCHANNEL_HIDECOIN").equals("YES")) {
            findView(View.class, ActivityHelper.getIdResId("niuviewid_rel_niu_coin")).setVisibility(View.GONE);
        }

        if (ActivityHelper.getMetaData(getContext(), "NNCHANNEL_HIDEABOUTUS").equals("YES")) {
            findView(View.class, ActivityHelper.getIdResId("niuviewid_rel_about_us")).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the verified flag from SdkManager's stored user, not from the latest reply. It runs in
     * init, after each successful load, and after BindDialog confirms success.
     */
    public final void refreshVerifyStatus() {
        boolean isVerify =
                SdkManager.getInstance().getUserInfo().isVerified();
        verifyIdcardTip.setText(ActivityHelper.getStringResId(isVerify ? "niustring_account_start_verify_id_success" : "niustring_account_start_verify_id_now"));
    }

    /**
     * 从资源文件，字符串中 取出内容的方法
     *
     * @param id
     * @return
     */
    @NonNull
    public final String getString(@StringRes int id) {
        // Resources.getString throws Resources.NotFoundException for an id that does not exist.
        return getContext().getResources().getString(id);
    }

    /**
     * 从xml 中解析出 控件,方便处理所有的控件
     */
    public final void findViews() {
        // Every id is resolved from its resource name through ActivityHelper at run time.
        nicknameText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_nickname"));
        RelativeLayout changePasswordView = findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_change_password"));
        RelativeLayout verifyIdcardView = findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_verify_idcard"));
        changePasswordText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_change_password"));
        safePhoneLayout = findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_safe_phone"));
        RelativeLayout payrecordView = findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_rel_payrecord"));
        RelativeLayout logoutView = findView(RelativeLayout.class, ActivityHelper.getIdResId("niuviewid_do_logout"));
        TextView nnb_rest = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_niu_coin_rest"));

        safePhoneText = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_safe_phone_bind"));

        verifyIdcardTip = findView(TextView.class, ActivityHelper.getIdResId("niuviewid_txv_verify_idcard_tip"));

        // Shows the update prompt before any load has finished. Message 128 later overwrites it
        // with the real phone state.
        if (SdkManager.getInstance().isPhoneUpdateRequired()) {
            safePhoneText.setText(ActivityHelper.getStringResId("niustring_account_ensure_update"));
        }

        //设置点击监听
        setClickListeners(this,
                ActivityHelper.getIdResId("niuviewid_rel_change_password"),
                ActivityHelper.getIdResId("niuviewid_rel_verify_idcard"),
                ActivityHelper.getIdResId("niuviewid_rel_safe_phone"),
                ActivityHelper.getIdResId("niuviewid_rel_payrecord"),
                ActivityHelper.getIdResId("niuviewid_btn_niu_coin_to_voucher"),
                ActivityHelper.getIdResId("niuviewid_rel_niu_coin"),
                ActivityHelper.getIdResId("niuviewid_rel_about_us"),
                ActivityHelper.getIdResId("niuviewid_account_manage"),
                ActivityHelper.getIdResId("niuviewid_do_logout")
        );
    }

    /**
     * 加载账号信息
     */
    public final void loadAccountInfo() {
        // The URL is read on each call, so changes in UrlConfig apply to the next load.
        String url = UrlConfig.getInstance().getUserInfoUrl();
        new HttpRequest(url, DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {

            @Override
            public void onSuccess(JSONObject jsonobject) {
                // The JSON is handed to the handler as message 128 rather than written into views
                // here.
                Message msg = handler.obtainMessage();
                msg.what = 128;
                msg.obj = jsonobject;
                handler.sendMessage(msg);
            }

            // On failure the panel keeps whatever it showed before.
            @Override
            public void onFailure() {

            }
        });
    }

    public final void showAboutUs() {
        aboutUsDialog = new AboutUsDialog(getContext(), accountName);
        aboutUsDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its id by name at click time, and the first matching branch handles
        // the click.
        int clickId = v.getId();

        if (ActivityHelper.getIdResId("niuviewid_rel_change_password") == clickId) {
            if (hasPassword) {
                openChangePassword();
            } else {
                openSetPassword();
            }
        } else if (ActivityHelper.getIdResId("niuviewid_rel_safe_phone") == clickId) {
            // Uses the stored account's phone: an empty one starts binding, and any other value
            // starts the change flow.
            if (CommonUtils.isEmpty(SdkManager.getInstance().getUserInfo().getPhone())) {
                bindPhone();
            } else {
                changePhone();
            }
        } else if (ActivityHelper.getIdResId("niuviewid_rel_payrecord") == clickId) {
            openPayRecord();
        } else if (ActivityHelper.getIdResId("niuviewid_btn_niu_coin_to_voucher") == clickId) {
            //牛币换推广券
            ActivityHelper.enterPaymentCenter(getContext());
        } else if (ActivityHelper.getIdResId("niuviewid_do_logout") == clickId) {
            //登出
            WeltatraGame.getInstance().logout(getContext(), new OnProcessListener() {
                @Override
                public void finishProcess(int code, Bundle mBundle) {

                }
            });
        } else if (ActivityHelper.getIdResId("niuviewid_rel_niu_coin") == clickId) {
            //牛币充值
            AccountHelper.openWebPage(getContext(), "", UrlConfig.getInstance().getNnbRechargeListUrl(), "", "");
        } else if (ActivityHelper.getIdResId("niuviewid_rel_about_us") == clickId) {
            showAboutUs();
        } else if (ActivityHelper.getIdResId("niuviewid_account_manage") == clickId) {
            //展示账号保护弹框
            DialogManager.getInstance().showAccountManageDialog(getContext(), accountName);
        } else if (ActivityHelper.getIdResId("niuviewid_rel_verify_idcard") == clickId) {
            // A verified user sees the stored id card info. Otherwise a BindDialog is built so the
            // user can verify.
            BaseDialog dialog;
            if (SdkManager.getInstance().getUserInfo().isVerified()) {
                dialog = new IdCardInfoDialog(getContext());
            } else {
                // Closes the previous verify dialog, so this panel holds only one at a time.
                if (verifyIdcardDialog != null) {
                    verifyIdcardDialog.dismiss();
                    verifyIdcardDialog = null;
                }
                verifyIdcardDialog = new BindDialog(getContext(), false, new BindDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses whatever verifyIdcardDialog refers to when tapped, which is
                        // this dialog unless a newer one replaced it.
                        verifyIdcardDialog.dismiss();
                    }
                }, new BindDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean success) {
                        // Only a successful confirm refreshes the tip, and the new text comes from
                        // the stored verified flag.
                        if (success) {
                            refreshVerifyStatus();
                        }
                    }
                });
                dialog = verifyIdcardDialog;
            }
            dialog.show();
        }
    }

    /**
     * 当窗口获得或失去焦点
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reloads on every focus gain, for example after a dialog or web page closes, so changes
        // made there appear. Losing focus starts nothing.
        if (hasFocus) {
            loadAccountInfo();
        }
    }

    /**
     * Runs the same fetch as a focus gain, for callers outside this view.
     */
    public void refreshInfo() {
        loadAccountInfo();
    }
}
