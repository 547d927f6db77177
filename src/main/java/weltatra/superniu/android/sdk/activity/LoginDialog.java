/*
 * Login dialog. The button handler checks the typed account and password, and login encrypts them
 * and posts them on a background thread. The reply comes back to progressHandler as message 106.
 * On a successful result the login info is saved and the dialog is dismissed with loggedIn set, so
 * dismiss does not report a cancellation. Any other close, including a failed or abandoned login,
 * calls onLoginCancelled.
 */
package weltatra.superniu.android.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import weltatra.superniu.android.niusdklib.common.NiuSuperURLControl;
import weltatra.superniu.android.niusdklib.entity.NiuSuperLoginNiuSuperJSONResultEntity;
import com.weltatra.android.sdk.internal.Codec;
import com.weltatra.android.sdk.internal.MessageSender;
import com.weltatra.android.sdk.internal.DeviceInfo;
import weltatra.superniu.android.sdk.tools.StringUtils;
import weltatra.superniu.android.sdk.tools.ToastUtil;
import weltatra.superniu.android.sdk.helper.SdkManager;
import weltatra.superniu.android.sdk.request.PostRequest;
import weltatra.superniu.android.sdk.request.ProgressHandler;
import com.weltatra.android.sdk.http.ProgressHandler.MessageListener;
import com.weltatra.android.sdk.http.HttpRequestTask.ResponseCallback;

import android.os.Message;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog {

    private Button loginButton;
    EditText accountEdit;
    EditText passwordEdit;
    /**
     * This is created in a field initializer, after the Dialog constructor has run, so getContext
     * already works. Codes 102 and 103 are handled inside ProgressHandler itself, so only other
     * codes reach this listener.
     */
    ProgressHandler progressHandler = new ProgressHandler(getContext(), new MessageListener() {

        @Override
        public void onMessage(Message message) {
            if (106 == message.what) {
                NiuSuperLoginNiuSuperJSONResultEntity mLoginResult = new NiuSuperLoginNiuSuperJSONResultEntity((JSONObject) message.obj);
                // A login counts as successful only when the entity is non-null, isSuccess is true
                // and the user code is exactly the string "1". Any other result has its
                // description shown as a toast.
                if (StringUtils.isNotNull(mLoginResult) && mLoginResult.isSuccess() && "1".equals(mLoginResult.getUsercode())) {
                    SdkManager.getInstance().saveLoginInfo(mLoginResult.getUserId(), mLoginResult.getNickName(), mLoginResult.getToken(), mLoginResult.getTimestamp(), mLoginResult.getSign());
                    // This must be set before dismiss, because the overridden dismiss reads it to
                    // decide whether to report a cancelled login.
                    loggedIn = true;
                    dismiss();

                } else {
                    ToastUtil.showToast(mLoginResult.getDesc());
                }
            }
        }
    });
    Boolean loggedIn = false;

    public LoginDialog(@NonNull Context context, int themeId) {

        super(context, themeId);
    }

    /**
     * The progress indicator is shown first with message 102. The PostRequest constructor starts
     * its own thread, so this method returns before the server replies.
     */
    final void login(String account, String password, String verifyCode) {
        MessageSender.send(progressHandler, 102);
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("account", Codec.encrypt(account)));
        // The password is hashed with Codec.md5 and then encrypted, while the account and verify
        // code are only encrypted.
        params.add(new BasicNameValuePair("password", Codec.encrypt(Codec.md5(password))));
        params.add(new BasicNameValuePair("verifycode", Codec.encrypt(verifyCode)));
        new PostRequest(NiuSuperURLControl.getInstance().getAccountloginurl(), params, DeviceInfo.getUserAgent(), new ResponseCallback() {

            @Override
            public void onFailure() {
                MessageSender.send(progressHandler, 103);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Both callbacks hide the progress indicator with 103. onSuccess runs on the
                // request's background thread, so it passes the JSON to the handler as message 106
                // rather than touching the dialog directly.
                MessageSender.send(progressHandler, 103);
                Message message = progressHandler.obtainMessage();
                message.what = 106;
                message.obj = data;
                progressHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "niu_super_login_act";
    }

    protected void bindViews() {
        accountEdit = findViewById(ToastUtil.getViewId("niusuper_act_login_account_edt"));
        passwordEdit = findViewById(ToastUtil.getViewId("niusuper_act_login_password_edt"));
        loginButton = findViewById(ToastUtil.getViewId("niusuper_act_login_btn"));
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty. The
                // trimmed password must then be 6 to 12 characters long, so "abc" is rejected and
                // "abcdef" is accepted.
                if (account.equals("") || password.equals("")) {
                    ToastUtil.showToast(ToastUtil.getStringId("niu_super_toast_pwd_cannot_be_empty"));
                } else if (password.length() < 6 || password.length() > 12) {
                    ToastUtil.showToast(ToastUtil.getStringId("niu_super_toast_pwd_length_wrong"));
                } else {
                    // bindViews reads no verify code, so an empty string is passed.
                    login(account, password, "");
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // loggedIn stays false unless a successful response arrived, so any other way of closing
        // reports the login as cancelled. super.dismiss has already shown the floating window
        // again if a valid token exists.
        if (!loggedIn) {
            SdkManager.getInstance().onLoginCancelled();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }
}
