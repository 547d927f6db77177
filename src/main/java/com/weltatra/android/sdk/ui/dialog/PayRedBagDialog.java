/*
 * Shows a prompt after payment whose text embeds a stored count, and marks in SharedPreferences
 * that the prompt has been shown. A single onClick routes taps from its three controls. The close
 * icon and the blank area only dismiss the dialog and return to the game. The main button also
 * notifies the listener, logs an analytics event and opens WeltatraGameRedBagActivity. The context
 * is kept in a static field set by the constructor, and onClick reads it from there.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.Analytics;
import com.weltatra.android.sdk.activity.WeltatraGameRedBagActivity;
import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.HashMap;

/**
 * 支付红包提示
 */
public class PayRedBagDialog extends Dialog implements View.OnClickListener {
    public TextView messageView;
    /**
     * Static, so every instance shares it. Each new dialog overwrites it, and onClick uses
     * whichever context was stored last.
     */
    public static Context context;
    public ResultListener listener;

    public PayRedBagDialog(@NonNull Context context, ResultListener listener) {
        super(context, ActivityHelper.getStyleResId("niuniustyle_nobg_dialog"));
        PayRedBagDialog.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click and compared with the tapped view's id. The
        // close icon and the blank area share this branch.
        if (ActivityHelper.getIdResId("niuviewid_img_tixian_close") == id ||
                ActivityHelper.getIdResId("niuviewid_view_null") == id) {// 关闭
            dismiss();
            AccountHelper.backToGame(context, "");
        } else if (ActivityHelper.getIdResId("niuviewid_btn_close") == id) {// 打开红包页面
            // The order is dismiss, notify the listener with an empty string, log the event,
            // return to the game, then open the page. The page is therefore opened after control
            // has been handed back.
            dismiss();
            if(listener!=null){
                listener.onResult("");
            }
            Analytics.onEvent("pay_toActivity");
            AccountHelper.backToGame(context, "");
            HashMap<String,String> map=new HashMap<>();
            map.put("type","3");
            // The extra map carries type "3" to the opened activity.
            AccountHelper.openActivity(context, WeltatraGameRedBagActivity.class, "", map);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_pay"));
        ActivityHelper.hideBottomUIMenu(getWindow());
        // The flag is written as soon as the dialog is created, whether or not the user taps
        // anything.
        SPUtils.getInstance().put("isShowPayRedTip", "1");
        messageView = findViewById(ActivityHelper.getIdResId("niuviewid_txv_content"));
        ImageView closeImageView = findViewById(ActivityHelper.getIdResId("niuviewid_img_tixian_close"));
        closeImageView.setOnClickListener(this);
        findViewById(ActivityHelper.getIdResId("niuviewid_view_null")).setOnClickListener(this);
        Button closeButton = findViewById(ActivityHelper.getIdResId("niuviewid_btn_close"));
        closeButton.setOnClickListener(this);
        // The string resource is a format pattern filled with the stored "close_pay_num" value,
        // which defaults to "0". The result is then parsed as HTML, so markup in the resource
        // renders as styled text.
        messageView.setText(Html.fromHtml(String.format(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_pay_myredbag")), SPUtils.getInstance().getString("close_pay_num", "0"))));
        Analytics.onEvent("pay_show");


    }

    /**
     * Callback for the open-page button; it always receives an empty string.
     */
    public interface ResultListener{
        public void onResult(String result);
    }
}
