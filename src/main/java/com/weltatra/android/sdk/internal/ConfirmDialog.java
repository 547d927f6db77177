/*
 * The constructor stores the texts and the listener, and onCreate builds the view from them when
 * the dialog is first shown, so changing the public fields only takes effect before that. Both
 * buttons report to this class, which forwards the clicked view.
 */
package com.weltatra.android.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * A message with two buttons (niuviewid_dialog_btn_sure, niuviewid_dialog_btn_cannel); both clicks go
 * to the listener, which decides what happens and dismisses.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public String message;
	public String sureText;
	public String cancelText;
	/** The caller's dialog mode (the verify prompts pass 2); the layout is the same for all. */
	public int mode;
	public ConfirmClickListener listener;

	public interface ConfirmClickListener {
		void onClick(View view);
	}

	public ConfirmDialog(Context context, String message, String sureText, String cancelText,
			ConfirmClickListener listener) {
		// The short constructor passes mode 1.
		this(context, message, sureText, cancelText, 1, listener);
	}

	public ConfirmDialog(Context context, String message, String sureText, String cancelText, int mode,
			ConfirmClickListener listener) {
		// The "dialog_act" style is looked up by name at runtime through ActivityHelper.
		super(context, ActivityHelper.getStyleResId("dialog_act"));
		this.message = message;
		this.sureText = sureText;
		this.cancelText = cancelText;
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutResId("niulayout_dialog_confirm"));
		// Because back presses and outside touches are ignored, the dialog closes only when the
		// listener dismisses it.
		setCancelable(false);
		((TextView) findViewById(ActivityHelper.getIdResId("niuviewid_dialog_txv_content"))).setText(message);
		Button sure = findViewById(ActivityHelper.getIdResId("niuviewid_dialog_btn_sure"));
		Button cancel = findViewById(ActivityHelper.getIdResId("niuviewid_dialog_btn_cannel"));
		sure.setText(sureText);
		cancel.setText(cancelText);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			// The clicked view is passed on so the listener can tell the two buttons apart by id;
			// with no listener a click does nothing and the dialog stays open.
			listener.onClick(view);
		}
	}
}
