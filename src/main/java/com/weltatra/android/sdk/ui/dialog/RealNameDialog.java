/*
 * Chains the two steps: the callback ignores its data, so any completion of IdCardVerifyDialog
 * opens the act type 2 BindDialog. The bound phone is read once, when the dialog is created.
 */
package com.weltatra.android.sdk.ui.dialog;

import android.content.Context;

import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.network.ResultCallback;

/**
 * Changing a verified ID: the old name and ID number are checked first (IdCardVerifyDialog with the
 * bound phone), then the new ones are taken (BindDialog act type 2).
 */
public class RealNameDialog extends IdCardVerifyDialog {

	public RealNameDialog(final Context context) {
		super(context, new ResultCallback() {
			@Override
			public void onResult(String data) {
				new BindDialog(context, 2).show();
			}
		}, SdkManager.getInstance().getPhone());
	}
}
