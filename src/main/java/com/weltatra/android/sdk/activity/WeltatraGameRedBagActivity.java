/*
 * Shows a red bag from its intent extras: an amount line and an image page, either of which may be
 * absent.
 */
package com.weltatra.android.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltatra.android.sdk.internal.CommonUtils;
import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * The red-bag page: the red bag its opener names (RedBagDialog: ImageUrl and amount; the pay
 * center's red-bag tip, PayRedBagDialog: type "3", the user's own red bag). The title bar closes it.
 */
public class WeltatraGameRedBagActivity extends WeltatraGameBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_act_redbag"));
		initTitleBar();
		setTitleRes(ActivityHelper.getStringResId("niustring_title_redbag"));
		String amount = getIntent().getStringExtra("amount");
		String imageUrl = getIntent().getStringExtra("ImageUrl");
		TextView amountView = findViewByName(TextView.class, "niuviewid_txv_redbag_amount");
		// With an amount, it fills the format string's argument, e.g. amount "5" goes into
		// niustring_text_redbag_amount; without one, the fixed text for the user's own red bag
		// shows.
		if (CommonUtils.isNotEmpty(amount)) {
			amountView.setText(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_redbag_amount"), amount));
		} else {
			// setText with an int takes it as a string resource id.
			amountView.setText(ActivityHelper.getStringResId("niustring_text_redbag_mine"));
		}
		WebView image = findViewByName(WebView.class, "niuviewid_web_redbag_image");
		// The image is a web page load of the URL; with no URL the view is hidden rather than left
		// blank.
		if (CommonUtils.isNotEmpty(imageUrl)) {
			image.loadUrl(imageUrl);
		} else {
			image.setVisibility(View.GONE);
		}
	}
}
