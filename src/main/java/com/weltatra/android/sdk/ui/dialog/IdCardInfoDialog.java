/*
 * Shows the user's recorded real name and ID number and lets them go on to change them. onCreate
 * fires requestIdCardInfo, whose JSON comes back through handler as message 125. A success
 * response fills the two text views and reveals the change link, which starts hidden. The change
 * link opens BindDialog when SdkManager has no phone number and RealNameDialog otherwise, then
 * closes this dialog.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.request.BaseRequest;
import com.weltatra.android.sdk.request.HttpRequest;
import com.weltatra.android.sdk.http.ProgressHandler;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.login.RealNameInfo;
import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.internal.DeviceInfo;
import com.weltatra.android.sdk.util.ActivityHelper;

import org.json.JSONObject;

public class IdCardInfoDialog extends BaseDialog {
    public TextView titleText;
    public TextView nameText;
    public TextView idNumberText;
    public Context context;

    public IdCardInfoDialog(Context context) {
        super(context, ActivityHelper.getStyleResId("dialog_act"));
        // Only message 125 is handled; any other code is ignored.
        handler = new ProgressHandler(this.context, new ProgressHandler.MessageListener() {
            @Override
            public void onMessage(Message message) {
                switch (message.what) {
                    case 125: {
                        RealNameInfo response = new RealNameInfo((JSONObject)message.obj);
                        if (response.isSuccess()) {
                            nameText.setText(response.getName());
                            idNumberText.setText(response.getIdNumber());
                            // The change link becomes visible only here, so without a successful
                            // answer the user cannot move on to changing the data.
                            findViewById(ActivityHelper.getIdResId("niuviewid_txv_change_verify_idnumber")).setVisibility(View.VISIBLE);
                        }
                        else {
                            ActivityHelper.showToast(response.getMessage());
                        }
                        break;
                    }
                }
            }
        });
        this.context = context;
    }

    /**
     * Time in seconds when the change link last opened a dialog. The starting value of 0 lets the
     * first click through.
     */
    public long lastClickTime = 0;

    /**
     * Returns whole seconds, so the click guard below works at one-second granularity.
     */
    public final long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public String getLayoutName() {
        return "niulayout_dialog_about_idcardinfo";
    }

    public ProgressHandler handler;

    public final void requestIdCardInfo() {
        new HttpRequest(UrlConfig.getInstance().getIdCardUrl(), DeviceInfo.getUserAgent(), new BaseRequest.Callback2() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                Message msg = handler.obtainMessage();
                msg.what = 125;
                msg.obj = jsonObject;
                handler.sendMessage(msg);
            }

            // A failure does nothing, leaving the text views as the layout defines them and the
            // change link hidden.
            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.hideBottomUIMenu(getWindow());
        nameText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_verify_name"));
        idNumberText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_verify_idnumber"));
        titleText = findViewById(ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));
        titleText.setText(ActivityHelper.getStringResId("niustring_account_start_verify_id_info"));
        findViewById(ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdCardInfoDialog.this.dismiss();
            }
        });
        requestIdCardInfo();

        // Stays hidden until a successful answer arrives in handler.
        findViewById(ActivityHelper.getIdResId("niuviewid_txv_change_verify_idnumber")).setVisibility(View.GONE);

        findViewById(ActivityHelper.getIdResId("niuviewid_txv_change_verify_idnumber")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentSeconds = getCurrentSeconds();
                BaseDialog dialog;

                // Without a stored phone number the user is sent to BindDialog first; with one,
                // they go straight to RealNameDialog.
                if (CommonUtils.isEmpty(SdkManager.getInstance().getPhone())) {

                    // Clicks within a second of the last opening are dropped. With lastClickTime
                    // 100, a click at 101 gives 1 and returns, while one at 102 gives 2 and goes
                    // on.
                    if ((currentSeconds - lastClickTime) <= 1) {
                        return;
                    }
                    dialog = new BindDialog(context, 2);
                } else {
                    if ((currentSeconds - lastClickTime) <= 1) {
                        return;
                    }
                    dialog = new RealNameDialog(context);
                }
                dialog.show();
                // Recorded only after a dialog has been shown, so rejected clicks do not extend
                // the wait.
                lastClickTime = currentSeconds;
                IdCardInfoDialog.this.dismiss();
            }
        });
        ActivityHelper.hideBottomUIMenu(getWindow());
        setCanceledOnTouchOutside(false);
        // This view closes the dialog and opens the account center with empty arguments.
        findViewById(ActivityHelper.getIdResId("niuviewid_view_null")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IdCardInfoDialog.this.dismiss();
                AccountHelper.openAccountCenter(context, "", "");
            }
        });
    }
}
