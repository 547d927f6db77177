/*
 * Popup with a title, a text, a close button and a link that opens the gift center for the host
 * package. The constructor stores the texts and the context, and onCreate puts the texts into the
 * views and wires both clicks, each of which dismisses the dialog.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltatra.android.sdk.AccountHelper;
import com.weltatra.android.sdk.util.ActivityHelper;

public class GetGiftDialog extends Dialog {

	/**
	 * Static, so each new GetGiftDialog overwrites it, and getAppContext returns the context of
	 * the most recently built instance.
	 */
	public static Context sAppContext;
	public ImageView closeButton;
	public TextView contentText,titleText;
	public String content,title;
	public RelativeLayout gotoGiftLayout;

	public GetGiftDialog(@NonNull Context context,String title,String content) {
		super(context, ActivityHelper.getStyleResId("niuniustyle_dialog"));
		sAppContext = context;
		this.content= content;
		this.title = title;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}


	
	public static Context getAppContext()
	{
		return sAppContext;
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityHelper.getLayoutResId("niulayout_getgift_dialog"));
        ActivityHelper.hideBottomUIMenu(getWindow());

		closeButton = findViewById(ActivityHelper.getIdResId("close_dialog"));
		gotoGiftLayout = findViewById(ActivityHelper.getIdResId("niuviewid_rel_goto_gift"));
        contentText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_dialog"));
		titleText = findViewById(ActivityHelper.getIdResId("niuviewid_txv_title"));
        contentText.setText(this.content);
		titleText.setText(this.title);
		gotoGiftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes an empty string and the package name of the stored context. The gift
				// center is opened before this dialog is dismissed.
				AccountHelper.openGiftCenter(getAppContext(),"",getAppContext().getPackageName());
				dismiss();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

    }
	
	

}
