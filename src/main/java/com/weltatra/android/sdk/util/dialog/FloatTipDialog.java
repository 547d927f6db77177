/*
 * Shows an HTML-formatted tip with one confirm button and reports the user's choice through
 * OnConfirmListener: the button reports true and the back key reports false. Outside touches do
 * not close it, and the confirm button does not dismiss the dialog, so closing after a confirm is
 * up to the listener.
 */
package com.weltatra.android.sdk.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltatra.android.sdk.util.ActivityHelper;

public class FloatTipDialog extends Dialog {

	public interface OnConfirmListener {
		/**
		 * wantToBind is true from the confirm button and false after the back key.
		 */
		void onConfirm(boolean wantToBind);
	}

	private Button sureButton;
	private Context context;
	private TextView tipText;
	private OnConfirmListener listener;

	public FloatTipDialog(Context context, OnConfirmListener listener) {
		super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed cancels the dialog first, and only then does the listener hear
		// false; the listener is called without a null check.
		super.onBackPressed();
		listener.onConfirm(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_show_folattip"));
		tipText = findViewById(ActivityHelper.getIdResId("niuviewid_dialog_txv_tip"));
		String tipStr = String.format(ActivityHelper.getString(ActivityHelper.getStringResId("niustring_text_dialog_floattip_title")));
		// The string resource is parsed as HTML, so any markup in it is rendered rather than shown
		// as text.
		tipText.setText(Html.fromHtml(tipStr));
		sureButton = findViewById(ActivityHelper.getIdResId("niuviewid_dialog_btn_sure"));
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(true);
			}
		});
	}
}
