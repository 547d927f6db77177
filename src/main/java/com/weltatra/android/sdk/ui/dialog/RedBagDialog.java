/*
 * Shows a red bag promotion and logs an analytics event when it is shown and when the red bag is
 * tapped. onCreate fills the texts, puts the host application's launcher icon into iconView and
 * wires the two buttons. The close button just dismisses, while the red bag passes imageUrl and
 * amount to AccountHelper.openActivity under the keys "ImageUrl" and "amount". show is overridden
 * to center the window after it is shown.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.Analytics;
import com.weltatra.android.sdk.activity.WeltatraGameRedBagActivity;
import com.weltatra.android.sdk.util.ActivityHelper;

import java.util.HashMap;

/**
 * Red bag promotion popup with a title, a text and the host app's icon; tapping the red bag opens
 * WeltatraGameRedBagActivity with the image URL and amount.
 */
public class RedBagDialog extends Dialog {
	public ImageView closeButton, redBagButton, iconView;
	public TextView titleText, contentText;
	/** The context this dialog was made with, for the click handler and the icon lookup. */
	public Context sAppContext;
	/**
	 * The "" defaults are always replaced by the constructor's arguments.
	 */
	public String title, content,imageUrl="" ,amount="";


	public RedBagDialog(@NonNull Context context, String title,String content,String imageUrl,String amount) {
		super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
		this.title = title;
		this.content = content;
		sAppContext = context;
		this.imageUrl = imageUrl;
		this.amount = amount;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	public Context getAppContext() {
		return sAppContext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_redactivity"));
		ActivityHelper.hideBottomUIMenu(getWindow());

		closeButton = findViewById(ActivityHelper.getIdResId("niuviewid_img_close"));
		redBagButton = findViewById(ActivityHelper.getIdResId("niuviewid_imv_goto_redbag"));
		titleText  = findViewById(ActivityHelper.getIdResId("niuviewid_txv_game_title"));
		contentText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_game_content"));
		iconView = findViewById(ActivityHelper.getIdResId("niuviewid_imv_game_icon"));
		titleText .setText(title);
		contentText.setText(content);
		redBagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is logged before the activity opens and the dialog is dismissed.
				Analytics.onEvent("redbag_toActivity");
				HashMap<String,String> params = new HashMap<>();
				params.put("ImageUrl",imageUrl);
				params.put("amount",amount);
				AccountHelper.openActivity(getAppContext(), WeltatraGameRedBagActivity.class,"",params);
				RedBagDialog.this.dismiss();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedBagDialog.this.dismiss();
			}
		});

		// Uses the icon resource of the application the context belongs to, loaded through that
		// context's resources.
		iconView.setImageDrawable(sAppContext.getResources().getDrawable(sAppContext.getApplicationInfo().icon));

		// Logged each time onCreate runs.
		Analytics.onEvent("redbag_show");
	}

	/**
	 * Empty, so the back key leaves the dialog open.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void show() {
		super.show();

		Window dialogWindow = getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Centers the window. The change takes effect through setAttributes, after the dialog is
		// already showing.
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

	}

}
