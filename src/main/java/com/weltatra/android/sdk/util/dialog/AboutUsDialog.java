/*
 * Shows a static about screen. onCreate inflates the layout by resource name, fills in the title
 * and a fixed version label, and makes the title bar's left view close the dialog.
 */
package com.weltatra.android.sdk.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.android.sdk.util.ActivityHelper;

public class AboutUsDialog extends Dialog {

	private ImageView backButton;
	private Context context;
	private TextView titleText;
	private TextView versionText;

	public AboutUsDialog(Context context) {
		// The style is looked up by name through ActivityHelper, so a style with this name must
		// exist in the host package.
		super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_about_us"));
		titleText = findViewById(ActivityHelper.getIdResId("niuviewid_mTextView_view_titlebar"));
		versionText = findViewById(ActivityHelper.getIdResId("niuviewid_dialog_about_us_txv_ver"));
		versionText.setText("v.5.0.0.3");
		backButton = findViewById(ActivityHelper.getIdResId("niuviewid_mLeftView_view_titlebar"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleText.setText(ActivityHelper.getStringResId("niustring_text_about_us"));
		ActivityHelper.hideBottomUIMenu(getWindow());
		// Outside touches are ignored, so the left view or the back key closes the dialog.
		setCanceledOnTouchOutside(false);
	}

}
