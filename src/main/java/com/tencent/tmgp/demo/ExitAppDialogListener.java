/*
 * Dialog button handler that ends the whole process with System.exit(0); the activity it holds is
 * not used.
 */
package com.tencent.tmgp.demo;

import weltatra.superniu.android.niusdklib.util.dialog.GameAlertDialog;

final class ExitAppDialogListener implements GameAlertDialog.DialogListen {
	final BrowserActivity2 activity;
	
	ExitAppDialogListener(BrowserActivity2 activity){
        this.activity = activity;
	}

	@Override
	public final void click() {
		System.exit(0);
	}
}
