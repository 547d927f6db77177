/*
 * Shows an account-management dialog on top of BaseDialog, supplying its layout by name and wiring
 * two controls in onCreate. The logout control opens a web logout page in whatever app handles a
 * view intent. The blank-area control closes the dialog and hands control back to the game through
 * AccountHelper.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.config2.UrlConfig;
import com.weltatra.android.sdk.util.ActivityHelper;

public class AccountManageDialog extends BaseDialog {

    public AccountManageDialog(Context context) {
        // The style, layout, string and view ids are all looked up by name through ActivityHelper
        // at runtime, not through compiled R constants.
        super(context, ActivityHelper.getStyleResId("dialog_act"));
    }

    @Override
    public String getLayoutName() {
        return "niulayout_dialog_account_manage";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_account_manage")));
        ActivityHelper.hideBottomUIMenu(getWindow());
        findViewById(ActivityHelper.getIdResId("niuviewid_logout_account")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The channel comes from manifest metadata and is appended as the "co"
                    // parameter. Because "&" is used, the logout URL must already carry a query
                    // string for the result to be well formed.
                    String channelId = ActivityHelper.getMetaData(getContext(), "NNCHANNEL_DOMAIN_PARAM");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(UrlConfig.getInstance().getH5LogoutUrl() + "&co=" + channelId);
                    intent.setData(uri);
                    // If no app can handle the intent or the URL is bad, the exception is caught
                    // below. Its message is shown as a toast only when it is non-empty.
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!TextUtils.isEmpty(e.getMessage())) ActivityHelper.showToast(e.getMessage());
                }
            }
        });
        // 关闭
        findViewById(ActivityHelper.getIdResId("niuviewid_view_null")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed first, then the listener is told, passing the closeFlag from
                // BaseDialog.
                dismiss();
                AccountHelper.backToGame(getContext(), closeFlag);
            }
        });
    }
}
