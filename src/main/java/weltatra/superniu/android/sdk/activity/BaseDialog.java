/*
 * Base for the SDK's dialogs. Each subclass names a layout resource, and onCreate resolves that
 * name through ToastUtil and sets it as the content view after reading the theme id from
 * SdkManager. Every dismiss shows the floating window again, but only when the stored token is
 * non-empty and passes StringUtils.isValid.
 */
package weltatra.superniu.android.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.tools.StringUtils;
import weltatra.superniu.android.sdk.tools.ToastUtil;
import weltatra.superniu.android.sdk.floatpermission.FloatWindowManager;
import weltatra.superniu.android.sdk.helper.SdkManager;

public abstract class BaseDialog extends Dialog {
    public int themeId = 0;
    protected abstract String getLayoutName();

    public BaseDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!StringUtils.isEmpty(SdkConfig.getInstance().getToken()) && StringUtils.isValid(SdkConfig.getInstance().getToken())) {
            FloatWindowManager.getInstance().showFloatWindow(getContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is overwritten here from SdkManager, so the theme id given to the constructor
        // reaches only the Dialog superclass and never this field.
        themeId = SdkManager.getInstance().getThemeId();
        setContentView(ToastUtil.getLayoutId(this.getLayoutName()));
    }
}
